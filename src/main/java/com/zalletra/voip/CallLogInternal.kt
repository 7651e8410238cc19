/*
 * Plain list type that Gson reads the saved call log into.
 */
package com.zalletra.voip

import java.util.ArrayList

open class CallLogInternal : ArrayList<CallLogEntry>()
