/*
 * Holds composable lambdas as fields of one object. Three are bold text labels typed as RowScope
 * content, so they can go where a row-scoped slot is expected. Two are samples that each place a
 * dialog in a top-start Column, with fixed strings.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import com.tellevio.herogram.ui.theme.Colors

object ComposableSingletonsAlertDialogKt {
    internal val okLabel: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "Ok", color = Colors.primary, fontWeight = FontWeight.Bold) }

    internal val noLabel: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "NO",color = Colors.darkText, fontWeight = FontWeight.Bold) }

    /**
     * No color argument is given here, unlike okLabel and noLabel, so Label's own default color
     * applies.
     */
    internal val yesLabel: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "YES", fontWeight = FontWeight.Bold) }

    internal val alertDialogSample: @Composable (() -> Unit) = @Composable { Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AlertDialog(
            null,
            "This is text message"
        ) {
        }
    } }

    internal val confirmationDialogSample: @Composable (() -> Unit) = @Composable { Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both trailing lambdas are empty, so neither dialog choice changes anything in this
        // sample.
        ConfirmationDialog("Are you sure?","Do you want to logout?",
            {  }, {

            })
    } }
}
