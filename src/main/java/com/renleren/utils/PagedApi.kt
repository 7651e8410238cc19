/*
 * Turns paged HTTP responses into PagedResults using three paging headers, and gathers every page
 * of a listing into one flat list. convert throws IllegalStateException if a header is absent or
 * not an integer, or if the body is missing. The Result variant rethrows a non-successful response
 * as HttpException, and otherwise throws the stored error. requestAll fetches page 1, works out
 * the page count, then concatenates the remaining pages in order.
 */
package com.renleren.utils

import io.reactivex.Single
import io.reactivex.functions.Predicate
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import kotlin.math.ceil

private const val pageHeader = "X-Paging-Page"

private const val sizeHeader = "X-Paging-Size"

private const val totalHeader = "X-Paging-Total"

fun <T> Response<List<T>>.convert(): PagedResults<T> {
    val page = headers()[pageHeader]?.toIntOrNull() ?: throw IllegalStateException("Header $pageHeader is missing")
    val size = headers()[sizeHeader]?.toIntOrNull() ?: throw IllegalStateException("Header $sizeHeader is missing")
    val total = headers()[totalHeader]?.toIntOrNull() ?: throw IllegalStateException("Header $totalHeader is missing")
    val data = body() ?: throw IllegalStateException("Body is missing!")

    return PagedResults(page, size, total, data)
}

fun <T> Result<List<T>>.convert(): PagedResults<T> {
    return response()?.let {
        if (!it.isSuccessful) throw HttpException(it)
        it.convert()
    } ?: throw error()!!
}

fun <T> requestAll(takeUntil: (PagedResults<out T>) -> Boolean, f: (Int) -> Single<PagedResults<T>>): Single<List<T>> {
    return f(1).flatMap { pageResult ->
        if (pageResult.hasNextPage) {
            // For example, total 45 with pageSize 20 gives ceil(2.25) = 3 pages, so pages 2 and 3
            // are requested.
            val totalPages = ceil(pageResult.total.toDouble() / pageResult.pageSize.toDouble()).toInt()
            val nextPagesRange = (2..totalPages).map(f)

            // Page 1 is re-emitted from the result already in hand instead of being requested
            // again.
            val prefixedNextPages = listOf(Single.just(pageResult)) + nextPagesRange
            // Pages are subscribed one after another, and emission stops after the first page that
            // satisfies takeUntil, with that page included.
            Single.concat(prefixedNextPages)
                    .takeUntil(Predicate { takeUntil(it) })
                    .toList()
        } else {
            Single.just(listOf(pageResult))
        }
    }
            .map { it.flatMap { it.data } }
}

/**
 * Same as the variant above, but with no early stop, so every page is collected.
 */
fun <T> requestAll(f: (Int) -> Single<PagedResults<T>>): Single<List<T>> {
    return f(1).flatMap { pagedResults ->
        if (pagedResults.hasNextPage) {
            val totalPages = ceil(pagedResults.total.toDouble() / pagedResults.pageSize.toDouble()).toInt()
            val nextPagesRange = (2..totalPages).map(f)

            val prefixedNextPages = listOf(Single.just(pagedResults)) + nextPagesRange
            Single.concat(prefixedNextPages).toList()
        } else {
            Single.just(listOf(pagedResults))
        }
    }
            .map { it.flatMap { it.data } }
}
