/*
 * Runs sign-up for the Google, Facebook and Snapchat providers. Each entry point gets a
 * SocialSignInUser from SocialSignInHandler and passes it to makeSignUpRequest, which sends it to
 * AuthService inside viewModelScope. isLoading and error are Compose state, and
 * shouldNavigateToHome is LiveData that turns true only after sign-up succeeds. Google sign-in
 * with no cached account finishes later, when the result Intent is passed to onActivityResult.
 */
package com.tellevio.herogram.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SignUpViewModel : ViewModel() {

    var isLoading = mutableStateOf(false)
    var error = mutableStateOf<String?>(null)
    var shouldNavigateToHome = MutableLiveData<Boolean>(false)

    fun signUpWithFacebook(activity: Activity) = SocialSignInHandler.signInWithFacebook(activity, { error.value = it }) {
        makeSignUpRequest(it)
    }

    /**
     * A null user means the launcher has started the Google flow, so the request waits for
     * onActivityResult.
     */
    fun signUpWithGoogle(context: Context, launcher: ActivityResultLauncher<String>) {
        val googleUser = SocialSignInHandler.signInWithGoogle(context, launcher)
        if (googleUser != null)
            makeSignUpRequest(googleUser)
    }

    fun signUpWithSnapchat(context: Context) {
        SocialSignInHandler.signInWithSnapchat(context, { error.value = it }) {
            makeSignUpRequest(it)
        }
    }

    /**
     * A failed or cancelled sign-in (no intent) shows its error, before any request or loading
     * state is set.
     */
    fun onActivityResult(result: Intent?) {
        val resultUser = try {
            SocialSignInHandler.handleGoogleSignIn(result)
        } catch (ex: Exception) {
            error.value = ex.message
            return
        }
        makeSignUpRequest(resultUser)
    }

    /**
     * Loading is set before the coroutine starts and is cleared on both the success and failure
     * paths, so it never stays on after a request ends.
     */
    private fun makeSignUpRequest(user: SocialSignInUser) {
        isLoading.value = true
        viewModelScope.launch {
            try {
                AuthService.shared.signUp(user)
                isLoading.value = false
                shouldNavigateToHome.value = true
            } catch (ex: Exception) {
                isLoading.value = false
                error.value = ex.message
            }
        }
    }
}
