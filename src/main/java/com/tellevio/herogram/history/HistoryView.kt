/*
 * Shows the history screen inside its own animated navigation graph, which starts at the listing
 * and can move to video details or video search, all through one nav controller. The listing reads
 * the view model's items state, asks for the next page when scrolling nears the end, and reports
 * the first visible index. Tapping an item hands it to showVideo, whose callback raises a
 * subscription popup that slides up from the bottom. Dismissing the popup hides it again.
 */
package com.tellevio.herogram.history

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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.tellevio.herogram.account.SubscriptionPopupView
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.animatedComposable
import com.tellevio.herogram.newreleases.ListingItem
import com.tellevio.herogram.video.details.VideoDetailsRoute
import com.tellevio.herogram.video.details.showVideo
import com.tellevio.herogram.video.search.SearchVideoView

@Composable
fun HistoryView(viewModel: HistoryViewModel) {
    val controller = rememberAnimatedNavController()
    // This runs on every recomposition of HistoryView, so that the view model receives lifecycle
    // events from the current owner.
    LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
    AnimatedNavHost(
        navController = controller,
        startDestination = "listing"
    ) {
        animatedComposable(route = "listing") {
            HistoryListingView(controller, viewModel)
        }
        // Details are opened with an id query parameter. VideoDetailsRoute is given only the
        // controller, so it reads the id from the back stack.
        animatedComposable(
            route = "videoDetails?id={id}",
            arguments = listOf(navArgument("id") { })
        ) {
            VideoDetailsRoute(controller)
        }
        animatedComposable(route = "searchVideo") {
            SearchVideoView(controller)
        }
    }
}

@Composable
private fun HistoryListingView(
    controller: NavController,
    viewModel: HistoryViewModel
) {
    // While items is null, both the paging effect and the list do nothing.
    val items by viewModel.items
    var shouldShowSubscriptionPopup by remember {
        mutableStateOf(
            false
        )
    }



    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(top = 10.dp)
            .padding(horizontal = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Label(
            text = "History",
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp
        )

        VSpace(10.dp)

        val listState = rememberLazyListState()
        // The index read during this composition; the effect below runs again whenever it or the
        // items change.
        val index = listState.firstVisibleItemIndex

        // Loads the next page once the third-to-last item becomes the first visible one
        LaunchedEffect(index, items) {
            items?.apply {

                // With 20 items, next is 17, so the next page is requested when index 17 becomes
                // first visible. The test is equality, so a fling that skips past 17 does not
                // page. With fewer than 3 items, next is negative and no page is ever requested.
                val next = size - 3

                if (index == next)
                    viewModel.onNextPage()

                // This is reported on every change of the index or the list, including the change
                // that follows a new page.
                viewModel.visibleItemChanged(index)
            }
        }


        LazyColumn(state = listState) {
            items?.apply {
                items(this) { video ->
                    ListingItem(
                        video = video,
                        onClick = {
                            showVideo(video, controller) {
                                // This callback is the only place that raises the popup.
                                shouldShowSubscriptionPopup = true
                            }
                        }
                    )
                }
            }
        }


    }

    // Placed after the Column so it draws over the list. An offset of the full height makes it
    // slide in and out at the bottom edge.
    androidx.compose.animation.AnimatedVisibility(
        visible = shouldShowSubscriptionPopup,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        SubscriptionPopupView {
            // Clearing the flag starts the slide-out, and the popup can be raised again by a later
            // tap.
            shouldShowSubscriptionPopup = false
        }
    }
}
