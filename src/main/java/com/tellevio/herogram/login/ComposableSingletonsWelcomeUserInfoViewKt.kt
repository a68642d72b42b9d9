package com.tellevio.herogram.login

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

/**
 * Object to store the generated lambdas used in [WelcomeUserInfoView]. These should be considered internal.
 */
object ComposableSingletonsWelcomeUserInfoViewKt {
  /**
   * Builds its own WelcomeUserInfoViewModel, so state here is not shared with other screens.
   */
  internal val welcomeUserInfoView: @Composable() () -> Unit = { WelcomeUserInfoView(rememberNavController(),
      WelcomeUserInfoViewModel()) }
}
