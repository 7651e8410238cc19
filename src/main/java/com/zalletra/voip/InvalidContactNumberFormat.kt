/*
 * Exception carrying a message and an optional underlying cause.
 */
package com.zalletra.voip

class InvalidContactNumberFormat(msg: String, cause: Throwable? = null): Exception(msg, cause)
