/*
 * Retrofit endpoint that posts a query body with an Authorization header to /v1/me.
 */
package com.tellevio.herogram.login

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SnapchatApi {
    @POST("/v1/me")
    fun fetchUserData(@Body query: Map<String, String>,
                      @Header("Authorization")  token: String) : Call<SnapchatResponse>
}
