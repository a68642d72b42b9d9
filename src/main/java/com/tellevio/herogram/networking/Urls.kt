package com.tellevio.herogram.networking

/**
 * Base address every Retrofit service resolves its paths against.
 */
object Urls {
  const val baseUrl = "https://api.example"
}
