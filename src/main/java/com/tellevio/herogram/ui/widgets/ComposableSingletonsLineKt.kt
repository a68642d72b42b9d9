/*
 * Lays out the line widgets in one column with 10dp padding, a dark background and a fixed 100dp
 * height. It starts with a 20dp gap, then shows a default dashed line, a primary-colored dashed
 * line and a horizontal line, with 5dp spaces between them. Last comes a 30dp-tall row that holds
 * a vertical line.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.ui.theme.Colors

object ComposableSingletonsLineKt {
    internal val allLines: @Composable (() -> Unit) = @Composable { Column(
        modifier = Modifier
            .padding(10.dp)
            .background(Colors.darkBackground)
            .height(100.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Space(height = 20.dp)
        DashedLine()
        Space(height = 5.dp)
        DashedLine(color = Colors.primary)
        Space(height = 5.dp)
        HorizontalLine()
        Space(height = 5.dp)
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier.height(30.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            // Both spacers have weight 1f, so they split the row's free width evenly and the
            // vertical line sits centered horizontally.
            Spacer(modifier = Modifier.weight(1f))
            VerticalLine()
            Spacer(modifier = Modifier.weight(1f))
        }
    }
    }
}
