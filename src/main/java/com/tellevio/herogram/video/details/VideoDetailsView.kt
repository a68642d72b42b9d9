/*
 * Shows one video's detail screen: VideoDetailsView gets a VideoDetailsViewModel for the id and
 * shows a spinner until the model's video state is set, then a player plus, in portrait, a search
 * header and the info panel. The info panel reads the same model, passes like, dislike and report
 * taps to it, and hides its header while the comment list is expanded. showVideo is the entry
 * point from lists: it logs the click, then either navigates to the videoDetails route or, through
 * opensDirectly, hands premium videos to the caller's callback.
 */
package com.tellevio.herogram.video.details

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.tellevio.herogram.R
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.ConfirmationDialog
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.SearchBar
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.ui.widgets.VerticalLine
import com.tellevio.herogram.utils.agoString
import com.tellevio.herogram.utils.withCount
import com.tellevio.herogram.video.VideoPreviewDataProvider
import com.tellevio.herogram.video.player.VideoPlayerView
import com.tellevio.herogram.video.player.VideoPlayerViewModel
import com.tellevio.herogram.video.services.VideoItem

@Composable
fun VideoDetailsView(navController: NavHostController, videoId: String) {
	// Landscape turns the screen into a full-height player only, dropping the search header and
	// the info panel.
	val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
	
	val context = LocalContext.current
	
	// The factory passes videoId to the model, and viewModel() returns the same instance for this
	// owner across recompositions.
	val model: VideoDetailsViewModel = viewModel(factory = VideoDetailsViewModelFactory(videoId))
	
	val lifecycleOwner = LocalLifecycleOwner.current
	lifecycleOwner.lifecycle.addObserver(model)
	
	// Reading the state value here makes the screen recompose when the model sets the video,
	// moving from the spinner branch to the content.
	val video = model.video.value
	if (video != null) {
		// remember has no key, so the player model is built once, on the first composition where
		// the video is non-null.
		val playerVM = remember { VideoPlayerViewModel(video) }
		lifecycleOwner.lifecycle.addObserver(playerVM)
		
		// In landscape, back clears the forced orientation instead of leaving the screen. In
		// portrait the handler is disabled, so back navigates normally.
		BackHandler(enabled = isLandscape) {
			if (isLandscape) (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
		}
		
		// The modifier chain binds only to the else branch, so portrait gets fillMaxHeight plus
		// status bar padding while landscape gets fillMaxHeight alone.
		Column(
			if (isLandscape) Modifier.fillMaxHeight() else Modifier
				.fillMaxHeight()
				.statusBarsPadding(),
			Arrangement.Top,
			Alignment.Start
		) {
			if (!isLandscape) {
				Row(
					modifier = Modifier.padding(horizontal = 30.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.CenterVertically
				) {
					Image(
						R.mipmap.herogram_icon
					)
					HSpace(10.dp)
					Box(
						Modifier
							.fillMaxWidth()
					) {
						// The search bar is disabled and has empty callbacks, so it only draws;
						// the overlay below it catches the tap.
						Box(Modifier.clickable(enabled = false) { }) {
							SearchBar("", onValueChange = { }, onSearch = { })
						}
						// Transparent overlay that sends taps on the search bar to the search screen
						Box(
							Modifier
								.clickable { navController.navigate("searchVideo") }
								.fillMaxWidth()
								.height(36.dp)
						)
					}
				}
				VSpace(10.dp)
			}
			
			// The player area is black, fills the height in landscape and is 220dp tall in
			// portrait.
			Box(
				Modifier
					.fillMaxWidth()
					.background(Color.Black)
					.then(if (isLandscape) Modifier.fillMaxHeight() else Modifier.height(220.dp)),
				Alignment.TopStart
			) {
				VideoPlayerView(playerVM)
			}
			
			// Keyed on Unit, the effect runs once. The DisposableEffectResult returned by
			// VideoPlayerDisposer runs when this part leaves composition.
			DisposableEffect(Unit) {
				VideoPlayerDisposer(playerVM)
			}
			
			if (!isLandscape) {
				VSpace(10.dp)
				
				VideoInfoView(model)
			}
		}
	}
	else {
		Box(Modifier.fillMaxSize(), Alignment.Center) {
			CircularProgressIndicator()
		}
	}
}

/**
 * Whether showVideo opens [video] rather than asking for the subscription. A missing profile
 * counts as non-premium, so premium videos then take the onPremiumContent path and do not navigate.
 */
fun opensDirectly(video: VideoItem) =
	!video.premium() || UserService.shared.currentProfile()?.isPremium == true

fun showVideo(video: VideoItem, navController: NavController, onPremiumContent: () -> Unit) {
	// The click is logged before the premium check, so premium videos that do not open are counted
	// too.
	AnalyticsService.shared.logEvent("video_clicked", mapOf("id" to video.id))
	
	if (!opensDirectly(video)) {
		onPremiumContent()
		return
	}
	
	// The id goes in as the query argument of the details route.
	navController.navigate("videoDetails?id=${video.id}")
}

@Composable
private fun VideoInfoView(model: VideoDetailsViewModel) {
	// The video must already be set. VideoDetailsView calls this only in its non-null branch, and
	// the preview sets the video first.
	val item = model.video.value!!
	
	// While true, the title, stats and action rows are hidden so the comments get the space;
	// VideoCommentsView flips it through onExpandedChanged.
	var isExpanded by remember { mutableStateOf(false) }
	var reportDialogShown by remember { mutableStateOf(false) }
	
	Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
		if (!isExpanded) {
			Column(
				Modifier
					.padding(horizontal = 30.dp),
				Arrangement.Top,
				Alignment.Start
			) {
				Label(
					text = item.title,
					fontSize = 32.sp,
					fontWeight = FontWeight.SemiBold
				)
				VSpace(10.dp)
				
				Row(
					Modifier.height(15.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.CenterVertically
				) {
					Image(
						id = R.drawable.eye,
						modifier = Modifier
							.width(20.dp)
							.height(17.dp)
					)
					HSpace(10.dp)
					Label(text = "view".withCount(item.viewsCount))
					HSpace(15.dp)
					VerticalLine()
					HSpace(15.dp)
					Image(
						id = R.drawable.calendar_small, modifier = Modifier
							.size(15.dp)
					)
					HSpace(10.dp)
					Label(text = item.createdAt.agoString())
				}
				
				VSpace(20.dp)
				DashedLine()
				
				Row(
					Modifier.padding(vertical = 10.dp),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.CenterVertically
				) {
					// userLiked is nullable, and only true shows the solid icon, so null reads as
					// not liked. The dislike icon below uses the same rule.
					Image(
						id = if (item.userLiked == true) R.drawable.like_solid else R.drawable.like,
						modifier = Modifier.clickable {
							model.likeClicked()
						}
					)
					HSpace(5.dp)
					// Only likes show a count; the dislike icon has none.
					Label(text = item.likes.toString())
					HSpace(30.dp)
					Image(
						id = if (item.userDisliked == true) R.drawable.dislike_solid else R.drawable.dislike,
						modifier = Modifier.clickable {
							model.dislikeClicked()
						}
					)
					// The weighted spacer pushes the report action to the end of the row.
					Spacer(Modifier.weight(1F))
					Row(
						modifier = Modifier.clickable { reportDialogShown = true },
						horizontalArrangement = Arrangement.Start,
						verticalAlignment = Alignment.CenterVertically
					) {
						Image(
							id = R.drawable.flag_solid,
							modifier = Modifier
								.size(20.dp)
						)
						HSpace(5.dp)
						Label(R.string.report)
					}
				}
				
				DashedLine()
			}
		}
		
		// The comments show in both modes; only the header above them toggles.
		VideoCommentsView(
			videoId = item.id,
			isExpanded = isExpanded,
			onExpandedChanged = { isExpanded = it }
		)
		
		// Confirm closes the dialog, then calls onReport. Dismiss only closes it, so nothing is
		// reported.
		if (reportDialogShown) {
			ConfirmationDialog(
				title = "Are you sure?",
				message = "This video will be flagged as inappropriate!",
				onConfirm = {
					reportDialogShown = false
					model.onReport()
				},
				onDismiss = { reportDialogShown = false }
			)
		}
	}
}

@Preview
@Composable private fun VideoDetailsPreview(@PreviewParameter(VideoPreviewDataProvider::class) item: VideoItem) {
	HerogramTheme {
		// The preview builds the model directly and sets its video, skipping the factory and the
		// lifecycle observer, so that the non-null requirement of VideoInfoView holds.
		val model = VideoDetailsViewModel(item.id)
		model.video.value = item
		VideoInfoView(model)
	}
}
