/*
 * Robolectric tests of browsing from the landing activity. They cover switching the bottom tabs,
 * the home pager and playlist rows, search and its cancel, the subscription popup for a premium
 * video, and the new releases and history lists leading to video details. Each test launches the
 * activity itself through ActivityScenario and closes it with use. A second launch in the same
 * test therefore starts from a fresh screen. Texts are awaited before they are clicked.
 */
package com.tellevio.herogram

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.video.services.VideoService
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    init { TestHost.start() }

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun landing() = ActivityScenario.launch(LandingActivity::class.java)

    /** Clicks the first node with the text that is on screen. */
    private fun click(text: String) {
        val nodes = rule.onAllNodesWithText(text)
        // Several nodes can share a text, such as a tab label and a heading, and some may be off
        // screen. The first node that passes assertIsDisplayed is chosen, and first throws if none
        // does.
        val index = nodes.fetchSemanticsNodes().indices.first { runCatching { nodes[it].assertIsDisplayed() }.isSuccess }
        nodes[index].performClick()
        // Waiting for idle lets the click's navigation and recomposition settle before the next
        // check.
        rule.waitForIdle()
    }

    @Test
    fun tabsSwitch() {
        TestHost.signUp("google", "tabs-${System.nanoTime()}")
        landing().use {
            rule.waitForText("NEW RELEASES")
            click("New releases")
            rule.waitForText("New Releases")
            click("History")
            // The New Releases heading must be gone once the History tab is shown.
            rule.onNodeWithText("New Releases").assertDoesNotExist()
            click("Account")
            rule.waitForText("Notification settings")
            click("Home")
            rule.waitForText("NEW RELEASES")
        }
    }

    @Test
    fun homeShowsPagerAndPlaylistRows() {
        landing().use {
            rule.waitForText("Hero of the Night Shift")
            rule.waitForText("TRENDING")
            rule.waitForText("HEROES")
            // Swiping the first pager card left must bring the next pager item into view.
            rule.onAllNodesWithText("Hero of the Night Shift").onFirst().performTouchInput { swipeLeft() }
            rule.waitForText("I Was Raised by Wolves")
        }
    }

    @Test
    fun searchFindsAndOpensAVideo() {
        landing().use {
            rule.waitForText("NEW RELEASES")
            click("Search...")
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("wolves")
            rule.waitForText("I Was Raised by Wolves")
            // A title that lacks the search term must be filtered out of the results.
            rule.onNodeWithText("Classic Story 6").assertDoesNotExist()
            click("I Was Raised by Wolves")
            rule.waitForText("Report")
        }
    }

    @Test
    fun searchCancelGoesBack() {
        landing().use {
            rule.waitForText("NEW RELEASES")
            click("Search...")
            click("Cancel")
            rule.waitForText("TRENDING")
        }
    }

    @Test
    fun premiumVideoOpensSubscriptionPopupAlsoFromSearch() {
        landing().use {
            rule.waitForText("Hero of the Night Shift")
            click("Hero of the Night Shift")
            rule.waitForText("UPGRADE NOW")
        }
        // The same premium video is then reached from search in a fresh launch, and it must open
        // the popup there too.
        landing().use {
            rule.waitForText("NEW RELEASES")
            click("Search...")
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("night shift")
            rule.waitForText("Hero of the Night Shift")
            click("Hero of the Night Shift")
            rule.waitForText("UPGRADE NOW")
        }
    }

    @Test
    fun newReleasesListOpensDetailsAndItsSearch() {
        landing().use {
            click("New releases")
            rule.waitForText("I Was Raised by Wolves")
            click("I Was Raised by Wolves")
            rule.waitForText("Report")
            click("Search...")
            rule.waitForText("Cancel")
        }
    }

    @Test
    fun historyListsWatchedVideosAndOpensDetailsAndItsSearch() {
        TestHost.signUp("google", "history-${System.nanoTime()}")
        // Video v-4 is marked as watched on the server before launch, so the History tab has an
        // entry to list.
        runBlocking { VideoService.shared.markAsWatched("v-4") }
        landing().use {
            click("History")
            rule.waitForText("I Was Raised by Wolves")
            click("I Was Raised by Wolves")
            rule.waitForText("Report")
            click("Search...")
            rule.waitForText("Cancel")
        }
    }
}
