package com.tellevio.herogram.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.utils.DeviceProperties
import org.json.JSONObject

/**
 * Sends every event to both Firebase Analytics and Mixpanel. The two clients are assigned in
 * HerogramApplication.onCreate before any event is logged.
 */
class AnalyticsService {
    companion object {
        val shared = AnalyticsService()
    }

    /**
     * Reading either before it is assigned throws UninitializedPropertyAccessException, so no
     * method here may run before those assignments.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var mixpanelAPI: MixpanelAPI

    /**
     * Records the launch with the device's properties, which Mixpanel also keeps for every later
     * event.
     */
    fun handleAppLaunch() {
        val properties = DeviceProperties.shared.allProperties
        mixpanelAPI.registerSuperProperties(JSONObject(properties))
        logEvent("app_launched", properties)
    }

    /**
     * Records the end of the session and sends what Mixpanel still holds.
     */
    fun handleAppTermination() {
        // Logged before flush, so the termination event is included in what Mixpanel sends.
        logEvent("app_terminated", emptyMap())
        mixpanelAPI.flush()
    }

    fun logScreen(name: String) {
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, mapOf(FirebaseAnalytics.Param.SCREEN_NAME to name))
    }

    fun logEvent(name: String, parameters: Map<String, Any>) {
        Logger.logDebug("event $name $parameters")
        val bundle = Bundle()
        // Firebase receives Int widened to Long, Long and Double as numbers, and everything else
        // as text, e.g. true becomes "true".
        parameters.forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, "$value")
            }
        }
        firebaseAnalytics.logEvent(name, bundle)
        // Mixpanel gets the original map, so a value stringified in the bundle above keeps its own
        // JSON type here.
        mixpanelAPI.track(name, JSONObject(parameters))
    }
}
