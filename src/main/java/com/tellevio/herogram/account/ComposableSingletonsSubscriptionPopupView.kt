/*
 * Supplies one preview lambda that shows SubscriptionPopupView filling the whole screen over the
 * dark theme background.
 */
package com.tellevio.herogram.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tellevio.herogram.ui.theme.Colors

object ComposableSingletonsSubscriptionPopupView {
    // Preview of the subscription popup on a full-screen dark background
    internal val popupPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize().background(Colors.darkBackground)) {
            // The empty lambda turns any action the popup invokes into a no-op.
            SubscriptionPopupView({})
        }
    }
}
