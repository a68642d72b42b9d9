/*
 * Renders the account settings screen: either the signed-in user's profile editor or a guest
 * sign-in prompt, followed by notification switches and, for signed-in users, a logout row behind
 * a confirmation dialog. AccountSettingsView registers the view model as a lifecycle observer,
 * reads its profile and notification state, and sends profile edits, switch changes and logout
 * back to it. A local flag, set by the profile view's callback, shows a dimming backdrop and a
 * subscription popup that slides up from below and clears the flag when it closes. SettingsView
 * draws the notification list and logout row, and the preview renders that section alone with a
 * newly built view model.
 */
package com.tellevio.herogram.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.ConfirmationDialog
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.PrimaryButton
import com.tellevio.herogram.ui.widgets.Space

@Composable
fun AccountSettingsView(viewModel: AccountSettingsViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    lifecycleOwner.lifecycle.addObserver(viewModel)
    val context = LocalContext.current

    val shouldShowSubscriptionPopup = remember {
        mutableStateOf(false)
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(top = 10.dp)
            .padding(horizontal = 25.dp)
    ) {
        val profile = viewModel.profile.value
        if(viewModel.shouldShowProfile) {
            profile?.let {
                // The user-info model is remembered per profile, so edits in progress survive
                // recomposition and a new profile gets a fresh model; edits reach the screen only
                // through onDataUpdated.
                val userInfoViewModel = remember(it) { AccountSettingsUserInfoViewModel(
                    profile = it,
                    onDataUpdated = { newData ->
                        viewModel.onDataUpdated(newData)
                    }
                ) }
                AccountSettingsUserInfoView(userInfoViewModel) {
                    shouldShowSubscriptionPopup.value = true
                }
            }
        } else {
            Image(id = R.drawable.free_user)
            Space(height = 15.dp)
            // Guests reach sign-in through the same logout call that signed-in users make from the
            // settings section.
            PrimaryButton(title = "Sign in or Sign up".uppercase()) {
                viewModel.logout(context)
            }
        }
        Space(height = 30.dp)
        // The guest flag is the inverse of shouldShowProfile, so the logout row is hidden whenever
        // the guest prompt is shown instead of the profile.
        SettingsView(viewModel, !viewModel.shouldShowProfile)

        Space(height = 20.dp)
    }

    // The backdrop appears and disappears at once with the flag, while the popup below animates in
    // and out.
    if(shouldShowSubscriptionPopup.value) {
        Box(modifier = Modifier
            .background(Colors.semiTransparentBackground)
            .fillMaxSize())
    }
    // Each lambda offsets the popup by its own full height, so it enters from one height below its
    // resting place and exits back down the same distance.
    AnimatedVisibility(
        visible = shouldShowSubscriptionPopup.value,
        enter = slideInVertically { height -> height },
        exit = slideOutVertically { height -> height }
    ) {
        // Closing the popup clears the shared flag, which removes the backdrop and starts the
        // slide-out.
        SubscriptionPopupView {
            shouldShowSubscriptionPopup.value = false
        }
    }
}

@Composable
private fun SettingsView(viewModel: AccountSettingsViewModel, isGuestUser: Boolean) {
    val notificationSettings = viewModel.notificationSettings

    Column(
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        DashedLine()
        Space(height = 25.dp)
        Label(id = R.string.notification_settings, fontWeight = FontWeight.Bold)
        Space(height = 25.dp)

        // The row index identifies which setting changed, and the switch is driven only by
        // model.enabled, so it shows a new position only after the view model updates this list.
        notificationSettings.value.forEachIndexed { index, model ->
            Row(verticalAlignment = CenterVertically) {
                Column(
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.fillMaxWidth(0.80f)
                ) {
                    Label(text = model.title, fontWeight = FontWeight.Bold)
                    Space(height = 5.dp)
                    Label(text = model.description, fontSize = 12.sp, lineHeight = 15.sp)
                }
                Spacer(modifier = Modifier.weight(1F))
                Space(width = 30.dp)
                Switch(
                    checked = model.enabled,
                    onCheckedChange = {
                        viewModel.onNotificationStatusUpdated(index, it)
                    },
                )
            }

            Space(height = 25.dp)
        }
        Space(height = 25.dp)
        if(!isGuestUser) {
            val context = LocalContext.current
            // Dialog visibility is held only here; both dialog actions clear it, and only the
            // confirm action logs out.
            var isConfirmationShown by remember { mutableStateOf(false) }
            DashedLine()
            Row(
                verticalAlignment = CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable { isConfirmationShown = true }
            ) {
                Image(id = R.drawable.logout)
                Space(width = 10.dp)
                Label(text = "Log out")
            }

            if(isConfirmationShown) {
                ConfirmationDialog(
                    "ARE YOU SURE?",
                    "Do you want to sign out?",
                    {
                        isConfirmationShown = false
                        viewModel.logout(context)
                    },
                    {
                        isConfirmationShown = false
                    })
            }
        }
    }

}

@Composable
@Preview(showBackground = true)
private fun AccountSettingsPreview() {
    val viewModel = AccountSettingsViewModel()
    HerogramTheme {
        Box(modifier = Modifier
            .background(Colors.darkBackground)
            .fillMaxWidth()) {
            // Passing false renders the section as for a signed-in user, so the preview includes
            // the logout row.
            SettingsView(viewModel, false)
        }
    }
}
