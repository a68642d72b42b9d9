/*
 * Request data holding a role and platform, with an optional receipt.
 */
package com.tellevio.herogram.account

data class ChangeRoleRequest(
    val receipt: String?,
    val platform: String,
    val role: String
)
