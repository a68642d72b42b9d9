/*
 * Shows the new-releases screen inside its own animated navigation host, which has routes for the
 * listing, a video's details keyed by an id, and video search. The listing reads the view model's
 * items state and reports the first visible row back to it. Tapping a row hands the video to
 * showVideo, which may instead trigger a subscription popup that slides in over the screen.
 */
package com.tellevio.herogram.newreleases

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.tellevio.herogram.account.SubscriptionPopupView
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.animatedComposable
import com.tellevio.herogram.video.details.VideoDetailsRoute
import com.tellevio.herogram.video.details.showVideo
import com.tellevio.herogram.video.search.SearchVideoView

@Composable
fun NewReleasesView(
    viewModel: NewReleasesViewModel
) {
    val navController = rememberAnimatedNavController()
    // Registers the view model as an observer of the hosting lifecycle, so it receives that
    // lifecycle's events.
    LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
    // The start destination "listing" must match the route string declared just below, or the host
    // has no first screen to show.
    AnimatedNavHost(navController, "listing") {
        animatedComposable("listing") {
            ListingView(navController, viewModel)
        }
        // The id is an optional string query argument, so a route such as "videoDetails?id=42"
        // carries id "42".
        animatedComposable("videoDetails?id={id}", listOf(navArgument("id") { type = NavType.StringType })) {
            VideoDetailsRoute(navController)
        }
        animatedComposable("searchVideo") {
            SearchVideoView(navController)
        }
    }
}

@Composable
private fun ListingView(
    navController: NavController,
    viewModel: NewReleasesViewModel
) {
    val items by viewModel.items
    val scrollState = rememberLazyListState()
    // Report the first visible item index to the view model, and again once the items load
    val index = scrollState.firstVisibleItemIndex
    // Keying on both values reruns the effect when either changes, so a scroll from row 0 to row 3
    // reports 3.
    LaunchedEffect(index, items) {
        viewModel.visibleItemChanged(index)
    }
    // This remembered flag is shared by the click handler and the popup below; false keeps the
    // popup hidden.
    val showSubscriptionPopup = remember { mutableStateOf(false) }
    Column(
        Modifier
            .statusBarsPadding()
            .padding(top = 10.dp)
            .padding(horizontal = 30.dp), Arrangement.Top, Alignment.Start) {
        Label(text = "New Releases", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        VSpace(10.dp)
        LazyColumn(state = scrollState) {
            // While items is null nothing is emitted, so the list stays empty instead of failing.
            items?.let { list ->
                items(list) { video ->
                    ListingItem(
                        video = video,
                        onClick = {
                            showVideo(video, navController) {
                                // When showVideo calls this lambda, it sets the shared flag so the
                                // popup slides in.
                                showSubscriptionPopup.value = true
                            }
                        }
                    )
                }
            }
        }
    }
    // Returning the full height as the offset makes the popup rise from below the bottom edge and
    // leave the same way.
    AnimatedVisibility(visible = showSubscriptionPopup.value, enter = slideInVertically(initialOffsetY = { it }), exit = slideOutVertically(targetOffsetY = { it })) {
        // The dismiss lambda is remembered against the state object, so the popup gets the same
        // callback across recompositions; it clears the flag, which slides the popup out.
        SubscriptionPopupView(remember(showSubscriptionPopup) { { showSubscriptionPopup.value = false } })
    }
}
