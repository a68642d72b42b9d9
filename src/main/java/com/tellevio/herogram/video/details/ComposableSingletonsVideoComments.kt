/*
 * Stores one composable lambda that fills all available space with the dark background and places
 * a comments view for a fixed video id at its top-start.
 */
package com.tellevio.herogram.video.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tellevio.herogram.ui.theme.Colors

// Shared composable lambda showing the comments view for a sample video.
internal object ComposableSingletonsVideoComments {
  internal val sampleVideoComments: @Composable () -> Unit = {
    Column(modifier = Modifier	.fillMaxSize()
														.background(Colors.darkBackground),
        verticalArrangement = Arrangement.Top, Alignment.Start) {
      // Expansion is fixed here, because isExpanded is a literal false and the change callback
      // ignores every request.
      VideoCommentsView(
          videoId = "123",
          isExpanded = false, onExpandedChanged = { })
    }
  }
}
