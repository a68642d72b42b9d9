package com.tellevio.herogram.login

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

/**
 * Object to store the generated lambdas used in [LoginView]. These should be considered internal.
 */
object ComposableSingletonsLoginViewKt {
  /**
   * Each call builds a fresh LoginViewModel and a nav controller remembered only within this
   * composition, so nothing is shared with other screens.
   */
  internal val loginView: @Composable() () -> Unit = { LoginView(rememberNavController(),
      LoginViewModel()) }
}
