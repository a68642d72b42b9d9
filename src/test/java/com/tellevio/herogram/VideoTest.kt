/*
 * Drives the video details screen and the URL player inside a plain ComponentActivity under
 * Robolectric, and checks the screen against server state read back through VideoService and
 * UserService. Icons without text are reached with TestHost.clickIcon, by their position left to
 * right in the row of a nearby label such as "Report" or a comment's text. Native views such as
 * the YouTube player, VideoView and WebView are found by walking the activity's view tree. Tests
 * that like or comment sign up a new account with a nanoTime id first. The observer count on the
 * activity lifecycle is compared before and after posting, to catch a recomposition that adds
 * observers.
 */
package com.tellevio.herogram

import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.compose.rememberNavController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.video.details.VideoDetailsView
import com.tellevio.herogram.video.player.VideoPlayerView
import com.tellevio.herogram.video.player.VideoPlayerViewModel
import com.tellevio.herogram.video.services.VideoService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    init {
        TestHost.start()
        val app = RuntimeEnvironment.getApplication()
        // The rule launches ComponentActivity, so the shadow package manager must list it; it
        // stays unchanged if already present.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Passing a State lets a test take the screen out of composition; "Report" showing marks the
     * details as loaded.
     */
    private fun details(videoId: String, shown: State<Boolean> = mutableStateOf(true)) {
        rule.setContent { if (shown.value) VideoDetailsView(rememberNavController(), videoId) }
        rule.waitForText("Report")
    }

    /** The observers on the screen's lifecycle, which a recomposition must not add to. */
    private fun observers() = (rule.activity.lifecycle as LifecycleRegistry).observerCount

    /**
     * Depth-first, each parent before its children.
     */
    private fun views(view: View = rule.activity.window.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the first match in that tree order, or null.
     */
    private inline fun <reified T : View> findView(): T? = views().filterIsInstance<T>().firstOrNull()

    private fun newUser() = TestHost.signUp("google", "video-${System.nanoTime()}")

    @Test
    fun detailsLoadAndMarkWatched() {
        newUser()
        details("v-4")
        rule.onNodeWithText("I Was Raised by Wolves").assertExists()
        TestHost.waitFor {
            // Marking as watched happens in the background, so the history is polled until v-4
            // appears.
            runBlocking { UserService.shared.fetchWatchHistory(PaginationData(1, 10)) }.data.any { it.video.id == "v-4" }
        }
    }

    @Test
    fun likeAndDislikeChangeCountsOnServer() {
        newUser()
        details("v-12")
        // In the Report row, icon 0 acts as like and icon 1 as dislike.
        TestHost.clickIcon(rule, "Report", 0)
        TestHost.clickIcon(rule, "Report", 1)
        rule.onNodeWithText("1").assertExists()
        TestHost.waitFor {
            // Like and dislike both stick on the server: both counts reach 1 and userLiked stays
            // true.
            runBlocking { VideoService.shared.fetchVideo("v-12") }.let { it.likes == 1L && it.dislikes == 1L && it.userLiked == true }
        }
        // A second like click takes the like back, down to 0 on screen and on the server.
        TestHost.clickIcon(rule, "Report", 0)
        rule.onNodeWithText("0").assertExists()
        TestHost.waitFor { runBlocking { VideoService.shared.fetchVideo("v-12") }.likes == 0L }
        // Refused by the server, a like or dislike is taken back.
        TestHost.rejectSession()
        TestHost.clickIcon(rule, "Report", 0)
        rule.waitForText("0")
        TestHost.clickIcon(rule, "Report", 1)
        // Waits until both the like and the dislike were sent with the refused token, then sleeps
        // and idles so the rollback can show.
        TestHost.waitFor { TestHost.requests.count { it.getHeader("Authorization") == "Bearer rejected" } == 2 }
        Thread.sleep(300)
        TestHost.waitFor { true }
        rule.onNodeWithText("0").assertExists()
    }

    @Test
    fun reportAsksThenLogs() {
        // No sign-up here; the report dialog and its event work for a guest.
        details("v-4")
        rule.click("Report")
        rule.click("Cancel")
        // Cancel must log nothing; only Confirm logs video_reported with the video id.
        assertTrue(TestHost.events().none { "video_reported" in it })
        rule.click("Report")
        rule.click("Confirm")
        assertTrue(TestHost.events().any { it.startsWith("event video_reported {videoId=v-4") })
    }

    @Test
    fun youtubeIdGivesTheYoutubePlayerReleasedOnLeaving() {
        val shown = mutableStateOf(true)
        details("v-2", shown)
        // This video uses the YouTube player and no VideoView.
        assertTrue(findView<YouTubePlayerView>() != null)
        assertTrue(findView<VideoView>() == null)
        // The WebView is taken before the screen goes, so its destroy call can be checked
        // afterwards.
        val webView = findView<WebView>()!!
        // Removing the screen from composition must destroy the player's WebView.
        shown.value = false
        rule.waitForIdle()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun urlPlayerControlsPlayPauseAndSeek() {
        val video = runBlocking { VideoService.shared.fetchVideo("v-4") }
        // The view model is built directly from the fetched video, with no details screen.
        val player = VideoPlayerViewModel(video)
        rule.setContent { Box(Modifier.fillMaxWidth().height(220.dp)) { VideoPlayerView(player) } }
        val videoView = findView<VideoView>()!!
        val shadow = shadowOf(videoView)
        assertEquals("https://media.example/v-4.mp4", shadow.videoURIString)
        // 200,000 ms reads as 3:20. onPrepared runs on the UI thread, as VideoView would call it.
        shadow.setDuration(200_000)
        rule.runOnUiThread { shadow.onPreparedListener.onPrepared(null) }
        rule.waitForText("0:00 / 3:20")
        val icons = rule.onAllNodes(hasClickAction())
        val playButton = icons.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.height < 100 }.minBy { it.value.boundsInRoot.top }.index
        // The same button starts and then pauses playback.
        icons[playButton].performClick()
        assertEquals(ShadowVideoView.START, shadow.currentVideoState)
        icons[playButton].performClick()
        assertEquals(ShadowVideoView.PAUSE, shadow.currentVideoState)
        // A double tap at 90% of the width, 60 dp down, seeks forward: 0:00 → 0:10, so
        // currentPosition is 10,000 ms.
        rule.onRoot().performTouchInput { doubleClick(Offset(width * 0.9f, 60.dp.toPx())) }
        rule.waitForText("0:10 / 3:20")
        assertEquals(10_000, videoView.currentPosition)
    }

    @Test
    fun commentsShowExpandAndAcceptANewOne() {
        newUser()
        details("v-1")
        rule.waitForText("Loved the ending!")
        // Only the first comment shows until the Comments icon expands the list.
        rule.onNodeWithText("Who else cried?").assertDoesNotExist()
        TestHost.clickIcon(rule, "Comments", 0)
        rule.waitForText("Who else cried?")
        // Counted before typing, so posting can be checked not to register new observers.
        val observers = observers()
        // The last text field is the comment input.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("What a story")
        rule.waitForIdle()
        // In the typed text's row, icon 1 sends it.
        TestHost.clickIcon(rule, "What a story", 1)
        rule.waitForText("What a story")
        assertTrue(runBlocking { VideoService.shared.fetchComments("v-1", PaginationData(1, 10)) }.data.any { it.text == "What a story" })
        rule.waitUntil(10_000) { "What a story" in TestHost.texts(rule) }
        assertEquals(observers, observers())
    }

    /** Opens the replies of a new comment with one reply, on a video that no other test comments on. */
    private fun openReplies(videoId: String): String {
        newUser()
        val comment = runBlocking {
            VideoService.shared.addComment(videoId, "Root comment")
            // Relies on page one listing the newest comment first.
            VideoService.shared.fetchComments(videoId, PaginationData(1, 10)).data.first()
        }
        runBlocking { VideoService.shared.addReply(comment.id, "First reply") }
        details(videoId)
        TestHost.clickIcon(rule, "Comments", 0)
        rule.waitForText("1 answer")
        rule.click("1 answer")
        rule.waitForText("First reply")
        return comment.id
    }

    @Test
    fun openedCommentShowsRepliesAndTakesOne() {
        val commentId = openReplies("v-9")
        // Back to the list and into the same comment again.
        TestHost.clickIcon(rule, "Answers", 0)
        rule.click("1 answer")
        rule.waitForText("First reply")
        val observers = observers()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Same here")
        rule.waitForIdle()
        // Icon 1 in the typed reply's row sends it; the reply must reach the server and the screen
        // with no new observers.
        TestHost.clickIcon(rule, "Same here", 1)
        TestHost.waitFor {
            runBlocking { VideoService.shared.fetchReplies(commentId, PaginationData(1, 10)) }.data.any { it.text == "Same here" }
        }
        rule.waitUntil(10_000) { "Same here" in TestHost.texts(rule) }
        assertEquals(observers, observers())
    }

    @Test
    fun commentLikeDislikeAndReportOrBlockUser() {
        val commentId = openReplies("v-10")
        // Icon 0 in the row showing the count "0" likes the comment.
        TestHost.clickIcon(rule, "0", 0)
        TestHost.waitFor {
            runBlocking { VideoService.shared.fetchComments("v-10", PaginationData(1, 10)) }.data.first { it.id == commentId }.userLiked == true
        }
        // Icon 0 in the author's row opens the menu with Report this user and Block this user.
        TestHost.clickIcon(rule, "Test User", 0)
        rule.click("Report this user")
        rule.click("Confirm")
        TestHost.clickIcon(rule, "Test User", 0)
        rule.click("Block this user")
        rule.click("Confirm")
        val events = TestHost.events()
        // Each event must name the user, with an id starting "u-".
        assertTrue(events.any { it.startsWith("event user_reported") && "reportedUser=u-" in it })
        assertTrue(events.any { it.startsWith("event user_blocked") && "blockedUser=u-" in it })
    }
}
