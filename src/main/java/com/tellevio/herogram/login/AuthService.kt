/*
 * Holds the app's login state in one shared instance that, when created, reloads the last saved
 * login response from shared preferences and takes its token. Sign-up, login and token refresh
 * each call the auth API, then keep the response in memory and save it under the same preferences
 * key, so the next instance restores it. Logout clears the memory copy and the saved one. A null
 * token is what marks a guest user.
 */
package com.tellevio.herogram.login

import com.tellevio.herogram.networking.APIClient
import com.tellevio.herogram.networking.async
import com.tellevio.herogram.persistence.SharedPrefService

class AuthService {

    companion object {
        val shared = AuthService()
    }

   private val authApi: AuthApi = APIClient.create(AuthApi::class.java)
    var loginResponse: LoginResponse? = null
        private set
    var token: String? = null
        private set

    init {
        loginResponse = SharedPrefService.instance.getObject("loginResponse", LoginResponse::class.java)
        token = loginResponse?.token
    }

    fun isGuestUser() : Boolean {
        return token == null
    }

    suspend fun signUp(user: SocialSignInUser): LoginResponse {
        // Gender and date of birth come from values saved earlier in preferences. Either is null
        // if it was never saved, and a saved gender that names no Gender constant makes valueOf
        // throw.
        val gender = SharedPrefService.instance
            .get("gender")
            ?.let { Gender.valueOf(it) }
        val dateOfBirth = SharedPrefService.instance
            .get("dateOfBirth")
        val signUpRequest = SignUpRequest(user.profileId, user.idToken, user.email,
            user.name, gender, dateOfBirth, user.profileUrl, user.platform)
        val response = authApi.signUp(signUpRequest).async()
        this.loginResponse = response
        this.token = response.token
        SharedPrefService.instance.putObject("loginResponse", response)
        return response
    }

    suspend fun login(user: SocialSignInUser) : LoginResponse {
        val loginRequest = LoginRequest(user.profileId, user.idToken, user.platform)
        val response = authApi.login(loginRequest).async()
        this.loginResponse = response
        this.token = response.token
        SharedPrefService.instance.putObject("loginResponse", response)
        return response
    }

    suspend fun refreshToken(token: String) {
        // Sends the token passed in, not the stored field, with a Bearer prefix.
        val response = authApi.refreshToken("Bearer $token").async()
        this.loginResponse = response
        this.token = response.token
        SharedPrefService.instance.putObject("loginResponse", response)
    }

    fun logout() {
        token = null
        loginResponse = null
        SharedPrefService.instance.remove("loginResponse")
    }

}
