// Stand-in for the Abto SIP stack's codecs (stubs/): the names the app ranks. Not the real SDK.
package org.abtollc.utils.codec

enum class Codec { G729, GSM, PCMU, PCMA, H264, H263_1998 }
