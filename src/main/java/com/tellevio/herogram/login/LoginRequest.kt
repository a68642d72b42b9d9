/*
 * Login payload: an optional profile id or ID token, plus a required platform.
 */
package com.tellevio.herogram.login

data class LoginRequest(
    val profileId: String?,
    val idToken: String?,
    val platform: String
)
