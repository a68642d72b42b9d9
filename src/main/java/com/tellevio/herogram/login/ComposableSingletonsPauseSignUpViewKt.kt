package com.tellevio.herogram.login

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

/**
 * Object to store the generated lambdas used in [PauseSignUpView]. These should be considered internal.
 */
object ComposableSingletonsPauseSignUpViewKt {
  /**
   * The nav controller comes from rememberNavController here, so it lives only as long as this
   * composition.
   */
  internal val pauseSignUpView: @Composable() () -> Unit = { PauseSignUpView(rememberNavController()) }
  /**
   * Wraps pauseSignUpView in a Surface, so PauseSignUpView gets the Surface's background and content
   * color; the controller is remembered inside pauseSignUpView.
   */
  internal val pauseSignUpSurface: @Composable() () -> Unit = { Surface { pauseSignUpView() } }
}
