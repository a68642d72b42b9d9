/*
 * Holds a composable lambda that shows SearchVideoView with a freshly remembered navigation
 * controller.
 */
package com.tellevio.herogram.video.search

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

internal val searchVideoView: @Composable () -> Unit = { SearchVideoView(navController = rememberNavController()) }
