package com.tellevio.herogram.account

data class ProfileNotificationSettings(
    val notifyVideoRelease: Boolean,
    val notifyComments: Boolean,
    val notifyCustomSettings: Boolean,
    val notifyInstaGiveaway: Boolean,
    val notifyYoutubeGiveaway: Boolean
) {
    companion object {
        /**
         * Each flag is matched by exact title, so renaming a server-side title makes that flag
         * silently read false; an absent setting also yields false, and with duplicate titles the
         * first one wins.
         */
        fun fromSettings(settings: List<NotificationSetting>): ProfileNotificationSettings {
            return ProfileNotificationSettings(
                notifyVideoRelease = settings.find { item -> item.title == "New video releases" }?.let { item -> item.enabled } ?: false,
                notifyComments = settings.find { item -> item.title == "Replied to comments" }?.let { item -> item.enabled } ?: false,
                notifyCustomSettings = settings.find { item -> item.title == "Custom settings" }?.let { item -> item.enabled } ?: false,
                notifyInstaGiveaway = settings.find { item -> item.title == "Giveaway on Instagram" }?.let { item -> item.enabled } ?: false,
                notifyYoutubeGiveaway = settings.find { item -> item.title == "Giveaway on Youtube" }?.let { item -> item.enabled } ?: false
            )
        }
    }
}
