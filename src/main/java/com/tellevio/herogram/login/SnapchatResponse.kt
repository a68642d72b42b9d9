/*
 * Gson target for the /v1/me reply, with untyped fields under data.
 */
package com.tellevio.herogram.login

data class SnapchatResponse(val data: Map<String, *>)
