/*
 * Holds the outcome of an operation as either a Success wrapping a value or a Failure wrapping a
 * Throwable. Accessors unwrap it by matching on the subclass, and the chaining callbacks run only
 * for the matching case.
 */
package com.renleren.extensions

/**
 * Result type holding either a value or a Throwable.
 */
@Suppress("UNCHECKED_CAST")
sealed class CFResult<T> {
    class Success<T>(val value: T) : CFResult<T>()
    class Failure<T>(val exception: Throwable) : CFResult<T>()

    val isSuccess: Boolean get() = this !is Failure
    val isFailure: Boolean get() = this is Failure

    fun getOrNull() = when (this) {
        is Success -> value
        is Failure -> null
    }

    /**
     * Rethrows the stored Throwable itself, without wrapping it.
     */
    fun getOrThrow(): T = when (this) {
        is Success -> value
        is Failure -> throw exception
    }

    /**
     * A Success whose value is null also yields defaultValue, because the null from either branch
     * falls through to the elvis operator.
     */
    fun getOrDefault(defaultValue: T) =
        when (this) {
            is Success -> value
            is Failure -> null
        } ?: defaultValue

    fun exceptionOrNull(): Throwable? =
        when (this) {
            is Success -> null
            is Failure -> exception
        }

    fun <R> fold(onSuccess: (value: T) -> R, onFailure: (exception: Throwable) -> R): R =
        when (this) {
            is Success -> onSuccess(value)
            is Failure -> onFailure(exception)
        }

    /**
     * Returns the same instance so that calls chain, as in result.onSuccess { }.onFailure { }.
     */
    fun onFailure(action: (exception: Throwable) -> Unit): CFResult<T> =
        this.apply { exceptionOrNull()?.let(action) }

    fun onSuccess(action: (value: T) -> Unit): CFResult<T> =
        this.apply { if (isSuccess) action((this as Success).value) }

    companion object {
        fun <T> success(value: T) = Success(value)
        fun <T> failure(exception: Throwable) = Failure<T>(exception)
    }

    override fun toString() = when (this) {
        is Success -> "Success($value)"
        is Failure -> "Failure($exception)"
    }
}
