/*
 * Page number and page size carried as the next-page cursor.
 */
package com.tellevio.herogram.networking

data class PaginationData(val page: Int, val limit: Int)
