/*
 * Builds Retrofit service implementations on an OkHttp client that adds a bearer token and parses
 * dates with Gson, and turns Retrofit calls into suspending calls. Each create call builds a fresh
 * Gson and OkHttpClient for the requested service interface. The async extension suspends until
 * enqueue calls back, then resumes with the body or with an APIException built from the error body
 * or transport failure.
 */
package com.tellevio.herogram.networking

import com.google.gson.GsonBuilder
import com.tellevio.herogram.login.AuthService
import java.net.ConnectException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {
  fun <T> create(classType: Class<T>): T {
    // Dates in request and response JSON must match this pattern, including milliseconds and a
    // numeric zone offset.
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
          // With no token the run block yields null, so the elvis below sends the original request
          // unchanged.
          val token = AuthService.shared.token ?: return@run null
          with(chain.request().newBuilder()) {
            // Only a path segment exactly equal to refreshToken skips the header; the rebuilt copy
            // is still sent.
            if (!chain.request().url.pathSegments.contains("refreshToken")) {
              addHeader("Authorization", "Bearer $token")
            }
            build()
          }
        } ?: chain.request()
        // The connect timeout is set per chain here, while callTimeout below caps the whole call
        // at 30 seconds.
        chain.withConnectTimeout(30, TimeUnit.SECONDS).proceed(request)
      }
      .callTimeout(30, TimeUnit.SECONDS)
      .build()
  }
}

/**
 * Resumes the coroutine once, either with the body of a successful response or with an
 * APIException, after the enqueued call completes.
 */
suspend fun <T> Call<T>.async() = suspendCoroutine<T> { continuation ->
  enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
      if (response.isSuccessful) {
        continuation.resume(response.body()!!)
      } else {
        val gson = GsonBuilder().create()
        // An error body that is not ErrorResponse JSON, or none, resumes with a fixed message.
        val errorResponse = try {
          // string() consumes the error body, and a missing body gives null from fromJson.
          gson.fromJson(response.errorBody()?.string(), ErrorResponse::class.java)
        } catch (e: Exception) {
          null
        }
        continuation.resumeWithException(APIException(errorResponse?.error ?: "Something went wrong"))
      }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
      when (t) {
        is ConnectException -> {
          continuation.resumeWithException(APIException("Could not connect to server. Please try after some time."))
        }
        else -> {
          continuation.resumeWithException(APIException(t.message ?: "Something went wrong"))
        }
      }
    }
  })
}
