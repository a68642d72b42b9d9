package com.tellevio.herogram.networking

import com.google.gson.GsonBuilder
import java.net.ConnectException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Suspends until Retrofit's callback fires; there is no cancellation hook, so the enqueued call
 * runs on even if the coroutine is cancelled.
 */
suspend fun <T> Call<T>.async() = suspendCoroutine<T> { continuation ->
  enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
      if (response.isSuccessful) {
        // A success with an empty body (such as 204) throws here because of the non-null
        // assertion.
        continuation.resume(response.body()!!)
      } else {
        val gson = GsonBuilder().create()
        // An error body that is not ErrorResponse JSON, or none, resumes with a fixed message.
        val errorResponse = try {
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
          // Connection failures get a fixed user-facing message; everything else surfaces the
          // throwable's own message.
          continuation.resumeWithException(APIException("Could not connect to server. Please try after some time."))
        }
        else -> {
          continuation.resumeWithException(APIException(t.message ?: "Something went wrong"))
        }
      }
    }
  })
}
