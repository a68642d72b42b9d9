/*
 * Carries a social sign-in result; every field except platform may be null.
 */
package com.tellevio.herogram.login

data class SocialSignInUser(
    val idToken: String?,
    val profileId: String?,
    val name: String?,
    val email: String?,
    val profileUrl: String?,
    val platform: String
)
