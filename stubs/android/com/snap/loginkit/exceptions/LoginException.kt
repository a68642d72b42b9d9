// Stand-in for Snap Kit's login failure (see SnapLogin.kt in stubs/).
package com.snap.loginkit.exceptions

class LoginException(message: String) : Exception(message)
