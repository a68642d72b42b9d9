/*
 * Carries the user-facing message built by the async call bridge.
 */
package com.tellevio.herogram.networking

class APIException(message: String) : Exception(message)
