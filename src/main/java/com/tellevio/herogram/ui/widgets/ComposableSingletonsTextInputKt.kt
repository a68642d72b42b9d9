/*
 * Shows an empty TextInput with its placeholder inside a white 70dp Box. The padding comes after
 * the background, so the 10dp inset falls inside the white area.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsTextInputKt {
    internal val emptyTextInput: @Composable (() -> Unit) = @Composable { Box(
        modifier = Modifier
            .height(70.dp)
            .background(Color.White)
            .padding(10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The value stays fixed at an empty string because onValueChange ignores its input.
        TextInput(
            value = "",
            placeholder = "Enter text here...",
            onValueChange = {

            }
        )
    }
    }
}
