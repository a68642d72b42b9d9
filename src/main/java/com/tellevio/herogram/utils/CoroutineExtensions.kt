/*
 * Runs a block, logging any thrown Throwable before returning it as a failed Result.
 */
package com.tellevio.herogram.utils

import com.tellevio.herogram.logger.Logger

inline fun <R> runCatchingError(block: () -> R): Result<R> {
    return try {
        Result.success(block())
    } catch (e: Throwable) {
        Logger.logError(e)
        Result.failure(e)
    }
}
