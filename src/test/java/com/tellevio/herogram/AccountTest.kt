/*
 * Robolectric UI tests of the account tab, run on the landing activity. A guest is sent towards
 * sign-in. A signed-in test user can see the profile, rename it, upload a cropped picture, toggle
 * notifications, log out, enter promo codes and lose a lapsed premium role. All tests but the
 * first start from signedInAccount. Results are checked on the server through
 * UserService.fetchProfile, on screen, or by the activity that was started.
 */
package com.tellevio.herogram

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.canhub.cropper.CropImage
import com.tellevio.herogram.account.UserProfile
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.login.WelcomeActivity
import com.tellevio.herogram.persistence.SharedPrefService
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * TestHost.start is called while the test instance is built, before the rule field is created.
     */
    init { TestHost.start() }

    @get:Rule
    val rule = createAndroidComposeRule<LandingActivity>()

    private fun signedInAccount(): UserProfile {
        // Gender and birth date are put in shared preferences before sign-up, and the profile test
        // expects to see them on screen as Male and 1998-03-07.
        SharedPrefService.instance.put("gender", "MALE")
        SharedPrefService.instance.put("dateOfBirth", "1998-03-07")
        // The nanoTime suffix gives each run its own account id, so repeated sign-ups do not reuse
        // an account.
        TestHost.signUp("google", "account-${System.nanoTime()}", "Jamie Doe")
        // The profile is read from the server and returned, so a test can build a changed copy of
        // it.
        val profile = runBlocking { UserService.shared.fetchProfile() }
        rule.click("Account")
        rule.waitForText("Jamie Doe")
        return profile
    }

    /**
     * Reads the next activity started from the landing activity through its Robolectric shadow, or
     * null if there is none. Each read takes that entry off the queue.
     */
    private fun startedActivity(): String? = shadowOf(rule.activity).nextStartedActivity?.component?.className

    @Test
    fun guestIsOfferedSignInWhichLeadsToWelcome() {
        rule.click("Account")
        rule.click("SIGN IN OR SIGN UP")
        assertEquals(WelcomeActivity::class.java.name, startedActivity())
    }

    @Test
    fun profileShowsNameBadgeBirthDateAndGender() {
        signedInAccount()
        rule.onNodeWithText("FREE").assertExists()
        rule.onNodeWithText("1998-03-07").assertExists()
        rule.onNodeWithText("Male").assertExists()
    }

    @Test
    fun editedNameIsSavedOnServer() {
        signedInAccount()
        TestHost.clickIcon(rule, "Jamie Doe", 0)
        rule.onNode(hasSetTextAction()).performTextReplacement("Jamie Hero")
        // The screen recomposes under the name being edited.
        rule.click("TRY FOR FREE")
        // The first text field gets the IME action. The save then happens out of step with the
        // test, so the server profile is polled until it shows the new name.
        rule.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        TestHost.waitFor { runBlocking { UserService.shared.fetchProfile() }.name == "Jamie Hero" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun croppedImageIsUploaded() {
        signedInAccount()
        val name = rule.onAllNodesWithText("Jamie Doe").onFirst().fetchSemanticsNode().boundsInRoot
        val buttons = rule.onAllNodes(hasClickAction())
        // The picture button is taken to be the first clickable node whose right edge lies left of
        // the name text.
        buttons[buttons.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.right < name.left }].performClick()
        // Two PNG files are written: a 16px square as the picked original and an 8px square as the
        // cropped result. The width of the image the server later serves tells which of the two
        // was uploaded.
        val (picked, image) = listOf(16, 8).map { size ->
            File.createTempFile("avatar", ".png").apply { deleteOnExit() }
                .apply { outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        // The crop screen was started for a result. The test answers it with a successful
        // CropImage result that points at both files, so the cropper itself never runs.
        val crop = shadowOf(rule.activity).nextStartedActivityForResult
        val result = CropImage.ActivityResult(Uri.fromFile(picked), Uri.fromFile(image), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(rule.activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        TestHost.waitFor { runBlocking { UserService.shared.fetchProfile() }.picture != null }
        val url = runBlocking { UserService.shared.fetchProfile() }.profileUrl()!!
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        // A width of 8 shows that the cropped file reached the server, not the 16px original.
        assertEquals(8, BitmapFactory.decodeByteArray(served, 0, served.size).width)
    }

    @Test
    fun notificationToggleIsSavedOrTakenBackWhenRefused() {
        signedInAccount()
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        // Switching the first toggle is confirmed on the server before the session is made to
        // fail.
        TestHost.waitFor { runBlocking { UserService.shared.fetchProfile() }.notifications.notifyVideoRelease }
        TestHost.rejectSession()
        rule.onAllNodes(isToggleable())[1].performClick()
        // After rejectSession, the second toggle's request goes out with the bearer "rejected".
        // The switch must then fall back to off within ten seconds.
        TestHost.waitFor { TestHost.requests.any { it.getHeader("Authorization") == "Bearer rejected" } }
        rule.waitUntil(10_000) { runCatching { rule.onAllNodes(isToggleable())[1].assertIsOff() }.isSuccess }
    }

    @Test
    fun logoutAsksThenClearsSession() {
        signedInAccount()
        rule.click("Log out")
        // Cancel must leave the session in place. Only Confirm clears it, removes the stored
        // loginResponse and starts WelcomeActivity.
        rule.click("Cancel")
        assertTrue(!AuthService.shared.isGuestUser())
        rule.click("Log out")
        rule.onNodeWithText("Do you want to sign out?").assertExists()
        rule.click("Confirm")
        assertTrue(AuthService.shared.isGuestUser())
        assertEquals(null, SharedPrefService.instance.get("loginResponse"))
        assertEquals(WelcomeActivity::class.java.name, startedActivity())
    }

    @Test
    fun subscriptionPopupTakesPromoCodes() {
        signedInAccount()
        rule.click("TRY FOR FREE")
        rule.waitForText("UPGRADE NOW")
        rule.onNodeWithText("UPGRADE NOW").assertIsNotEnabled()
        // The promo field is the last text field on screen. The test server accepts month1 and
        // answers old2020 with an invalid-code message.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("month1")
        rule.click("APPLY")
        rule.waitForText("Offer applied: 1 month free trial")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("old2020")
        rule.click("APPLY")
        rule.waitForText("Invalid promo code")
    }

    @Test
    fun lapsedPremiumWithoutStoreSubscriptionIsDowngraded() {
        val profile = signedInAccount()
        // A copy of the profile with role premium and an expiry at the epoch is handed to
        // dequePendingPurchase. With no store subscription behind it, the handler sets the
        // downgraded flag and the server role becomes non-premium.
        val lapsed = profile.copy(role = "premium", expirationDate = Date(0))
        SubscriptionHandler.dequePendingPurchase(lapsed)
        TestHost.waitFor { SharedPrefService.instance.getBoolean(SubscriptionHandler.roleDowngradedKey) }
        assertEquals("non-premium", runBlocking { UserService.shared.fetchProfile() }.role)
        // Leaving the Account tab and coming back makes it show the restore offer.
        rule.click("Home")
        rule.click("Account")
        rule.waitForText("RESTORE PREMIUM")
    }
}
