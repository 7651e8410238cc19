/*
 * String values of request states; the repository treats NEW and WORKING as open.
 */
package com.zalletra.requests

class RequestsState {
    companion object {
        const val NEW = "New"
        const val WORKING = "Working"
        const val CLOSED = "Closed"
        const val CANCELLED = "Cancelled"
    }
}
