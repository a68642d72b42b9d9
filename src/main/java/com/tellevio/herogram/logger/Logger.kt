/*
 * Writes messages to the Android log at debug, info or error level under one fixed tag, turning
 * each argument into text with toString.
 */
package com.tellevio.herogram.logger

import android.util.Log

object Logger {

    fun logDebug(content: Any) {
        Log.d("LOGGER", content.toString())
    }

    fun logInfo(content: Any) {
        Log.i("LOGGER", content.toString())
    }

    fun logError(content: Any) {
        Log.e("LOGGER", content.toString())
    }

    fun logError(exception: Exception) {
        Log.e("LOGGER", exception.toString())
    }

}
