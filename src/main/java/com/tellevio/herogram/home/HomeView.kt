/*
 * Builds the home screen. HomeView connects the view model to the lifecycle, observes its
 * playlists and hosts animated navigation between the listing, video details and video search
 * screens. The listing splits the playlists into one "New releases" section and a list of
 * categories, stacked in a scrolling column, with a header row holding the logo and search bar.
 * The callbacks passed to every section set one shared local flag, which slides in a subscription
 * popup; the popup's dismiss callback clears the flag.
 */
package com.tellevio.herogram.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.tellevio.herogram.R
import com.tellevio.herogram.account.SubscriptionPopupView
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.SearchBar
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.animatedComposable
import com.tellevio.herogram.utils.onScroll
import com.tellevio.herogram.video.details.VideoDetailsRoute
import com.tellevio.herogram.video.search.SearchVideoView
import com.tellevio.herogram.video.services.PlaylistItem

@Composable
fun HomeView(viewModel: HomeViewModel) {
    val lifeCycle = LocalLifecycleOwner.current.lifecycle

    // Registers the view model as an observer, so it receives the lifecycle events of the current
    // lifecycle owner.
    lifeCycle.addObserver(viewModel)

    val navController = rememberAnimatedNavController()

    // This stays null until the LiveData emits, and VideoListingView renders no sections while it
    // is null.
    val playlists by viewModel.playlists.observeAsState()

    AnimatedNavHost(navController = navController, startDestination = "listing") {
        // The listing is the start destination, so it is shown first and sits at the bottom of the
        // back stack.
        animatedComposable("listing") {
            VideoListingView(navController, playlists)
        }

        // The details route takes id as an optional query argument typed as a string, for example
        // "videoDetails?id=42".
        animatedComposable("videoDetails?id={id}", listOf(navArgument("id") { type = NavType.StringType })) {
            VideoDetailsRoute(navController)
        }

        animatedComposable("searchVideo") {
            SearchVideoView(navController)
        }
    }
}

@Composable
private fun VideoListingView(controller: NavController, playlists: List<PlaylistItem>?) {
    // Only the first playlist titled exactly "New releases" becomes this section. The category
    // filter below drops every playlist with that title, so a second one is shown nowhere.
    val newReleases = playlists?.firstOrNull {
        it.title == "New releases"
    }

    val categories = playlists?.filter {
        it.title != "New releases"
    }

    val scrollState = rememberScrollState()

    // This flag is remembered across recompositions and is shared by every section's callback and
    // the popup's dismiss callback.
    val shouldShowSubscriptionPopup = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .onScroll(state = scrollState, action = {}),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The spacing gives 30dp after new releases, 20dp after each category, and a trailing 20dp
        // at the end of the list.
        newReleases?.also {
            HomeNewReleasesView(it, controller) {
                shouldShowSubscriptionPopup.value = true
            }

            VSpace(30.dp)
        }

        categories?.forEach {

            HomeCategoryListView(it, controller) {
                shouldShowSubscriptionPopup.value = true
            }

            VSpace(20.dp)
        }

        VSpace(20.dp)
    }

    // The header sits below the status bar inset, with 10dp more at the top and 30dp on each side.
    Row (
        modifier = Modifier
            .statusBarsPadding()
            .padding(top = 10.dp)
            .padding(horizontal = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            id = R.mipmap.herogram_icon
        )

        HSpace(10.dp)

        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The visible search bar shows an empty query, ignores its callbacks and has clicks
            // disabled. The full-width box after it, 36dp tall, handles the taps instead.
            Box(
                modifier = Modifier
                    .clickable(enabled = false, onClick = {}),
                contentAlignment = Alignment.TopStart
            ) {
                SearchBar("", onValueChange = {}, onSearch = {})
            }

            // Transparent overlay over the search bar that opens the search screen
            Box(
                modifier = Modifier
                    .clickable(onClick = {
                        controller.navigate("searchVideo")
                    })
                    .fillMaxWidth()
                    .height(36.dp)
            )
        }

    }

    // Both transitions use the popup's full height as the offset, so it slides up from below and
    // leaves the same way.
    AnimatedVisibility(
        visible = shouldShowSubscriptionPopup.value,
        enter = slideInVertically { it },
        exit = slideOutVertically { it }
    ) {
        SubscriptionPopupView {
            shouldShowSubscriptionPopup.value = false
        }
    }
}

/**
 * The theme wraps no content, so the preview renders only the background and system UI.
 */
@Composable
@Preview(device = "id:pixel_6", showBackground = true, showSystemUi = true)
private fun HomePreview() {
    HerogramTheme {

    }
}
