/*
 * Draws a video player's overlay controls in Compose, reading state from a VideoControlsViewModel
 * and sending taps and drags back to it. A full-size tappable backdrop comes first. While controls
 * are visible, a middle row holds double-tap seek zones around a play/pause button, and a bottom
 * column holds the time label, a fullscreen toggle and a scrubber bar. The scrubber row's width is
 * measured on layout and kept in remembered state, so the drag callback can turn pixel deltas into
 * fractions of the bar. A preview renders it with sample video data.
 */
package com.tellevio.herogram.video.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.R
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.video.VideoPreviewDataProvider
import com.tellevio.herogram.video.services.VideoItem

@Composable
fun VideoControlsView(viewModel: VideoControlsViewModel) {
    // Width in pixels of the scrubber row, written by the layout callback at the bottom of the
    // view once the bar has been measured.
    val horizontalSize = remember { mutableStateOf(0F) }
    // Each drag delta in pixels is divided by the bar width, so the view model gets a fraction of
    // the bar: a 50 px drag on a 500 px bar sends 0.1.
    val draggableState = rememberDraggableState{
        viewModel.onDragged(it / horizontalSize.value)
    }

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val context = LocalContext.current

    // Emitted before the control rows, so a Box parent stacks it beneath them; taps not taken by
    // the rows reach onOpenAreaClicked, and the dim backdrop shows only while controls are
    // visible.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(
                if (viewModel.areControlsVisible.value) Colors.controlsBackdrop else Color.Transparent
            )
            .clickable { viewModel.onOpenAreaClicked() }
    )

    if (viewModel.areControlsVisible.value) {
        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Double-tap zones on either side seek backward / forward
            Box (
                modifier = Modifier.weight(1f).fillMaxHeight()
                    .pointerInput(Unit) {
                        // Only double taps count here, so a single tap on this half is not turned
                        // into a seek; both side boxes use weight(1f) and split the leftover width
                        // evenly around the centre button.
                        detectTapGestures(onDoubleTap = {
                            viewModel.onBackward()
                        })
                    }
            )

            // Until totalTime has a value the centre shows a spinner instead of the play/pause
            // button.
            if (viewModel.totalTime.value != null) {
                Image(if (viewModel.isPlaying.value) R.drawable.pause_video else R.drawable.play_video,
                    Modifier.clickable {
                        viewModel.onPlayClicked()
                    }
                )
            } else {
                CircularProgressIndicator()
            }

            Box (
                modifier = Modifier.weight(1f).fillMaxHeight()
                    .pointerInput(Unit) {
                        detectTapGestures(onDoubleTap = {
                            viewModel.onForward()
                        })
                    }
            )
        }
    }



    if (viewModel.areControlsVisible.value) {
        Column (
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){

            // The weighted spacer takes the remaining height, pushing the time row and scrubber to
            // the bottom.
            Spacer(Modifier.weight(1f))
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.weight(1f))
                Label(text = viewModel.timeString())
                HSpace(10.dp)
                Image(if(isLandscape) R.drawable.fullscreen_exit else R.drawable.fullscreen,
                    Modifier.clickable {
                        // The event name follows the current orientation, and the new requested
                        // orientation is the opposite one; LocalContext must be an Activity here,
                        // or the cast throws.
                        AnalyticsService.shared.logEvent(if(isLandscape) "fullscreen_exited" else "fullscreen_entered", mapOf("videoId" to viewModel.video.id))
                        (context as Activity).requestedOrientation =
                            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                )

                HSpace(10.dp)
            }

            Row(
                Modifier.offset(y = if (isLandscape) 0.dp else 5.dp).onGloballyPositioned {
                    horizontalSize.value = it.size.width.toFloat()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                // Played part of the bar: fillMaxWidth takes the progress fraction of the row's
                // maximum width, so 0.25 fills a quarter of it.
                Box (
                    modifier = Modifier
                        .fillMaxWidth(viewModel.progress.value)
                        .height(3.dp)
                        .background(Colors.primary)
                )

                // Scrubber thumb; with startDragImmediately false the drag starts only after touch
                // slop, and onDragStarted and onDragStopped bracket the deltas sent through
                // draggableState.
                Box(
                    modifier = Modifier.background(Colors.primary, CircleShape).size(10.dp)
                        .draggable(draggableState,
                            Orientation.Horizontal,
                            startDragImmediately = false,
                            onDragStarted = { viewModel.onDragStarted() },
                            onDragStopped = { viewModel.onDragStopped() }
                        )
                )

                // Unplayed part: weight(1f) gives it whatever width is left after the played part
                // and the 10 dp thumb.
                Box (
                    modifier = Modifier
                        .weight(1f)
                        .height(3.dp)
                        .background(Colors.darkGray)
                )
            }

            if (isLandscape) {
                VSpace(20.dp)
            }
        }
    }
}

@Preview
@Composable
private fun VideoControlsPreview(@PreviewParameter(VideoPreviewDataProvider::class) item: VideoItem){

    HerogramTheme {
        Column(
            modifier = Modifier.height(300.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Box(
                modifier = Modifier
                    .height(200.dp)
                    .fillMaxWidth()
            ) {
                // The preview builds a real view model from a VideoCoordinator made with two nulls
                // and an item supplied by VideoPreviewDataProvider.
                VideoControlsView(
                    viewModel = VideoControlsViewModel(
                        VideoCoordinator(null, null),
                        item
                    )
                )
            }
        }
    }
}
