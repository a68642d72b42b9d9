// Stand-in for Snap Kit's login (not served here); a sign-in service is not rebuilt. Snapchat's
// answer to a token grant is what a run or test puts in SnapLoginProvider.grantedToken: with none,
// the grant fails as it would without the Snapchat app.
package com.snap.loginkit

import android.content.Context
import com.snap.loginkit.exceptions.LoginException

interface LoginResultCallback {
    fun onStart()
    fun onSuccess(accessToken: String)
    fun onFailure(exception: LoginException)
}

class SnapLogin internal constructor() {
    fun startTokenGrant(callback: LoginResultCallback) {
        callback.onStart()
        val token = SnapLoginProvider.grantedToken
        if (token != null) callback.onSuccess(token) else callback.onFailure(LoginException("Snapchat is not available"))
    }
}

object SnapLoginProvider {
    var grantedToken: String? = null

    @JvmStatic
    fun get(context: Context): SnapLogin = SnapLogin()
}
