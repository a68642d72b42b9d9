/*
 * A private callback that accepts a String and discards it unused.
 */
package com.tellevio.herogram.video.details

private object IgnoreString: (String) -> Unit {
    override fun invoke(it: String) {
        // Do nothing
    }
}
