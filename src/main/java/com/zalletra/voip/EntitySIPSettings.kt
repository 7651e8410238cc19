/*
 * SIP is either off or on with a host, optional lists of allowed prefixes and required Wi-Fi
 * networks, and a TCP signalling flag that defaults to false.
 */
package com.zalletra.voip

sealed class EntitySIPSettings {
    /**
     * True for every Enabled instance, because Disabled is the only other case.
     */
    val isEnabled get() = this != Disabled

    object Disabled : EntitySIPSettings() {
        override fun toString() = "SIP:Disabled"
    }

    class Enabled(val host: String,
                  val allowedPrefixes: List<String>?,
                  val requiredWifis: List<String>?,
                  val sipTcpSignalling: Boolean = false
    ) : EntitySIPSettings() {

        override fun toString() = "SIP[$host, [${requiredWifis}], [${allowedPrefixes}]]"
    }
}
