/*
 * Holds composable lambdas for the welcome screen: a sign-in label styled as an underlined, bold
 * link in the primary color, and a WelcomeView wired to a remembered navigation controller.
 */
package com.tellevio.herogram.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.compose.rememberNavController
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.widgets.Label

/**
 * Object to store the generated lambdas used in [WelcomeView]. These should be considered internal.
 */
object ComposableSingletonsWelcomeViewKt {
  /**
   * Matches the sign-up label, and the RowScope receiver limits it to row content.
   */
  internal val signInLabel: @Composable() RowScope.() -> Unit = { Label(R.string.sign_in,
      textDecoration = TextDecoration.Underline, fontWeight = FontWeight.Bold, color =
      Colors.primary) }
  internal val welcomeView: @Composable() () -> Unit = { WelcomeView(rememberNavController()) }
}
