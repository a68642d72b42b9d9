/*
 * Declares the Retrofit GET endpoint that looks up one offer by code, with the offer wrapped in a
 * server response envelope.
 */
package com.tellevio.herogram.account

import com.tellevio.herogram.networking.ServerResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface OffersApi {
    @GET("/api/offers/{code}")
    fun getOffer(@Path("code") code: String): Call<ServerResponse<OfferItem>>
}
