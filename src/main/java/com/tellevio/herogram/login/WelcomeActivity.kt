package com.tellevio.herogram.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.snap.corekit.SnapKit
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.persistence.SharedPrefService

class WelcomeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A stored login response skips the welcome flow entirely, so SnapKit is never initialised
        // on that path.
        val loginResponse = SharedPrefService.instance.get("loginResponse")
        if (loginResponse != null) {
            startActivity(Intent(this, LandingActivity::class.java))
            finish()
            return
        }

        setContent { ComposableSingletonsWelcomeActivityKt.`lambda-3`() }
        SnapKit.initSDK(this)
    }

    override fun onResume() {
        super.onResume()
        // Remote config is refetched every time the activity returns to the foreground.
        AppRemoteConfig.fetch()
    }

}
