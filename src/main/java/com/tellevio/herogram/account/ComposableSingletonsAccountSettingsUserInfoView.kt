/*
 * Holds two composable lambdas as fields of a singleton object: a circular camera badge icon
 * tinted with the primary colour, and a preview that renders AccountSettingsUserInfoView over the
 * dark background with a fixed sample profile. Because they are vals in an object, each lambda is
 * built once and shared by every caller.
 */
package com.tellevio.herogram.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.R
import com.tellevio.herogram.login.Gender
import com.tellevio.herogram.ui.theme.Colors

/**
 * The badge's modifier order matters: clip comes before background so the white fill is circular,
 * and padding comes last so the icon sits 5 dp inside that circle.
 */
object ComposableSingletonsAccountSettingsUserInfoView {
    // Round camera badge drawn over the profile picture
    internal val cameraBadge: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.camera),
            null,
            Modifier.clip(CircleShape).background(Color.White).padding(5.dp),
            Colors.primary
        )
    }

    // Preview of the user info view with sample profile data
    internal val userInfoPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(Colors.darkBackground)) {
            // The empty lambdas passed to the view model and the view turn any callbacks they
            // receive into no-ops. The sample profile also mixes null fields, a "non-premium"
            // string and alternating notification flags.
            AccountSettingsUserInfoView(
                AccountSettingsUserInfoViewModel(
                    UserProfile(
                        "1234",
                        null,
                        "Sam Example",
                        Gender.MALE,
                        null,
                        null,
                        "non-premium",
                        null,
                        ProfileNotificationSettings(false, true, false, true, false)
                    ),
                    {}
                ),
                {}
            )
        }
    }
}
