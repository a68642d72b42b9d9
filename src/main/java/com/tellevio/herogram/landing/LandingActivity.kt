package com.tellevio.herogram.landing

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.clevertap.android.sdk.CleverTapAPI
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.logger.Logger
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LandingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LandingView()
        }

        // GlobalScope keeps the profile fetch running even if this activity is destroyed first.
        GlobalScope.launch {
            try {
                UserService.shared.fetchProfile()
            } catch (e: Throwable) {
                Logger.logError(e)
            }
        }

        CleverTapAPI.getDefaultInstance(this)?.promptForPushPermission(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so purchases finished while the app was in the background get
        // handled when the user returns.
        SubscriptionHandler.dequePendingPurchase(UserService.shared.currentProfile())
        checkTokenExpiry()

        AppRemoteConfig.fetch()
    }

    private fun checkTokenExpiry() {
        val loginResponse = AuthService.shared.loginResponse

        if (loginResponse == null) {
            return
        }

        // expiresAt is in seconds
        val expiry = Date(loginResponse.expiresAt.toLong() * 1000L)
        val now = Date()
        // The refresh only starts once the token has already expired, not shortly before.
        if (expiry < now) {
            GlobalScope.launch {
                AuthService.shared.refreshToken(loginResponse.refreshToken)
            }
        }
    }

    override fun onDestroy() {
        AnalyticsService.shared.handleAppTermination()
        super.onDestroy()
    }
}
