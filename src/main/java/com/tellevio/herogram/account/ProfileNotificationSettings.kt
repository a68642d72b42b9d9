/*
 * Turns a list of titled notification toggles into fixed profile flags by matching each title
 * exactly, case included.
 */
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
         * Each flag comes from find, so with duplicate titles the first entry wins, and a missing
         * title or an empty list gives false.
         */
        fun fromSettings(settings: List<NotificationSetting>): ProfileNotificationSettings {
            return ProfileNotificationSettings(
                notifyVideoRelease = settings.find { item -> item.title == "New video releases" }?.enabled ?: false,
                notifyComments = settings.find { item -> item.title == "Replied to comments" }?.enabled ?: false,
                notifyCustomSettings = settings.find { item -> item.title == "Custom settings" }?.enabled ?: false,
                notifyInstaGiveaway = settings.find { item -> item.title == "Giveaway on Instagram" }?.enabled ?: false,
                notifyYoutubeGiveaway = settings.find { item -> item.title == "Giveaway on Youtube" }?.enabled ?: false
            )
        }
    }
}
