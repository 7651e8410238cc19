/*
 * Forwards key-value pairs and "FBLogger"-tagged info messages to the shared Log utility.
 */
package com.zalletra.voip

import com.renleren.utils.Log

object FBLogger {

	fun put(key: String, value: String) {
		Log.put(key, value)
	}

	fun log(msg: String) = Log.i("FBLogger", msg)

}
