@file:JvmName("WelcomeActivityKt")

package com.tellevio.herogram.login

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.tellevio.herogram.utils.animatedComposable

@Composable
fun Greeting() {
    val navController = rememberAnimatedNavController()

    // Every destination must be registered here under the same route string used for navigation.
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
            SignUpView(navController, viewModel())
        }
        animatedComposable(WelcomeRoutes.Login) {
            LoginView(navController, viewModel())
        }
    }
}
