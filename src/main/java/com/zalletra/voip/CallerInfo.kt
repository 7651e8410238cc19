/*
 * Name and room for a caller; either may be absent.
 */
package com.zalletra.voip

data class CallerInfo(val name: String?, val room: String?)
