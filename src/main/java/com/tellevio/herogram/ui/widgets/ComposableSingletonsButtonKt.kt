/*
 * Stacks the button widgets in one top-start column: two PrimaryButtons, an ImageButton showing
 * the calendar drawable at 100dp square, and two OutlineButtons at 100 by 40 dp. The second
 * outline button and the second primary button repeat the first ones with enabling switched off.
 * This puts the enabled and disabled looks side by side.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.R

object ComposableSingletonsButtonKt {
    internal val allButtons: @Composable (() -> Unit) = @Composable { Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the title is passed, so isEnabled and every other parameter take their defaults.
        PrimaryButton(
            title = "Click here"
        )
        ImageButton(
            id = R.drawable.calendar,
            modifier = Modifier
                .size(100.dp)
        )
        OutlineButton(
            text = "Apply",
            modifier = Modifier
                .width(100.dp)
                .height(40.dp)
        )
        // Same size as the outline button above, disabled, to show the greyed border and text.
        OutlineButton(
            text = "Apply",
            modifier = Modifier
                .width(100.dp)
                .height(40.dp),
            enabled = false
        )
        // Pairs with the first PrimaryButton, disabled.
        PrimaryButton(
            title = "Click here",
            isEnabled = false
        )
    }
    }
}
