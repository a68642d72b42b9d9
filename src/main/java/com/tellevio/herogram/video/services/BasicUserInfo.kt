/*
 * Holds basic user data and resolves the picture field to a profile URL.
 */
package com.tellevio.herogram.video.services

import android.webkit.URLUtil

data class BasicUserInfo(
    val id : String,
    val name: String,
    val email: String,
    val picture : String?
) {
    fun profileUrl(): String? {
        return picture?.let {
            // A value that is not a valid URL, such as abc.jpg, is appended to the photo path.
            return ( if (URLUtil.isValidUrl(it)) it else "https://app-host.example/photo/$it" )
        }
    }
}
