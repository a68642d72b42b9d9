/*
 * Reads the platform, locale country, app version, OS release and Android ID into a string map
 * once, at construction; the lateinit shared instance must be assigned before it is read.
 */
package com.tellevio.herogram.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceProperties(context: Context) {
    val allProperties: Map<String, String> = mapOf(
        "platform" to "Android",
        "country" to context.resources.configuration.locales[0].country,
        "appVersion" to "1.0.0",
        "osVersion" to Build.VERSION.RELEASE,
        "deviceId" to Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    )

    companion object {
        lateinit var shared: DeviceProperties
    }
}
