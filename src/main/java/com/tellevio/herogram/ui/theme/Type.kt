/*
 * Builds the app typography from one font family with five faces. Only body1 and button are
 * overridden, so the other Typography slots keep their Material defaults.
 */
package com.tellevio.herogram.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tellevio.herogram.R

/**
 * Compose picks a face by matching the requested weight and style. The regular and italic entries
 * have no weight given, so they count as normal weight.
 */
private val fonts = FontFamily(
    Font(R.font.proxima_nova_regular),
    Font(R.font.proxima_nova_light, FontWeight.Light),
    Font(R.font.proxima_nova_semibold, FontWeight.SemiBold),
    Font(R.font.proxima_nova_bold, FontWeight.Bold),
    Font(R.font.proxima_nova_regular_italic, style = FontStyle.Italic)
)

/**
 * Text is white, to contrast with the dark background that both palettes use.
 */
private val bodyStyle = TextStyle(
    color = Color.White,
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = fonts
)

/**
 * Has the same values as bodyStyle but is a separate instance, so editing one leaves the other
 * unchanged.
 */
private val buttonStyle = TextStyle(
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fonts
)

val typography = Typography(
    body1 = bodyStyle,
    button = buttonStyle
)
