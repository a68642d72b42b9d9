/*
 * Shows a dark screen saying sign-up is paused, with a message read from AppRemoteConfig, and
 * collects an email for a wait list. Typing updates local state, and the Submit button is enabled
 * only while the field is non-empty and nothing has been sent yet. Pressing it logs a
 * "wait_list_added" analytics event carrying the email. It then marks the form as submitted and
 * raises a thank-you dialog, which is drawn after the column.
 */
package com.tellevio.herogram.login

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.tellevio.herogram.R
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.AlertDialog
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.PrimaryButton
import com.tellevio.herogram.ui.widgets.Space
import com.tellevio.herogram.ui.widgets.TextInput

@Composable
fun PauseSignUpView(navController: NavController) {
    // Holds the raw typed text with no trimming or format check, so "   " counts as non-empty and
    // enables Submit.
    var email by remember { mutableStateOf("") }
    // Once true it stays true for as long as this state is remembered, so the button cannot send a
    // second event, though the field still accepts edits.
    var emailSubmitted by remember { mutableStateOf(false) }
    // Kept apart from emailSubmitted so that closing the dialog does not re-enable Submit.
    var alertShown by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.darkBackground)
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Space(height = 50.dp)
        Image(
            painter = painterResource(R.mipmap.herogram_icon),
            contentDescription = null,
        )
        Space(height = 30.dp)
        Label(
            R.string.hold_on,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
        Space(height = 5.dp)
        Label(
            text = AppRemoteConfig.pauseSignUpMessage,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
        Space(height = 30.dp)
        TextInput(
            value = email,
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Email",
            singleLine = true,
            darkBg = true,
            onValueChange = {
                email = it
            }
        )
        Space(height = 30.dp)
        // Both conditions must hold. For example, "a@b" that has not been sent gives an enabled
        // button, and after one press the button is disabled even if the text changes.
        PrimaryButton(
            title = "Submit",
            isEnabled = !emailSubmitted && email.isNotEmpty()
        ) {
            // Inside this composable, this event is the only use of the entered address beyond the
            // text field.
            AnalyticsService.shared.logEvent("wait_list_added", mapOf("email" to email))
            alertShown = true
            emailSubmitted = true
        }
    }
    // Its dismiss callback clears only alertShown and leaves emailSubmitted true.
    if (alertShown) {
        AlertDialog(title = null, message = "Thank you! We'll get back to you soon.") {
            alertShown = false
        }
    }
}

@Preview
@Composable
private fun PauseSignUpViewPreview() {
    HerogramTheme {
        // rememberNavController supplies a controller so the preview can meet the required
        // parameter.
        PauseSignUpView(navController = rememberNavController())
    }
}
