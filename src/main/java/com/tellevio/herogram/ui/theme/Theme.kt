/*
 * Wraps content in MaterialTheme with this package's typography and shapes. The palette is chosen
 * by darkTheme, which defaults to the system setting.
 */
package com.tellevio.herogram.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
    primary = Colors.primaryLight,
    primaryVariant = Colors.primaryDark,
    secondary = Colors.secondary,
    background = Colors.darkBackground
)

/**
 * Matches the dark palette except for primary, so light mode also gets the dark background.
 */
private val LightColorPalette = lightColors(
    primary = Colors.primary,
    primaryVariant = Colors.primaryDark,
    secondary = Colors.secondary,
    background = Colors.darkBackground
)

@Composable
fun HerogramTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Dark mode therefore uses the translucent primaryLight (alpha 0xBB), and light mode uses the
    // opaque primary.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
