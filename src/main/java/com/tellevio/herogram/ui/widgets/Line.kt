/*
 * Separator lines for Compose layouts. The dashed one is stroked on a Canvas, and the two solid
 * ones are Boxes filled with a background color. All three default to the theme's dark gray.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.ui.theme.Colors

/**
 * A full-width dashed separator, 1dp thick.
 */
@Composable
fun DashedLine(color: Color = Colors.darkGray) {
    Canvas(Modifier.fillMaxWidth().height(1.dp)) {
        // The stroke runs along the vertical middle and is as wide as the canvas is tall, so it
        // fills the 1dp band exactly. Dash and gap are 10 each in pixels, not dp, so the dashes
        // look shorter on denser screens.
        drawLine(
            color = color,
            start = Offset(0f, size.height / 2),
            end = Offset(size.width, size.height / 2),
            strokeWidth = size.height,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
        )
    }
}

/**
 * A solid separator filling the height of its row; thickness is in dp.
 */
@Composable
fun VerticalLine(thickness: Float = 1f, color: Color = Colors.darkGray) {
    Box(Modifier.fillMaxHeight().width(thickness.dp).background(color))
}

/**
 * A solid full-width separator, 1dp thick.
 */
@Composable
fun HorizontalLine(color: Color = Colors.darkGray) {
    Box(Modifier.fillMaxWidth().height(1.dp).background(color))
}
