package com.tellevio.herogram.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes [liveData] while the calling composable is shown: one observer, added when it enters
 * composition (and again when the lifecycle owner or [key] changes) and removed when it leaves.
 */
@Composable
fun <T> ObserveEffect(liveData: LiveData<T>, key: Any? = null, onChanged: (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, key) {
        // Each run makes its own observer, so onDispose removes exactly the one this run added.
        val observer = Observer<T> { onChanged(it) }
        // Bound to the owner, LiveData delivers only while it is at least STARTED.
        liveData.observe(lifecycleOwner, observer)
        onDispose { liveData.removeObserver(observer) }
    }
}
