/*
 * Shows up to four videos from a playlist as a swipeable carousel, with a row of page indicators
 * under it. A view model tied to the playlist supplies the videos. The pager and the indicator row
 * share one pager state, and the page on screen is reported back to the view model. Each page
 * shows the thumbnail with a gradient overlay, the title, the view count and the age, and tapping
 * a page passes the video to showVideo. Nothing is drawn until the model's video list is non-null.
 */
package com.tellevio.herogram.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.ui.widgets.VerticalLine
import com.tellevio.herogram.utils.agoString
import com.tellevio.herogram.video.PlaylistPreviewDataProvider
import com.tellevio.herogram.video.details.showVideo
import com.tellevio.herogram.video.services.PlaylistItem

@OptIn(ExperimentalPagerApi::class)
@Composable
fun HomeNewReleasesView(
    playlist: PlaylistItem,
    navController: NavController,
    onPremiumContent: () -> Unit
) {
    // Created before the items are known; the page count comes from the item count given to
    // HorizontalPager, and the indicator row below reads both pageCount and currentPage from this
    // same state.
    val pagerState = rememberPagerState()
    // Keying by playlist.id gives each playlist its own model instance in the owner's store;
    // without the key, a second section with another playlist would get the first model back,
    // because the factory only runs on first creation.
    val model = viewModel<PlaylistViewModel>(
        key = playlist.id,
        factory = PlaylistViewModelFactory(playlist)
    )
    // Runs on every recomposition; the lifecycle keeps the model as an observer only once.
    LocalLifecycleOwner.current.apply {
        lifecycle.addObserver(model)
        // Report the currently shown page to the view model, and again once the videos load
        val page = pagerState.currentPage
        // When either key changes, the running effect is cancelled and a new one launches; for
        // example, page 0 is reported once before loading and again when videos changes from null
        // to a list.
        LaunchedEffect(page, model.videos.value) {
            model.visibleItemChanged(page)
        }
    }
    // The delegate reads the state during composition, so this composable recomposes whenever the
    // model publishes a new list.
    val videos by model.videos

    Column {
        // Caps the carousel at four pages; a two-item list gives two pages, and an empty list
        // gives a pager with no pages and an empty indicator row.
        val items = videos?.take(4)
        if (items != null) {
            HorizontalPager(
                items.size,
                state = pagerState
            ) { page ->
                val video = items[page]
                // Children are drawn in order, so the thumbnail is at the bottom, the Gradient
                // covers it and the text column sits on top; the fixed 450dp height is what
                // Gradient's fillMaxHeight fills.
                Box(
                    modifier = Modifier
                        .height(450.dp)
                        .clickable {
                            // The captured video is this page's item, so each page opens its own
                            // video; onPremiumContent is passed through unchanged.
                            showVideo(video, navController, onPremiumContent)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    AsyncImage(
                        model = video.thumbnail,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    Gradient()
                    Column(
                        modifier = Modifier.padding(horizontal = 30.dp)
                    ) {
                        // The weighted spacer takes all space left in the 450dp box, which pushes
                        // the badge, title and stats row to the bottom over the solid dark band
                        // from Gradient.
                        Spacer(modifier = Modifier.weight(1f))
                        Label(
                            modifier = Modifier
                                .background(
                                    Colors.primary,
                                    RoundedCornerShape(5.dp)
                                )
                                .padding(8.dp),
                            text = "NEW RELEASES",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        VSpace(10.dp)
                        Label(
                            text = video.title,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        VSpace(10.dp)
                        Row(
                            Modifier.height(15.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                R.drawable.eye,
                                Modifier
                                    .width(20.dp)
                                    .height(17.dp)
                            )
                            HSpace(10.dp)
                            Label(
                                text = "${video.viewsCount} views"
                            )
                            HSpace(15.dp)
                            VerticalLine()
                            HSpace(15.dp)
                            Image(
                                R.drawable.calendar_small,
                                Modifier.size(15.dp)
                            )
                            HSpace(10.dp)
                            Label(
                                text = video.createdAt.agoString()
                            )
                        }
                    }
                }
            }
            // This gap and the indicators exist only once the video list has loaded.
            VSpace(20.dp)
            Row(
                Modifier.padding(start = 30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The page equal to currentPage gets a 30dp primary-colored bar and every other
                // page a 5dp gray dot; with four items on page 2 the row reads dot, dot, bar, dot.
                // A 5dp space also follows the last indicator.
                for (i in 0 until pagerState.pageCount) {
                    if (i == pagerState.currentPage) {
                        Box(
                            modifier = Modifier
                                .width(30.dp)
                                .height(5.dp)
                                .background(
                                    Colors.primary,
                                    RoundedCornerShape(2.5.dp)
                                )
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .size(5.dp)
                                .background(
                                    Colors.darkGray,
                                    CircleShape
                                )
                        )
                    }
                    HSpace(5.dp)
                }
            }
        }
    }
}

@Composable
private fun Gradient() {
    // The column fills the box, so the three bands split its 450dp as 100dp on top, 200dp left for
    // the weighted middle band, and 150dp at the bottom.
    Column(Modifier.fillMaxHeight()) {
        // Dark at the very top, fading to transparent over 100dp.
        Box(
            modifier = Modifier
                .height(100.dp)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Colors.darkBackground,
                            Color.Transparent
                        )
                    )
                )
        )
        // Because startY is infinite (the bottom edge) and endY is 0, the first color sits at the
        // bottom: transparent at the top of this band, darkening down into the solid band below.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Colors.darkBackground,
                            Color.Transparent
                        ),
                        startY = Float.POSITIVE_INFINITY,
                        0F
                    )
                )
        )
        // Solid background behind the labels, so the text stays readable whatever the thumbnail
        // shows.
        Box(
            modifier = Modifier
                .height(150.dp)
                .fillMaxWidth()
                .background(Colors.darkBackground)
        )
    }
}

/**
 * Preview fed by PlaylistPreviewDataProvider, with a local nav controller and a premium-content
 * callback that does nothing.
 */
@Preview
@Composable
private fun HomeNewReleasesPreview(
    @PreviewParameter(PlaylistPreviewDataProvider::class)
    item: PlaylistItem,
) {
    HerogramTheme {
        HomeNewReleasesView(item, rememberNavController()) {}
    }
}
