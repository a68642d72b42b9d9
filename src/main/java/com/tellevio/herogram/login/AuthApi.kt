package com.tellevio.herogram.login

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    /**
     * The paths start with "/", so Retrofit resolves them against the host root and drops any path
     * in the base URL.
     */
    @POST("/api/auth/signup")
    fun signUp(@Body body: SignUpRequest): Call<LoginResponse>

    @POST("/api/auth/login")
    fun login(@Body body: LoginRequest): Call<LoginResponse>

    /**
     * Takes the refresh token as its bearer header; APIClient adds no other one to this path.
     */
    @POST("/api/auth/refreshToken")
    fun refreshToken(@Header("Authorization") token: String): Call<LoginResponse>
}
