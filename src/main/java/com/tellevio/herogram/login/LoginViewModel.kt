/*
 * Drives the login screen. A Facebook, Google or Snapchat sign-in yields a SocialSignInUser, which
 * makeLoginRequest passes to AuthService.shared.login in viewModelScope. Compose state isLoading
 * and error, plus the LiveData shouldNavigateToHome, report progress, failure and success to the
 * UI. navigateToHome then opens LandingActivity.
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
import com.tellevio.herogram.landing.LandingActivity
import kotlinx.coroutines.launch

class LoginViewModel() : ViewModel() {
    var isLoading = mutableStateOf(false)
    /**
     * Set to true only after a successful login and never reset in this class.
     */
    var shouldNavigateToHome = MutableLiveData(false)
    var error = mutableStateOf<String?>(null)

    fun signInWithFacebook(activity: Activity) {
        SocialSignInHandler.signInWithFacebook(activity, ::showError) {
            makeLoginRequest(it)
        }
    }

    fun signInWithGoogle(context: Context, launcher: ActivityResultLauncher<String>) {
        // If the handler returns null, this call makes no login request.
        val user = SocialSignInHandler.signInWithGoogle(context, launcher)
        user?.let {
            makeLoginRequest(it)
        }
    }

    fun signInWithSnapchat(context: Context) {
        SocialSignInHandler.signInWithSnapchat(context, ::showError) {
            makeLoginRequest(it)
        }
    }

    fun onActivityResult(result: Intent?) {
        // A failed or cancelled sign-in (no intent) shows its error instead of logging in.
        val user = try {
            SocialSignInHandler.handleGoogleSignIn(result)
        } catch (e: Exception) {
            // The early return stops a login attempt when no user could be read from the result.
            showError(e.message)
            return
        }
        makeLoginRequest(user)
    }

    private fun makeLoginRequest(user: SocialSignInUser) {
        // Set before the coroutine starts, so loading shows at once; both branches below set it
        // back to false.
        isLoading.value = true
        viewModelScope.launch {
            try {
                AuthService.shared.login(user)
                isLoading.value = false
                shouldNavigateToHome.value = true
            } catch (e: Exception) {
                isLoading.value = false
                showError(e.message)
            }
        }
    }

    private fun showError(message: String?) {
        // A null exception message falls back to a generic text.
        error.value = message ?: "Something went wrong"
    }

    fun navigateToHome(context: Context) {
        val intent = Intent(context, LandingActivity::class.java).apply {
            // These flags reuse an existing LandingActivity and clear the activities above it,
            // instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Afterwards the caller is finished only if the context is an Activity.
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }
}
