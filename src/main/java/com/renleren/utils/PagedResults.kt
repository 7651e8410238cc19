/*
 * One page of data; hasNextPage is true when total exceeds pageSize times page.
 */
package com.renleren.utils

data class PagedResults<T>(
        var page: Int,
        val pageSize: Int,
        var total: Int,
        val data: List<T>) {
    var hasNextPage: Boolean = total> pageSize*page
    val hasPrevPage: Boolean = page > 1
}
