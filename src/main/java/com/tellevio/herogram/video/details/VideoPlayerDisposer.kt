/*
 * Lets a Compose DisposableEffect call the player view model's onDispose when the effect leaves
 * composition.
 */
package com.tellevio.herogram.video.details

import androidx.compose.runtime.DisposableEffectResult

import com.tellevio.herogram.video.player.VideoPlayerViewModel

class VideoPlayerDisposer(
    private val playerVM: VideoPlayerViewModel,
): DisposableEffectResult {

    override fun dispose() {
        playerVM.onDispose()
    }
}
