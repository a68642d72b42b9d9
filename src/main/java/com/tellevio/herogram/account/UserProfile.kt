package com.tellevio.herogram.account

import android.webkit.URLUtil
import com.tellevio.herogram.login.Gender
import java.util.Date

data class UserProfile (
    val id: String,
    val email: String?,
    val name: String,
    val gender: Gender,
    val dob: String?,
    val picture: String?,
    val role: String,
    val expirationDate: Date?,
    val notifications: ProfileNotificationSettings
) {
    // A picture that isn't a full URL is a file name on the photo host
    fun profileUrl(): String? {
        // Null when the profile has no picture; a value that passes the URL check is returned
        // unchanged.
        return picture?.let {
            if (URLUtil.isValidUrl(it)) {
                it
            } else {
                "https://cdn.example/photo/$it"
            }
        }
    }

    /**
     * Premium only when role exactly equals "premium"; any other role string counts as
     * non-premium.
     */
    val isPremium: Boolean get() {
        return this.role == "premium"
    }
}
