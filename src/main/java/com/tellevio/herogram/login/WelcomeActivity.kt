/*
 * WelcomeActivity decides at launch whether to show the welcome flow at all. If shared preferences
 * hold a "loginResponse" value, it opens LandingActivity and closes itself. Otherwise it sets the
 * Compose content and initializes SnapKit. Remote config is fetched on each resume. Greeting hosts
 * animated navigation across the five WelcomeRoutes destinations and starts at Welcome.
 */
package com.tellevio.herogram.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.snap.corekit.SnapKit
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.persistence.SharedPrefService
import com.tellevio.herogram.utils.animatedComposable

class WelcomeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars, so the composables must handle insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val loginResponse = SharedPrefService.instance.get("loginResponse")
        // Any non-null stored value counts as signed in; the value's contents are not checked.
        if (loginResponse != null) {
            startActivity(Intent(this, LandingActivity::class.java))
            finish()
            // Returning here keeps setContent and SnapKit setup from running for an activity that
            // is already finishing.
            return
        }

        setContent { ComposableSingletonsWelcomeActivityKt.welcomeContent() }
        SnapKit.initSDK(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from another screen, so the
        // config is fetched again each time.
        AppRemoteConfig.fetch()
    }

}

@Composable
fun Greeting() {
    val navController = rememberAnimatedNavController()

    AnimatedNavHost(navController, startDestination = WelcomeRoutes.Welcome) {
        animatedComposable(WelcomeRoutes.Welcome) {
            WelcomeView(navController)
        }
        animatedComposable(WelcomeRoutes.UserInfo) {
            // The view model belongs to this destination, so selections survive recomposition.
            val viewModel = viewModel<WelcomeUserInfoViewModel>()
            WelcomeUserInfoView(navController, viewModel)
        }
        animatedComposable(WelcomeRoutes.PauseSignUp) {
            PauseSignUpView(navController)
        }
        animatedComposable(WelcomeRoutes.SignUp) {
            // Inside a navigation destination, viewModel() is scoped to that back-stack entry, so
            // each destination gets its own instance.
            SignUpView(navController, viewModel())
        }
        animatedComposable(WelcomeRoutes.Login) {
            LoginView(navController, viewModel())
        }
    }
}
