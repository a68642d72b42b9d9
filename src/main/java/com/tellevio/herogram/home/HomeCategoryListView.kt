/*
 * Renders one horizontal row of video thumbnails for a playlist, with the playlist title as a
 * header. A PlaylistViewModel keyed by the playlist id supplies the videos as observable state and
 * receives lifecycle events and the index of the first visible item. Scrolling the row logs an
 * analytics event, and tapping a thumbnail hands the video, the NavController and the premium
 * callback to showVideo. Nothing is drawn until the view model holds at least one video.
 */
package com.tellevio.herogram.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.onScroll
import com.tellevio.herogram.video.PlaylistPreviewDataProvider
import com.tellevio.herogram.video.details.showVideo
import com.tellevio.herogram.video.player.VideoThumbnailView
import com.tellevio.herogram.video.services.PlaylistItem

@Composable
fun HomeCategoryListView(playlist: PlaylistItem, navController: NavController, onPremiumContent: () -> Unit) {
    // Keying by playlist.id gives each playlist row its own view model instance, so several rows
    // on the home screen don't share one; the factory is used only when no instance exists yet for
    // that key.
    val playlistViewModel : PlaylistViewModel = viewModel(key = playlist.id, factory = PlaylistViewModelFactory(playlist = playlist))
    // Registering the view model as an observer of the surrounding lifecycle lets it receive that
    // lifecycle's events.
    LocalLifecycleOwner.current.lifecycle.addObserver(playlistViewModel)
    // Reading the state through the delegate recomposes this view whenever the view model
    // publishes a new list, which may be null.
    val videos by playlistViewModel.videos
    // The leading spacer is item 0 of this row, so the first video is item 1; a reported index of
    // 3 means the third video is the first visible one.
    val listState = rememberLazyListState()
    // Reports the first visible item index to the view model
    val index = listState.firstVisibleItemIndex
    // Runs again whenever the index or the loaded videos change.
    LaunchedEffect(index, videos) { playlistViewModel.visibleItemChanged(index) }

    // When the list is null or empty, neither the title nor the row is emitted.
    if (!videos.isNullOrEmpty()) {
        Column {
            Label(
                text = playlistViewModel.playlist.title.uppercase(),
                modifier = Modifier.padding(start = 30.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            VSpace(5.dp)
            // The same listState drives both the row and the scroll detection, so the analytics
            // event carries this playlist's title.
            LazyRow(
                modifier = Modifier.onScroll(listState, action = {
                    AnalyticsService.shared.logEvent("scrolling_playlist", mapOf("playlist" to playlist.title))
                }),
                state = listState) {
                item { HSpace(30.dp) }
                videos?.let { list ->
                    items(list) { video ->
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .height(160.dp)
                                .clickable {
                                    // showVideo receives onPremiumContent so it can be called for
                                    // content that needs premium access.
                                    showVideo(video, navController, onPremiumContent)
                                }

                        ) { VideoThumbnailView(video) }
                        HSpace(10.dp)
                    }
                }
                item { HSpace(30.dp) }
            }
        }
    }
}

@Preview
@Composable
fun HomeCategoryListPreview(@PreviewParameter(PlaylistPreviewDataProvider::class) data: PlaylistItem) {
    HerogramTheme {
        // A fresh NavController and an empty premium callback are enough to render the preview.
        HomeCategoryListView(playlist = data, navController = rememberNavController(), onPremiumContent = {})
    }
}
