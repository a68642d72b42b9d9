/*
 * Stores two composable lambdas, each drawing one dark-text label, as single shared instances.
 * Both extend RowScope, so they can only be invoked inside Row content.
 */
package com.tellevio.herogram.video.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.widgets.Label

// Labels for the comment's dropdown menu items.
internal object ComposableSingletonsSingleCommentView {
  internal val reportUserLabel: @Composable RowScope.() -> Unit = {
    Label(text = "Report user", color = Colors.darkText)
  }

  internal val blockUserLabel: @Composable RowScope.() -> Unit = {
    Label(text = "Block user", color = Colors.darkText)
  }
}
