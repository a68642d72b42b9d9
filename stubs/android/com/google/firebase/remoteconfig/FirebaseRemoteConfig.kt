// Stand-in for Firebase Remote Config, which no registry here serves: only the members that
// AppRemoteConfig calls. Defaults come from the app's XML resource; fetchAndActivate() reads the
// values that the Java properties file named by the system property "herogram.remoteConfig"
// holds, in place of the console's (none named: the defaults stay; unreadable: the fetch fails).
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, String>()
    private val active = mutableMapOf<String, String>()

    /** Fetches are never throttled here, so the settings change nothing. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Reads the `<entry><key/><value/></entry>` pairs of an XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** Succeeds with true when the fetched values changed what was active. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = Properties()
        try {
            System.getProperty(SOURCE_PROPERTY)?.let { path -> File(path).reader().use { fetched.load(it) } }
        } catch (e: Exception) {
            return Tasks.forException(FirebaseRemoteConfigException("Fetch failed: ${e.message}"))
        }
        val values = fetched.stringPropertyNames().associateWith { fetched.getProperty(it) }
        val changed = values != active
        active.clear()
        active.putAll(values)
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    /**
     * Firebase also reads "t" and "y" as true. This stub reads them as false.
     */
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("true", "1", "yes", "on")

    companion object {
        const val SOURCE_PROPERTY = "herogram.remoteConfig"
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfigException(message: String) : Exception(message)
