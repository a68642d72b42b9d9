/*
 * A second private no-op callback with no argument and no effect.
 */
package com.tellevio.herogram.video.details

private object EmptyCallbackSecond: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
