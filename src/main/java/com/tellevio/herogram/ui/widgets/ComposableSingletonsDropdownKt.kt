package com.tellevio.herogram.ui.widgets

import androidx.compose.runtime.Composable

object `ComposableSingletons$DropdownKt` {
    /**
     * "English" must appear in itemsList for the selected item to match an entry; selection does
     * nothing.
     */
    private val lambda1: @Composable (() -> Unit) = @Composable {Dropdown(
        itemsList = listOf("English","Spanish"),
        selectedItem = "English",
        onItemSelected = {

        }
    )}

    fun `getLambda_1$app_prodRelease`() = lambda1
}
