/*
 * Carries sign-up fields, where only platform is required and all others may be null.
 */
package com.tellevio.herogram.login

data class SignUpRequest(
    val profileId: String?,
    val idToken: String?,
    val email: String?,
    val name: String?,
    val gender: Gender?,
    val dob: String?,
    val picture: String?,
    val platform: String
)
