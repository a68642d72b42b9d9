package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Empty space of the given size; a dimension left at 0 takes no room.
 */
@Composable
fun Space(width: Dp = 0.dp, height: Dp = 0.dp) {
    // Only nonzero sizes reserve room, so Space(height = 8.dp) adds vertical space alone.
    Spacer(Modifier.size(width, height))
}

/**
 * Vertical gap between items of a column.
 */
@Composable
fun VSpace(y: Dp) {
    // Only the height is fixed; the width follows the parent's minimum width.
    Spacer(Modifier.height(y))
}

/**
 * Horizontal gap between items of a row.
 */
@Composable
fun HSpace(x: Dp) {
    // Only the width is fixed; the height follows the parent's minimum height.
    Spacer(Modifier.width(x))
}
