package com.tellevio.herogram.networking

/**
 * Base address every Retrofit service resolves its paths against; the system property
 * "herogram.api.url" points the app at another server.
 */
object Urls {
  val baseUrl: String = System.getProperty("herogram.api.url") ?: "https://api.example"
  val snapchatUrl: String = System.getProperty("herogram.snapchat.url") ?: "https://kit.snapchat.com/"
}
