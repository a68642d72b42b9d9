/*
 * Wraps the cursor for the following page, which may be absent.
 */
package com.tellevio.herogram.networking

data class Pagination(val next: PaginationData?)
