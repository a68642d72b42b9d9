/*
 * Robolectric tests of the services beneath the screens. They cover application start and
 * analytics, storing, restoring, refreshing and clearing the session, readable error messages,
 * remote config fetching, and the stored-login and expired-token paths at launch. The failure
 * helper runs a suspend call that must throw APIException and returns its message. Several tests
 * read TestHost.requests to check which paths and Authorization headers were sent.
 */
package com.tellevio.herogram

import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.config.AppRemoteConfig
import androidx.test.core.app.ActivityScenario
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.login.AuthApi
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.login.LoginResponse
import com.tellevio.herogram.login.SocialSignInUser
import com.tellevio.herogram.login.WelcomeActivity
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.networking.APIException
import com.tellevio.herogram.networking.async
import com.tellevio.herogram.persistence.SharedPrefService
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.MockResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class CoreServicesTest {
    init { TestHost.start() }

    /**
     * fail throws an AssertionError, which the catch does not take, so a call that succeeds fails
     * the test. The trailing null only gives the try a String? type.
     */
    private fun failure(block: suspend () -> Unit): String? = try {
        runBlocking { block() }
        fail("expected an APIException"); null
    } catch (e: APIException) {
        e.message
    }

    @Test
    fun applicationStartSetsUpServicesAndLogsLaunch() {
        assertNotNull(SharedPrefService.instance)
        assertNotNull(AnalyticsService.shared.mixpanelAPI)
        // Events are matched on the "event name params" debug line that logEvent writes. The
        // launch line must carry the device property platform=Android.
        assertTrue(TestHost.events().any { it.startsWith("event app_launched") && "platform=Android" in it })
        AnalyticsService.shared.logScreen("home")
        // logScreen maps to Firebase's screen_view event, and the parameter map prints as
        // {screen_name=home}.
        assertTrue(TestHost.events().last().startsWith("event screen_view {screen_name=home}"))
    }

    @Test
    fun sessionIsSavedRestoredRefreshedAndCleared() {
        val response = TestHost.signUp("google", "core-${System.nanoTime()}")
        // The token is found both in the stored loginResponse and in a newly built AuthService,
        // not only in the shared instance.
        assertEquals(response.token, SharedPrefService.instance.getObject("loginResponse", LoginResponse::class.java)!!.token)
        assertEquals(response.token, AuthService().token)
        val me = TestHost.requests.last()
        assertEquals("/api/auth/signup", me.path)

        runBlocking { UserService.shared.fetchProfile() }
        // Profile requests carry the access token as a bearer header.
        assertEquals("Bearer ${response.token}", TestHost.requests.first { it.path == "/api/auth/me" }.getHeader("Authorization"))

        runBlocking { AuthService.shared.refreshToken(response.refreshToken) }
        val refresh = TestHost.requests.last { it.path == "/api/auth/refreshToken" }
        // The refresh request carries exactly one Authorization header, the refresh token, and the
        // token it returns differs from the old one.
        assertEquals(listOf("Bearer ${response.refreshToken}"), refresh.headers.values("Authorization"))
        assertNotEquals(response.token, AuthService.shared.token)

        AuthService.shared.logout()
        assertTrue(AuthService.shared.isGuestUser())
        // After logout, a newly built AuthService finds no token.
        assertNull(AuthService().token)
    }

    @Test
    fun loginOfAnUnknownAccountFailsWithTheServersMessage() {
        // For an unknown account, the server's error text becomes the exception message and the
        // user stays a guest. A profile call without a session then fails with Unauthorized.
        val message = failure { AuthService.shared.login(SocialSignInUser("t", "nobody", null, null, null, "google")) }
        assertEquals("No user found for this account. Please sign up first.", message)
        assertTrue(AuthService.shared.isGuestUser())
        assertEquals("Unauthorized", failure { UserService.shared.fetchProfile() })
    }

    @Test
    fun connectionFailureAndAnErrorPageHaveReadableMessages() {
        fun api(baseUrl: String) = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApi::class.java)
        // Binding and closing a socket on port 0 yields a free port with nothing listening on it,
        // so the call cannot connect.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals("Could not connect to server. Please try after some time.", failure { api("http://127.0.0.1:$port/").refreshToken("Bearer x").async() })
        // A 502 whose body is HTML rather than the error JSON must fall back to a generic message.
        val proxy = MockWebServer().apply { enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>")); start() }
        assertEquals("Something went wrong", failure { api(proxy.url("/").toString()).refreshToken("Bearer x").async() })
        proxy.shutdown()
    }

    @Test
    fun remoteConfigActivatesFetchedValuesAndKeepsThemWhenAFetchFails() {
        // The herogram.remoteConfig system property points fetch at this properties file. Values
        // are read only after the main looper has run its pending tasks.
        val values = File.createTempFile("remote-config", ".properties").apply { deleteOnExit(); writeText("PauseSignUp=true\nPauseSignUpMessage=Paused\n") }
        try {
            System.setProperty("herogram.remoteConfig", values.path)
            AppRemoteConfig.fetch()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(AppRemoteConfig.pauseSignUp)
            // With the file deleted, the next fetch fails, and the values activated earlier must
            // stay.
            values.delete()
            AppRemoteConfig.fetch()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(AppRemoteConfig.pauseSignUp)
            assertEquals("Paused", AppRemoteConfig.pauseSignUpMessage)
        } finally {
            // Clearing the property and fetching again brings back the defaults that later tests
            // and the final asserts expect.
            System.clearProperty("herogram.remoteConfig")
            AppRemoteConfig.fetch()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        assertEquals(false, AppRemoteConfig.pauseSignUp)
        assertTrue(AppRemoteConfig.pauseSignUpMessage.startsWith("Sign-up is paused"))
    }

    @Test
    fun storedLoginSkipsWelcomeAndAnExpiredTokenIsRefreshedOnResume() {
        val response = TestHost.signUp("google", "resume-${System.nanoTime()}")
        val app = RuntimeEnvironment.getApplication()
        ActivityScenario.launch(WelcomeActivity::class.java)
        // A stored login makes WelcomeActivity go straight on to LandingActivity.
        assertEquals(LandingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Reflection replaces the private loginResponse with a copy whose expiresAt is 1, long
        // past. Launching the landing screen must then refresh it, and the new token must also be
        // saved to preferences.
        AuthService::class.java.getDeclaredField("loginResponse")
            .apply { isAccessible = true }.set(AuthService.shared, response.copy(expiresAt = 1))
        ActivityScenario.launch(LandingActivity::class.java).use {
            TestHost.waitFor { AuthService.shared.token != response.token }
        }
        assertEquals(AuthService.shared.token, SharedPrefService.instance.getObject("loginResponse", LoginResponse::class.java)!!.token)

        // A refused refresh does not bring the app down.
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are collected instead of ending the run. The app
        // gets half a second after the "refused" bearer is sent to throw, and the list must then
        // be empty.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            AuthService::class.java.getDeclaredField("loginResponse")
                .apply { isAccessible = true }.set(AuthService.shared, response.copy(expiresAt = 1, refreshToken = "refused"))
            ActivityScenario.launch(LandingActivity::class.java).use {
                TestHost.waitFor { TestHost.requests.any { it.getHeader("Authorization") == "Bearer refused" } }
                Thread.sleep(500)
            }
        } finally {
            // The previous handler is restored even when the launch or the wait fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
