/*
 * Holds a calendar date as separate day, month and year integers.
 */
package com.tellevio.herogram.utils

data class DateComponents(
    val day: Int,
    val month: Int,
    val year: Int
)
