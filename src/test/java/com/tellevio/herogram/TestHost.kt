package com.tellevio.herogram

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.ComposeTestRule
import android.os.Looper
import androidx.lifecycle.LiveData
import com.facebook.FacebookSdk
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.login.LoginResponse
import com.tellevio.herogram.login.SocialSignInUser
import com.tellevio.herogram.persistence.SharedPrefService
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.tellevio.herogram.stub.ApiServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The host's part of a test: the API stand-in on a free local port, with the app pointed at it
 * before any service is built, and a guest session.
 */
object TestHost {
    /** The externalId that Snapchat's user endpoint answers with. */
    var snapchatUser = "snap-user"

    /** Whether Snapchat's user endpoint is down. */
    var snapchatDown = false

    val apiUrl: String by lazy {
        val snapchat = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // The flags are read on every request, so a test can change them between calls.
                override fun dispatch(request: RecordedRequest) = if (snapchatDown) MockResponse().setResponseCode(503) else MockResponse().setBody(
                    """{"data":{"me":{"displayName":"Snap User","externalId":"$snapchatUser"}}}"""
                )
            }
            start()
        }
        System.setProperty("herogram.snapchat.url", snapchat.url("/").toString())
        // The real responses come from ApiServer. The proxy in front of it only records and
        // forwards.
        val upstream = ApiServer().start()
        val proxy = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Recorded before forwarding, so a request is counted even if the upstream
                    // call fails.
                    requests += request
                    val body = request.body.readByteArray()
                    // The body is read once here. OkHttp refuses a body on GET, so GET forwards
                    // none.
                    val forwarded = Request.Builder().url(upstream + request.path!!.removePrefix("/"))
                        .method(request.method!!, if (request.method == "GET") null else body.toRequestBody())
                    // OkHttp sets Host and Content-Length for the new target. Copied ones would
                    // name the proxy or disagree with the body.
                    request.headers.filter { it.first.lowercase() !in setOf("host", "content-length") }
                        .forEach { forwarded.addHeader(it.first, it.second) }
                    // Only the status code and body are passed back. Upstream headers are dropped.
                    return OkHttpClient().newCall(forwarded.build()).execute()
                        .use { MockResponse().setResponseCode(it.code).setBody(it.body!!.string()) }
                }
            }
            start()
        }
        proxy.url("/").toString().also { System.setProperty("herogram.api.url", it) }
    }

    /** Every request the app sent to the API, as the stand-in received it. */
    val requests: MutableList<RecordedRequest> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Signs a new user up through the app's AuthService, as the sign-up screen does after the user
     * info screen, which always saves a gender.
     */
    fun signUp(platform: String, profileId: String, name: String = "Test User"): LoginResponse = runBlocking {
        // Sets the gender only when none is saved, so a test's own choice is kept.
        if (SharedPrefService.instance.get("gender") == null) SharedPrefService.instance.put("gender", "FEMALE")
        AuthService.shared.signUp(SocialSignInUser("token", profileId, name, "$profileId@example.com", null, platform))
    }

    /** A session whose token the server no longer takes, as after it expired. */
    fun rejectSession() = AuthService::class.java.getDeclaredField("token")
        .apply { isAccessible = true }.set(AuthService.shared, "rejected")

    fun start() {
        apiUrl
        AuthService.shared.logout()
        requests.clear()
        deliverPendingProfile()
    }

    /** What a device's merged manifest would do before a Facebook job: start the SDK. */
    fun startFacebook() {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
    }

    /** The analytics events logged so far, as "event name {parameters}". */
    fun events(): List<String> =
        ShadowLog.getLogsForTag("LOGGER").map { it.msg }.filter { it.startsWith("event ") }

    /** Every text on screen, dialogs included, in drawing order. */
    fun texts(rule: ComposeTestRule): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * A profile that a previous test posted but whose main-looper message Robolectric dropped at
     * that test's end would block every later post of the shared UserService: deliver it now.
     */
    private fun deliverPendingProfile() {
        // mPendingData equals the NOT_SET sentinel by identity when no post is waiting.
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        val liveProfile = UserService.shared.liveProfile()
        if (pending.get(liveProfile) !== notSet) {
            (LiveData::class.java.getDeclaredField("mPostValueRunnable").apply { isAccessible = true }.get(liveProfile) as Runnable).run()
        }
    }

    /** Runs the main looper until the condition holds, as the app waits for the server. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // The timeout is checked before each idle, so a condition that never holds fails with
            // "Timed out".
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // Lets the app's background threads get on with the request.
            Thread.sleep(10)
        }
        // Runs what the final step queued. With a condition that already holds, this is the only
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks the index-th icon (a clickable without text), from the left, in the row of the first
     * node that shows rowText.
     */
    fun clickIcon(rule: ComposeTestRule, rowText: String, index: Int) {
        val row = rule.onAllNodesWithText(rowText).onFirst().fetchSemanticsNode().boundsInRoot
        val icons = rule.onAllNodes(hasClickAction() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config })
        // withIndex keeps each node's index in the full collection, so it can still be clicked
        // after filtering and sorting.
        val inRow = icons.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.center.y in row.top..row.bottom && it.value.boundsInRoot.height < row.height * 3 }
            .sortedBy { it.value.boundsInRoot.left }
        // Fails with an index error if the row has fewer icons.
        icons[inRow[index].index].performClick()
        rule.waitForIdle()
    }
}

/** Waits, as the app waits for the server, until some node shows the text. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    // Polls for up to 10 s.
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

/** Clicks the first node that shows the text, then lets the screen settle. */
fun ComposeTestRule.click(text: String) {
    onAllNodesWithText(text).onFirst().performClick()
    waitForIdle()
}
