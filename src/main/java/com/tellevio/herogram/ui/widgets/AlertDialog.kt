/*
 * Wraps the material AlertDialog in two white-background dialogs: a one-button alert and a
 * Cancel/Confirm pair, each showing an optional title and a message. Both send outside taps and
 * back presses to onDismiss, and only the Confirm button calls onConfirm. The previews render each
 * dialog inside HerogramTheme with empty callbacks.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme

@Composable
fun AlertDialog(title: String?, message: String, onDismiss: () -> Unit) {
    // The named arguments resolve to the imported material dialog, not this function, so the call
    // does not recurse; the OK button and a dismiss request both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                content = { Label(text = "OK") },
                onClick = onDismiss
            )
        },
        title = title?.let {
            {
                // title?.let yields null for a null title, so the material dialog leaves out the
                // title slot instead of drawing an empty one.
                Label(
                    text = title,
                    color = Colors.darkText
                )
            }
        },
        text = {
            Label(
                text = message,
                color = Colors.darkText
            )
        },
        backgroundColor = Color.White
    )
}

@Composable
fun ConfirmationDialog(title: String?, message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The buttons slot replaces confirmButton so that both actions can share one custom Row.
    AlertDialog(
        onDismissRequest = onDismiss,
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp)
                    .padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight 1f, so they split the width left after the 20.dp gap
                // evenly; Cancel uses Colors.secondary and Confirm the default button colors.
                Button(
                    content = { Label(text = "Cancel") },
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(Colors.secondary)
                )

                Space(width = 20.dp)

                // Confirm does not call onDismiss, so closing the dialog after confirming is up to
                // the onConfirm callback.
                Button(
                    content = { Label(text = "Confirm") },
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f)
                )
            }
        },
        title = title?.let {
            {
                // Here the title is bold at 16.sp and the message is 12.sp, while the plain alert
                // passes no size or weight.
                Label(
                    text = title,
                    color = Colors.darkText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        text = {
            Label(
                text = message,
                color = Colors.darkText,
                fontSize = 12.sp
            )
        },
        backgroundColor = Color.White
    )
}

@Preview
@Composable
private fun AlertDialogPreview() {
    HerogramTheme {
        // The blank line in the message shows how line breaks render inside the text slot.
        AlertDialog(
            title = "Alert",
            message = "Hi, users!\n\nthis is an alert dialog preview",
            onDismiss = { }
        )
    }
}

@Preview
@Composable
private fun ConfirmationDialogPreview() {
    HerogramTheme {
        ConfirmationDialog(
            title = "Confirm",
            message = "this is an confirmation dialog preview",
            onConfirm = { },
            onDismiss = { }
        )
    }
}
