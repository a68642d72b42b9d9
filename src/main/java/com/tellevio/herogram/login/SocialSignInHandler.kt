/*
 * Wraps the Google, Facebook and Snapchat sign-in flows and turns each provider's result into a
 * SocialSignInUser tagged with the provider name. Google returns at once when a cached, unexpired
 * account exists. Otherwise the caller's launcher starts the flow and the returned Intent is
 * decoded by handleGoogleSignIn. Facebook and Snapchat use callbacks: a user reaches callback only
 * after a second network call (a Graph request or a Retrofit POST) has fetched profile data, and
 * errors go to onFailed. The object keeps no state between calls.
 */
package com.tellevio.herogram.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.GsonBuilder
import com.snap.loginkit.LoginResultCallback
import com.snap.loginkit.SnapLoginProvider
import com.snap.loginkit.exceptions.LoginException
import com.tellevio.herogram.R
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.networking.Urls
import com.tellevio.herogram.networking.async
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SocialSignInHandler {

    /**
     * Returns a user only for a cached account that has not expired. Otherwise it launches the
     * flow and returns null, so the caller must wait for the launched flow's result.
     */
    fun signInWithGoogle(context: Context, launcher: ActivityResultLauncher<String>) : SocialSignInUser? {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return if (account == null || account.isExpired) {
            launcher.launch("google")
            null
        } else {
            googleAccountToUser(account)
        }
    }

    /**
     * An unexpired current token skips login and goes straight to the profile fetch. Otherwise a
     * callback is registered on a fresh CallbackManager and a login asking for public_profile and
     * email is started.
     */
    fun signInWithFacebook(activity: Activity, onFailed: (String?) -> Unit, callback: (SocialSignInUser) -> Unit) {
        val accessToken = AccessToken.getCurrentAccessToken()
        val callbackManager = CallbackManager.Factory.create()
        if (accessToken == null || accessToken.isExpired) {
            LoginManager.getInstance()
                    .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result : LoginResult) {
                            handleFacebookSignInResult(result.accessToken, onFailed, callback)
                        }
                        // A cancel is ignored, so the callback is never invoked then; an error is
                        // handed to onFailed.
                        override fun onCancel() {
                        }
                        override fun onError(error : FacebookException) {
                            onFailed(error.message)
                        }
                    })
            // The cast requires activity to be an ActivityResultRegistryOwner, and any other
            // Activity throws ClassCastException here.
            LoginManager.getInstance().logIn(activity as ActivityResultRegistryOwner, callbackManager, listOf("public_profile", "email"))
        } else {
            handleFacebookSignInResult(accessToken, onFailed, callback)
        }
    }

    fun signInWithSnapchat(context: Context, onFailed: (String?) -> Unit, callback: (SocialSignInUser) -> Unit) {
        SnapLoginProvider.get(context).startTokenGrant(object: LoginResultCallback{
            override fun onStart() {

            }

            override fun onSuccess(accessToken: String) {
                // A new Retrofit client is built for each successful token grant. The access token
                // is sent as a Bearer Authorization header, and the query asks for displayName,
                // bitmoji avatar and externalId.
                val retrofit = Retrofit.Builder()
                        .baseUrl(Urls.snapchatUrl)
                        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                        .build()

                val call = retrofit.create(SnapchatApi::class.java)
                        .fetchUserData(mapOf("query" to "{me{displayName bitmoji{avatar} externalId}}"),
                                "Bearer $accessToken")

                // Runs off the login callback; a failed fetch, or a missing or non-string field
                // that makes a cast throw, goes to onFailed and callback is not called.
                GlobalScope.launch {
                    try {
                        val response: SnapchatResponse = call.async()
                        val me = response.data["me"] as Map<*, *>
                        val displayName = me["displayName"] as String
                        val externalId = me["externalId"] as String
                        // The Snapchat access token becomes the user's token, externalId becomes
                        // the id, and email and picture are left null.
                        callback.invoke(SocialSignInUser(
                                accessToken,
                                externalId, displayName,
                                null, null,
                                "snapchat"))
                    } catch (e: Exception) {
                        onFailed(e.message)
                    }
                }
            }

            // On failure the error is logged and handed to onFailed; callback is never invoked.
            override fun onFailure(ex: LoginException) {
                Logger.logDebug(ex)
                onFailed(ex.message)
            }
        })
    }

    fun handleGoogleSignIn(intent: Intent?): SocialSignInUser {
        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
        // Reading result on a failed task (a cancelled sign-in, or no intent) throws instead of
        // returning null; callers show the error.
        val account = task.result

        // Reached only when task.result did not throw.
        return googleAccountToUser(account)
    }

    /**
     * Asks the Graph API for id, name, email and picture on behalf of accessToken. The callback
     * runs only after executeAsync has completed the request.
     */
    fun handleFacebookSignInResult(accessToken: AccessToken?, onFailed: (String?) -> Unit, callback: (SocialSignInUser) -> Unit) {
        val parameters = Bundle()
        parameters.putString("fields", "id, name, email, picture")
        val request = GraphRequest(
                accessToken, "me", parameters,
                callback = GraphRequest.Callback { response: GraphResponse ->
            // A failed request goes to onFailed; otherwise get facebook data from graph
            response.error?.let {
                onFailed(it.errorMessage)
                return@Callback
            }
            val obj = response.jsonObject
            // The token is read from the current global token, not from accessToken, so it can be
            // null or differ from it.
            val token = AccessToken.getCurrentAccessToken()?.token
            // Fields missing from the JSON body are passed on as null.
            val userId = obj?.optString("id")
            val name = obj?.optString("name")
            val email = obj?.optString("email")
            val url = obj?.optJSONObject("picture")?.optJSONObject("data")?.optString("url")

            val user = SocialSignInUser(token, userId, name, email, url, "facebook")
            callback.invoke(user)
        })
        request.executeAsync()
    }

    /**
     * The idToken becomes the user's token, and the photo Uri is stored as a string, or null when
     * the account has none.
     */
    private fun googleAccountToUser(account: GoogleSignInAccount) : SocialSignInUser {
        return SocialSignInUser(
                account.idToken, account.id,
                account.displayName, account.email,
                account.photoUrl?.toString(), "google")
    }

    fun getGoogleSignInIntent(context: Context) : Intent
            = getGoogleSignInClient(context).signInIntent


    /**
     * Asks for email, profile, id and an ID token for the client id in R.string.google_client_id.
     * A new client is built on every call.
     */
    private fun getGoogleSignInClient(context: Context) : GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(context.getString(R.string.google_client_id))
                .build()

        return GoogleSignIn.getClient(context, gso)

    }
}
