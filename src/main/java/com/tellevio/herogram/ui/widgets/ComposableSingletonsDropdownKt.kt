package com.tellevio.herogram.ui.widgets

import androidx.compose.runtime.Composable

object ComposableSingletonsDropdownKt {
    /**
     * "English" must appear in list for the selected item to match an entry; selection does
     * nothing.
     */
    internal val languageDropdown: @Composable (() -> Unit) = @Composable {Dropdown(
        list = listOf("English","Spanish"),
        selected = "English",
        onSelect = {

        }
    )}
}
