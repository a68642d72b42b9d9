/*
 * Builds the player screen by stacking three layers: the main video, a bundled intro clip and the
 * controls. The main video uses the YouTube player when youtubeId is set, otherwise the URL
 * player. The controls model reports to middleCoordinator, and VideoPlayerViewModel forwards those
 * commands to actualVideoCoordinator.
 */
package com.tellevio.herogram.video.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.tellevio.herogram.R

@Composable
fun VideoPlayerView(viewModel: VideoPlayerViewModel) {
    // remember keeps one controls model across recompositions, so its init sets
    // middleCoordinator.playerListener once.
    val model = remember {
        VideoControlsViewModel(
                coordinator = viewModel.middleCoordinator,
                video = viewModel.video
        )
    }

    // Runs on every recomposition after model exists, so the main player's reports reach the
    // controls model; before model's init this would copy null.
    viewModel.actualVideoCoordinator.playerListener = viewModel.middleCoordinator.playerListener

    Box(modifier = Modifier.fillMaxSize()) {

        viewModel.video.youtubeId?.let { YoutubePlayerView(it, viewModel.actualVideoCoordinator) }
                ?: URLVideoPlayerView(url = viewModel.video.url, coordinator = viewModel.actualVideoCoordinator)

        // Drawn after the main player so it lies on top; its reports go to VideoPlayerViewModel
        // through introCoordinator.
        URLVideoPlayerView(
                url = "android.resource://com.tellevio.herogram/${R.raw.herogram_intro}",
                coordinator = viewModel.introCoordinator,
                visible = viewModel.introVisible
        )

        // Controls stay hidden while the intro is playing
        Box(modifier = Modifier.alpha(if (viewModel.introVisible.value) 0F else 1F)) {
            VideoControlsView(viewModel = model)
        }
    }
}
