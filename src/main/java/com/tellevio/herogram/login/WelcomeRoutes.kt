/*
 * Route strings for the welcome flow's destinations, as registered in Greeting.
 */
package com.tellevio.herogram.login

object WelcomeRoutes {
    const val Welcome = "welcome"
    const val UserInfo = "user_info"
    const val PauseSignUp = "pause_sign_up"
    const val SignUp = "sign_up"
    const val Login = "login"
}
