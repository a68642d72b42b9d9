/*
 * Lists the two vertical directions, UP and DOWN.
 */
package com.tellevio.herogram.utils

enum class VerticalDirection {
    UP,
    DOWN
}
