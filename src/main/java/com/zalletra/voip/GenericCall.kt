/*
 * Common view of a call. A call counts as outgoing exactly when it is not incoming, unless an
 * implementation overrides that.
 */
package com.zalletra.voip

interface GenericCall {
    val otherNumber: String
    val otherNumberFormatted: String
    val isFree: Boolean
    val isIncoming: Boolean
    val isOutgoing: Boolean get() = !isIncoming
}
