/*
 * Login result holding a session token, a refresh token and an integer expiresAt.
 */
package com.tellevio.herogram.login

data class LoginResponse(
    val token: String,
    val refreshToken: String,
    val expiresAt: Int
)
