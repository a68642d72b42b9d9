/*
 * Generic response envelope: payload under data, optional paging block beside it.
 */
package com.tellevio.herogram.networking

data class ServerResponse<T>(val data: T, val pagination: Pagination?)
