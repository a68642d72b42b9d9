/*
 * Builds the welcome screen's content in three nested layers: the theme wraps a full-size surface,
 * which wraps the greeting.
 */
package com.tellevio.herogram.login

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme

/**
 * Object to store the generated lambdas used in [WelcomeActivity]. These should be considered internal.
 */
object ComposableSingletonsWelcomeActivityKt {
  internal val greeting: @Composable() () -> Unit = { Greeting() }
  /**
   * Fills the screen, pads above the navigation bar, and paints the dark background behind
   * Greeting.
   */
  internal val greetingSurface: @Composable() () -> Unit = { Surface(modifier = Modifier.fillMaxSize()
      .navigationBarsPadding(), color = Colors.darkBackground) { greeting() } }
  /**
   * HerogramTheme encloses everything, so the theme applies to both the surface and Greeting.
   */
  internal val welcomeContent: @Composable() () -> Unit = { HerogramTheme { greetingSurface() } }
}
