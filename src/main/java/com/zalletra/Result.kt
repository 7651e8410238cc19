/*
 * Pairs an optional value with an optional error; the secondary constructor builds error-only
 * results.
 */
package com.zalletra

data class Result<T>(val value: T? = null, val error: Throwable? = null) {
    constructor(error: Throwable) : this(null, error)
}
