package com.tellevio.herogram.video.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/**
 * The destination "videoDetails?id={id}": details of the video whose id the route carries. The id
 * is read once, so the screen keeps it while it animates out.
 */
@Composable
fun VideoDetailsRoute(navController: NavHostController) {
    // Without a current entry or an id argument the function returns and the destination draws
    // nothing.
    val videoId = remember { navController.currentBackStackEntry?.arguments?.getString("id") } ?: return
    VideoDetailsView(navController, videoId)
}
