/*
 * Carries an optional new name and optional notification settings for a profile update.
 */
package com.tellevio.herogram.account

data class UpdateProfileRequest(
    val name: String?,
    val notifications: ProfileNotificationSettings?
)
