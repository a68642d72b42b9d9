/*
 * Holds reusable composable lambdas for the sign-up screen: an underlined, bold sign-in label in
 * the primary color, and a SignUpView given a remembered navigation controller.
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
 * Object to store the generated lambdas used in [SignUpView]. These should be considered internal.
 */
object ComposableSingletonsSignUpViewKt {
  /**
   * The RowScope receiver means this label can only be invoked from row content.
   */
  internal val signInLabel: @Composable() RowScope.() -> Unit = { Label(R.string.sign_in, textDecoration =
      TextDecoration.Underline, fontWeight = FontWeight.Bold, color = Colors.primary) }
  /**
   * A new SignUpViewModel is built each time this lambda runs, unlike the remembered controller.
   */
  internal val signUpView: @Composable() () -> Unit = { SignUpView(rememberNavController(),
      SignUpViewModel()) }
}
