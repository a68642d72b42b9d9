package com.tellevio.herogram

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.facebook.FacebookSdk
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.stub.ApiServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The host's part of a test: the API stand-in on a free local port, with the app pointed at it
 * before any service is built, and a guest session.
 */
object TestHost {
    val apiUrl: String by lazy {
        ApiServer().start().also { System.setProperty("herogram.api.url", it) }
    }

    fun start() {
        apiUrl
        AuthService.shared.logout()
        ShadowLog.clear()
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
}
