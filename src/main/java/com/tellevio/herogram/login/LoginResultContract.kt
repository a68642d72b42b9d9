package com.tellevio.herogram.login

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens the Google sign-in screen for launch("google") and hands its result intent back as it
 * came.
 */
class LoginResultContract : ActivityResultContract<String, Intent?>() {
    /**
     * The input string is ignored; any value opens the Google sign-in screen.
     */
    override fun createIntent(context: Context, input: String): Intent =
        SocialSignInHandler.getGoogleSignInIntent(context)

    /**
     * resultCode is ignored, so a cancelled sign-in still hands back its intent, which may be
     * null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Intent? = intent
}

/**
 * Sign-up opens the same Google sign-in screen as login.
 */
typealias SignUpResultContract = LoginResultContract
