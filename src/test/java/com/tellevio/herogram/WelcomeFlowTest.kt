/*
 * Walks WelcomeActivity's screens under Robolectric through clicks on their visible texts:
 * welcome, user info, sign-up and sign-in. The date picker, activity results and started intents
 * are handled through Robolectric shadows. Saved choices are read back from SharedPrefService,
 * accounts through UserService, and navigation is checked by the intent the activity started.
 * fillUserInfo is the common start of the sign-up tests. Snapchat answers depend on TestHost's
 * flags and on SnapLoginProvider.grantedToken, which each test resets in finally so later tests
 * start clean.
 */
package com.tellevio.herogram

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.snap.loginkit.SnapLoginProvider
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.login.Gender
import com.tellevio.herogram.login.WelcomeActivity
import com.tellevio.herogram.persistence.SharedPrefService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {
    init { TestHost.start() }

    @get:Rule
    val rule = createAndroidComposeRule<WelcomeActivity>()

    private fun click(text: String) {
        // onNodeWithText needs exactly one matching node, unlike the click extension, which takes
        // the first.
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /** Welcome, ENTER, then the user info screen with a gender and a date chosen. */
    private fun fillUserInfo() {
        click("ENTER")
        click("MALE")
        click("DD")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // The month is zero-based, so 2 is March and the saved date becomes 1998-03-07.
            updateDate(1998, 2, 7)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        rule.waitForIdle()
    }

    /**
     * Each call takes the next started intent off the queue, or null when it is empty.
     */
    private fun nextStarted(): Intent? = shadowOf(rule.activity).nextStartedActivity

    private fun waitForLanding() = rule.waitUntil(10_000) {
        // Drains the started intents until one opens LandingActivity; the others are used up along
        // the way.
        generateSequence { nextStarted() }.any { it.component?.className == LandingActivity::class.java.name }
    }

    @Test
    fun enterWithoutDateAsksForIt() {
        rule.onNodeWithText("Welcome to").assertExists()
        click("ENTER")
        // The second ENTER is on the user info screen with no date chosen.
        click("ENTER")
        rule.onNodeWithText("Please select date of birth").assertExists()
    }

    @Test
    fun userInfoIsSavedAndGoogleSignUpOpensLanding() {
        fillUserInfo()
        // The chosen day must survive recreating the activity.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("07").assertExists()
        click("ENTER")
        assertEquals("MALE", SharedPrefService.instance.get("gender"))
        assertEquals("1998-03-07", SharedPrefService.instance.get("dateOfBirth"))

        click("SIGN UP WITH GOOGLE")
        // Sign-up is refused until the terms toggle is on.
        rule.onNodeWithText("Please accept terms & conditions").assertExists()
        click("OK")
        rule.onNode(isToggleable()).performClick()
        click("SIGN UP WITH GOOGLE")
        // A cancelled Google result leads to a dialog, closed with OK.
        shadowOf(rule.activity).receiveResult(shadowOf(rule.activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        rule.waitForIdle()
        click("OK")
        click("SIGN UP WITH GOOGLE")
        val signIn = shadowOf(rule.activity).nextStartedActivityForResult
        // A unique id makes this a new account on the server.
        val account = GoogleSignInAccount.zab(
            """{"id":"g-new-${System.nanoTime()}","tokenId":"google-id-token","email":"sam@example.com",
               "displayName":"Sam Example","expirationTime":"4102444800","obfuscatedIdentifier":"sam","grantedScopes":[]}"""
        )
        // The account arrives in the result under googleSignInAccount.
        shadowOf(rule.activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitForLanding()
        val profile = runBlocking { UserService.shared.fetchProfile() }
        assertEquals("Sam Example", profile.name)
        assertEquals(Gender.MALE, profile.gender)
        // The server profile combines Google's name with the gender and date chosen on the user
        // info screen.
        assertEquals("1998-03-07", profile.dob)
    }

    @Test
    fun signUpLinksSkipAndSignIn() {
        fillUserInfo()
        click("ENTER")
        click("Terms of use")
        // The terms link opens an intent whose data is the terms URL resource.
        assertEquals(rule.activity.getString(R.string.terms_of_use_link), nextStarted()!!.dataString)
        click("SKIP")
        assertEquals(LandingActivity::class.java.name, nextStarted()!!.component!!.className)
        click("Sign in")
        rule.onNodeWithText("SIGN IN WITH SNAPCHAT").assertExists()
    }

    @Test
    fun pausedSignUpTakesEmailOnce() {
        // The properties file makes sign-up paused; the finally block clears the property and
        // fetches again, so later tests see sign-up open.
        val values = File.createTempFile("remote-config", ".properties").apply { deleteOnExit(); writeText("PauseSignUp=true\nPauseSignUpMessage=Back soon\n") }
        System.setProperty("herogram.remoteConfig", values.path)
        try {
            AppRemoteConfig.fetch()
            rule.waitForIdle()
            fillUserInfo()
            click("ENTER")
            rule.onNodeWithText("Back soon").assertExists()
            rule.onNodeWithText("Email").performTextInput("fan@example.com")
            click("Submit")
            rule.onNodeWithText("Thank you! We'll get back to you soon.").assertExists()
            click("OK")
            rule.onNodeWithText("Submit").assertIsNotEnabled()
            // Submit ends disabled, and only one wait_list event is logged.
            assertEquals(listOf("event wait_list_added {email=fan@example.com}"), TestHost.events().filter { "wait_list" in it })
        } finally {
            System.clearProperty("herogram.remoteConfig")
            AppRemoteConfig.fetch()
            rule.waitForIdle()
        }
    }

    @Test
    fun snapchatLoginOpensLanding() {
        TestHost.snapchatUser = "snap-${System.nanoTime()}"
        TestHost.signUp("snapchat", TestHost.snapchatUser)
        // The account exists before logout, so sign-in must find it by Snapchat's externalId.
        AuthService.shared.logout()
        click("Sign in")
        SnapLoginProvider.grantedToken = "snap-token"
        try {
            click("SIGN IN WITH SNAPCHAT")
            waitForLanding()
            assertTrue(!AuthService.shared.isGuestUser())
        } finally {
            SnapLoginProvider.grantedToken = null
        }
    }

    @Test
    fun loginErrorShowsInAlertAndBackReturns() {
        click("Sign in")
        // With no granted token, Snapchat is reported as not available.
        click("SIGN IN WITH SNAPCHAT")
        rule.waitForText("Snapchat is not available")
        click("OK")
        SnapLoginProvider.grantedToken = "snap-token-of-nobody"
        TestHost.snapchatUser = "nobody-${System.nanoTime()}"
        try {
            // A 503 from Snapchat's user endpoint gives the generic error.
            TestHost.snapchatDown = true
            click("SIGN IN WITH SNAPCHAT")
            rule.waitForText("Something went wrong")
            click("OK")
            TestHost.snapchatDown = false
            click("SIGN IN WITH SNAPCHAT")
            // An externalId with no account gives "No user found".
            rule.waitUntil(10_000) { TestHost.texts(rule).any { it.startsWith("No user found") } }
        } finally {
            SnapLoginProvider.grantedToken = null
            TestHost.snapchatDown = false
        }
        click("OK")
        // BACK returns to the welcome screen.
        click("BACK")
        rule.onNodeWithText("Welcome to").assertExists()
        click("Sign in")
        click("SKIP")
        assertEquals(LandingActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun facebookSignInStartsFacebookLogin() {
        // The Facebook SDK is started before login; the login then opens FacebookActivity for a
        // result.
        TestHost.startFacebook()
        click("Sign in")
        click("SIGN IN WITH FACEBOOK")
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component!!.className)
    }
}
