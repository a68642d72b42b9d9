/*
 * Shows a SearchBar with empty text inside a Box. The padding comes before the background, so the
 * 10dp padding stays outside the dark area.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.ui.theme.Colors

object ComposableSingletonsSearchBarKt {
    internal val emptySearchBar: @Composable (() -> Unit) = @Composable { Box(
        modifier = Modifier
            .padding(10.dp)
            .background(Colors.darkBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // The text is a fixed empty string and both callbacks are empty, so nothing typed or
        // searched is kept.
        SearchBar(
            text = "",
            onValueChange = {

            },
            onSearch = {

            }
        )
    }
    }
}
