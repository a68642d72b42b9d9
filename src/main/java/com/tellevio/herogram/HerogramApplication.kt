/*
 * Runs once at process start to set up the app-wide singletons and third-party SDKs, so later code
 * can read the shared context, preferences, device properties and analytics clients.
 */
package com.tellevio.herogram

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.persistence.SharedPrefService
import com.tellevio.herogram.utils.DeviceProperties

class HerogramApplication : Application() {

    override fun onCreate() {
        // Registered before super.onCreate() so CleverTap's lifecycle tracking is in place before
        // any activity starts.
        ActivityLifecycleCallback.register(this)
        super.onCreate()

        context = this
        SharedPrefService.instance = SharedPrefService(this)
        DeviceProperties.shared = DeviceProperties(this)
        AnalyticsService.shared.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        AnalyticsService.shared.mixpanelAPI = MixpanelAPI.getInstance(
            this,
            getString(R.string.mixpanel_key), false
        )
        // Runs only after both analytics clients above have been assigned.
        AnalyticsService.shared.handleAppLaunch()
        SubscriptionHandler.setup(this)

        // The null conversion listener means no attribution callbacks are received.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_key), null, this)
        AppsFlyerLib.getInstance().start(this)

        // Notifications must name the channel id "herogram" to land in this channel.
        CleverTapAPI.createNotificationChannel(
            this,
            "herogram", "Herogram",
            "Herogram App",
            NotificationManager.IMPORTANCE_MAX, true
        )

        AppRemoteConfig.fetch()

    }
    companion object {
        /**
         * lateinit: reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }
}
