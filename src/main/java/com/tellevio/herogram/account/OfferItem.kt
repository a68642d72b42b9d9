/*
 * Holds one promo offer: its code, offer type and active flag.
 */
package com.tellevio.herogram.account

data class OfferItem(
    val code: String,
    val offerType: String,
    val active: Boolean
)
