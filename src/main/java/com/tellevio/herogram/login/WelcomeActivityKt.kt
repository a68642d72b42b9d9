@file:JvmName("WelcomeActivityKt")

package com.tellevio.herogram.login

import androidx.compose.runtime.Composable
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
            // A new view model is built each time this destination composes, so selections do not
            // survive recomposition.
            val viewModel = WelcomeUserInfoViewModel()
            WelcomeUserInfoView(navController, viewModel)
        }
        animatedComposable(WelcomeRoutes.PauseSignUp) {
            PauseSignUpView(navController)
        }
        animatedComposable(WelcomeRoutes.SignUp) {
            SignUpView(navController, SignUpViewModel())
        }
        animatedComposable(WelcomeRoutes.Login) {
            LoginView(navController, LoginViewModel())
        }
    }
}
