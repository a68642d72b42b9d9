/*
 * Runs the account settings screen: the profile, five notification toggles and a language label,
 * all held as Compose state. As a lifecycle observer, it fills the toggles with defaults on create
 * and then follows the live profile. Every incoming profile, whether from the live data, a refresh
 * or the server's reply to a toggle, goes through displayProfileData, which rebuilds the toggles
 * from that profile's flags. Child screens report changes through onDataUpdated: a profile
 * replaces the one shown, and null starts a fetch. Logout clears the session and goes back to the
 * welcome screen.
 */
package com.tellevio.herogram.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.login.WelcomeActivity
import kotlinx.coroutines.launch

class AccountSettingsViewModel : ViewModel(), DefaultLifecycleObserver {
    val profile = mutableStateOf<UserProfile?>(null)
    /**
     * Stays empty until onCreate fills it, so a toggle update before then throws.
     */
    val notificationSettings = mutableStateOf(listOf<NotificationSetting>())
    val language = mutableStateOf("English")

    /**
     * Worked out on each read, not cached.
     */
    val shouldShowProfile: Boolean
        get() = !AuthService.shared.isGuestUser()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Shows five switched-off toggles before any profile arrives, which gives
        // onNotificationStatusUpdated valid indexes.
        notificationSettings.value = notificationSettings(null)
        // The observer is bound to owner, and null values are skipped, so the last profile stays
        // on screen.
        UserService.shared.liveProfile().observe(owner) {
            if (it != null) {
                displayProfileData(it)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AnalyticsService.shared.logScreen("account")
    }

    fun onDataUpdated(profile: UserProfile?) {
        if (profile == null) {
            refreshProfile()
        } else {
            // Only the profile is replaced here; the toggles stay as they were.
            this.profile.value = profile
        }
    }

    /**
     * The index must match the fixed order built in notificationSettings; an index outside 0..4
     * throws. The toggle changes locally first, then the server's answer replaces it; a failed
     * request puts back the toggles of the last shown profile.
     */
    fun onNotificationStatusUpdated(index: Int, enabled: Boolean) {
        val settings = notificationSettings.value.toMutableList()
        // copy keeps the title and description; for example, (1, true) switches on only "Replied
        // to comments".
        settings[index] = settings[index].copy(enabled = enabled)
        notificationSettings.value = settings

        viewModelScope.launch {
            try {
                val model = UserService.shared.updateNotificationSettings(
                    ProfileNotificationSettings.fromSettings(settings)
                )
                displayProfileData(model)
            } catch (e: Exception) {
                Logger.logError(e)
                // With no profile shown yet, every toggle falls back to off.
                notificationSettings.value = notificationSettings(profile.value?.notifications)
            }
        }
    }

    private fun refreshProfile() {
        viewModelScope.launch {
            try {
                // On failure the error is only logged, and the data on screen stays.
                UserService.shared.fetchProfile().let {
                    displayProfileData(it)
                }
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }
    }

    /**
     * context must be an Activity, or the cast further down throws.
     */
    fun logout(context: Context) {
        AuthService.shared.logout()

        val intent = Intent(context, WelcomeActivity::class.java).apply {
            // Together these flags clear any screens above an existing WelcomeActivity and reuse
            // it rather than stacking a new one.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
        (context as Activity).finish()
    }

    private fun displayProfileData(model: UserProfile) {
        profile.value = model
        notificationSettings.value = notificationSettings(model.notifications)
    }

    /**
     * The order is fixed (video, comments, custom, Instagram, YouTube), and indexes in
     * onNotificationStatusUpdated depend on it; a null settings object turns every toggle off.
     */
    private fun notificationSettings(settings: ProfileNotificationSettings?) = listOf(
        NotificationSetting(
            "New video releases",
            "Allows system to notify you when new video is released",
            settings?.notifyVideoRelease ?: false
        ),
        NotificationSetting(
            "Replied to comments",
            "Allows system to notify you when someone replied to your comment",
            settings?.notifyComments ?: false
        ),
        NotificationSetting(
            "Custom settings",
            "Allows system to notificate you",
            settings?.notifyCustomSettings ?: false
        ),
        NotificationSetting(
            "Giveaway on Instagram",
            "Allows system to notify you about giveaway on Instagram",
            settings?.notifyInstaGiveaway ?: false
        ),
        NotificationSetting(
            "Giveaway on Youtube",
            "Allows system to notify you about giveaway on YouTube",
            settings?.notifyYoutubeGiveaway ?: false
        ),
    )
}
