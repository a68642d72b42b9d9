package com.tellevio.herogram.networking

import com.google.gson.GsonBuilder
import com.tellevio.herogram.login.AuthService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {
  /**
   * Builds a fresh Gson and OkHttp client on every call, so each service instance gets its own
   * connection pool.
   */
  fun <T> create(classType: Class<T>): T {
    val gson = GsonBuilder()
      .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
      .create()

    val httpClient = getHttpClient()

    return Retrofit.Builder()
      .client(httpClient)
      .baseUrl(Urls.baseUrl)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build()
      .create(classType)
  }

  private fun getHttpClient(): OkHttpClient {
    return OkHttpClient.Builder()
      .addInterceptor { chain ->
        // Attach the bearer token to every request except the token refresh call
        val request = run {
          // With no token the request passes through unchanged rather than failing.
          val token = AuthService.shared.token ?: return@run null
          with(chain.request().newBuilder()) {
            // The token refresh call is sent without a bearer header, since the current token may
            // be the expired one.
            if (!chain.request().url.pathSegments.contains("refreshToken")) {
              addHeader("Authorization", "Bearer $token")
            }
            build()
          }
        } ?: chain.request()
        // Connect timeout is set per chain here, while the whole call is capped at 30 seconds
        // below.
        chain.withConnectTimeout(30, TimeUnit.SECONDS).proceed(request)
      }
      .callTimeout(30, TimeUnit.SECONDS)
      .build()
  }
}
