package com.tellevio.herogram.networking

/**
 * The body the server sends with a failed status: {"error": "..."}.
 */
data class ErrorResponse(val error: String)
