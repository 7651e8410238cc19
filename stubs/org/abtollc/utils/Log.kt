// Stand-in for the Abto SIP stack's log settings (stubs/): the stand-in writes no log of its own, so
// the settings change nothing. Not the real SDK.
package org.abtollc.utils

object Log {
    @JvmStatic
    fun setLogLevel(level: Int) {}

    @JvmStatic
    fun setUseFile(useFile: Boolean) {}
}
