/*
 * Renders one Material Text whose content comes from a string resource or a plain string. The
 * styling parameters default to the theme's text color and body1 typography.
 */
package com.tellevio.herogram.ui.widgets

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.typography

@Composable
fun Label(
    @StringRes id: Int? = null, modifier: Modifier = Modifier,
    text: String? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign? = null,
    color: Color = Colors.textColor,
    textDecoration: TextDecoration? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE
) {
    // The resource id takes precedence: with an id, its resolved string is shown; without one,
    // text is shown; with neither, an empty string. Passing an id and text "Hi" together displays
    // the resource, not "Hi".
    val labelText: String = id?.let {
        stringResource(id = it)
    } ?: text ?: ""

    // Explicit arguments override the matching fields of body1. Unspecified fontSize and
    // lineHeight fall back to body1's values. fontWeight always applies because it defaults to
    // Normal. maxLines of Int.MAX_VALUE leaves the line count unlimited.
    Text(
        text = labelText,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        maxLines = maxLines,
        style = typography.body1
    )
}
