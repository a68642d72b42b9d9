/*
 * Fetches a promo offer by its code, suspending until the Retrofit call completes and returning
 * only the response's data payload.
 */
package com.tellevio.herogram.account

import com.tellevio.herogram.networking.APIClient
import com.tellevio.herogram.networking.async

object OfferService {
    private val offersApi = APIClient.create(OffersApi::class.java)

    suspend fun getOffer(code: String): OfferItem {
        return offersApi.getOffer(code).async().data
    }
}
