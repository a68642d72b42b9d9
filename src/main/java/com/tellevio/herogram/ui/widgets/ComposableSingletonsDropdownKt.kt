package com.tellevio.herogram.ui.widgets

import androidx.compose.runtime.Composable

object ComposableSingletonsDropdownKt {
    /**
     * "English" must appear in itemsList for the selected item to match an entry; selection does
     * nothing.
     */
    private val lambda1: @Composable (() -> Unit) = @Composable {Dropdown(
        list = listOf("English","Spanish"),
        selected = "English",
        onSelect = {

        }
    )}

    fun `getLambda_1$app_prodRelease`() = lambda1
}
