/*
 * Holds the app's palette as Compose ARGB colors, where the first two hex digits are alpha. For
 * example, primaryLight is primary at alpha 0xBB.
 */
package com.tellevio.herogram.ui.theme

import androidx.compose.ui.graphics.Color

object Colors {
    val primaryLight = Color(0xBB7859FA)
    val primary = Color(0xFF7859FA)
    val primaryDark = Color(0xFF3700B3)
    val secondary = Color(0x0C1C1D31)
    val darkBackground = Color(0xFF1C1D31)
    val secondaryBackground = Color(0xFF4B4B5B)
    val disabledBackground = Color(0x33FFFFFF)
    /**
     * Entries from here down are var, so any code can reassign them, and later readers see the new
     * value.
     */
    var darkGray = Color(0x4BFFFFFF)
    var lightGray = Color(0x66FFFFFF)
    var darkGray2 = Color(0x661C1D31)
    var grayBackground = Color(0xFF484858)
    var yellow = Color(0xFFFACD59)
    var textColor = Color(0xffffffff)
    var darkText = Color(0xFF1C1D31)
    var controlsBackdrop = Color(0x66000000)
    var semiTransparentBackground = Color(0x66000000)
    var successGreen = Color(0xFF009D3F)
    var errorRed = Color(0xFFE70037)
}
