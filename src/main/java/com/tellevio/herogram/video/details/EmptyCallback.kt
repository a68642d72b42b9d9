/*
 * A private no-op callback that takes no argument and does nothing.
 */
package com.tellevio.herogram.video.details

private object EmptyCallback: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
