/*
 * The three kinds of call a log entry can record.
 */
package com.zalletra.voip

enum class CallLogType {
	Incoming, Outgoing, Missed
}
