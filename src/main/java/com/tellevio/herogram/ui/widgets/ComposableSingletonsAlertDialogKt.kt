package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import com.tellevio.herogram.ui.theme.Colors

/**
 * Holds each composable content lambda once, so every caller reuses the same instance instead of
 * building a new one per composition.
 */
object ComposableSingletonsAlertDialogKt {
    private val lambda1: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "Ok", color = Colors.primary, fontWeight = FontWeight.Bold) }

    private val lambda2: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "NO",color = Colors.darkText, fontWeight = FontWeight.Bold) }

    /**
     * No color is passed here, so "YES" takes whatever default Label uses, unlike "Ok" and "NO".
     */
    private val lambda3: @Composable (RowScope.() -> Unit) = @Composable { Label(text = "YES", fontWeight = FontWeight.Bold) }

    private val lambda4: @Composable (() -> Unit) = @Composable { Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The first argument is null, so the dialog shows only the message text; the trailing
        // lambda is left empty.
        AlertDialog(
            null,
            "This is text message"
        ) {
        }
    } }

    private val lambda5: @Composable (() -> Unit) = @Composable { Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both callbacks are empty, so the two choices only dismiss if ConfirmationDialog does so
        // itself.
        ConfirmationDialog("Are you sure?","Do you want to logout?",
            {  }, {

            })
    } }

    /**
     * These getters are the only way out of the object, since every lambda field is private.
     */
    fun `getLambda_1$app_prodRelease`() = lambda1

    fun `getLambda_2$app_prodRelease`() = lambda2

    fun `getLambda_3$app_prodRelease`() = lambda3

    fun `getLambda_4$app_prodRelease`() = lambda4

    fun `getLambda_5$app_prodRelease`() = lambda5
}
