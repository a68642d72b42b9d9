/*
 * Lists the two horizontal directions, left and right.
 */
package com.tellevio.herogram.utils

enum class HorizontalDirection {
    LEFT, RIGHT
}
