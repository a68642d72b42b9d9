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
  internal val `lambda-1`: @Composable() () -> Unit = { PauseSignUpView(rememberNavController()) }
  /**
   * Wraps lambda-1 in a Surface, so PauseSignUpView gets the Surface's background and content
   * color; the controller is remembered inside lambda-1.
   */
  internal val `lambda-2`: @Composable() () -> Unit = { Surface { `lambda-1`() } }
}
