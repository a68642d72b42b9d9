/*
 * Compose modifiers that watch UI state and react to its changes without changing layout or
 * drawing. One clears focus when the keyboard closes after it was shown while the element was
 * focused. Two compare a list's first visible item index with the last index they saw and report a
 * direction. One runs an action when scrolling begins. Each uses composed, so remembered values
 * are kept per element, and each effect is keyed on the watched value so it reruns only when that
 * value changes.
 */
package com.tellevio.herogram.utils

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Remove focus from editText if user closed keyboard manually
 */
@OptIn(ExperimentalLayoutApi::class)
fun Modifier.clearFocusOnKeyboardDismiss(): Modifier = composed {
    // Set from focus events below; the keyboard is only watched while this is true.
    var isFocused by remember { mutableStateOf(false) }
    // Without this flag, focusing a field while the keyboard is hidden would clear focus at once;
    // focus is cleared only after the keyboard was shown and then hidden.
    var keyboardAppearedSinceLastFocused by remember { mutableStateOf(false) }
    if (isFocused) {
        val imeIsVisible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        // Restarts whenever keyboard visibility flips.
        LaunchedEffect(imeIsVisible) {
            if (imeIsVisible) {
                keyboardAppearedSinceLastFocused = true
            } else if (keyboardAppearedSinceLastFocused) {
                focusManager.clearFocus()
            }
        }
    }
    onFocusEvent {
        if (isFocused != it.isFocused) {
            isFocused = it.isFocused
            if (isFocused) {
                // Reset on each new focus gain, so an earlier keyboard showing does not count.
                keyboardAppearedSinceLastFocused = false
            }
        }
    }
}

/**
 * Reports the direction whenever the first visible item index of [state] changes.
 */
fun Modifier.onHorizontalScroll(
    state: LazyListState,
    onChange: (direction: HorizontalDirection) -> Unit,
) = composed {
    // Example: old index 2 and new index 5 report RIGHT, then old becomes 5.
    var oldState by remember { mutableStateOf(state.firstVisibleItemIndex) }
    val index = state.firstVisibleItemIndex
    LaunchedEffect(index) {
        if (oldState != index) {
            onChange(if (oldState < index) HorizontalDirection.RIGHT else HorizontalDirection.LEFT)
            oldState = index
        }
    }
    // Returns the receiver unchanged; only the effect does any work.
    this
}

/**
 * Reports the direction whenever the first visible item index of [state] changes.
 */
fun Modifier.onVerticalScroll(
    state: LazyListState,
    onChange: (direction: VerticalDirection) -> Unit,
) = composed {
    var oldState by remember { mutableStateOf(state.firstVisibleItemIndex) }
    val index = state.firstVisibleItemIndex
    LaunchedEffect(index) {
        if (oldState != index) {
            // Moving to a higher index reports DOWN.
            onChange(if (oldState < index) VerticalDirection.DOWN else VerticalDirection.UP)
            oldState = index
        }
    }
    this
}

/**
 * Runs [action] when [state] starts scrolling.
 */
fun Modifier.onScroll(state: ScrollableState, action: () -> Unit) = composed {
    val scrolling = state.isScrollInProgress
    // Runs when scrolling switches from false to true, and on first composition if already
    // scrolling; stopping does nothing.
    LaunchedEffect(scrolling) {
        // The action runs when scrolling starts.
        if (scrolling) action()
    }
    this
}
