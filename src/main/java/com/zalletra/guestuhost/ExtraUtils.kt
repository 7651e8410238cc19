package com.zalletra.guestuhost

@Suppress("UNUSED")
object ExtraUtils {
    fun formatDist(meters: Float): String = when {
        meters < 1000 -> "${meters.toInt()}m"
        // From 1 to 10 km, one truncated decimal: 2350 gives "2.3km".
        meters < 10000 -> "${formatDec(meters / 1000, 1)}km"
        else -> "${(meters / 1000).toInt()}km"
    }

    fun formatDec(num: Float, decimals: Int): String {
        val l = Math.pow(10.0, decimals.toDouble()).toInt()
        return "${num.toInt()}.${(Math.abs(num * l).toInt() % l)}"
    }
}

// Runs body when c is false; body has to leave the calling scope.
fun guard(c: Boolean, body: () -> Nothing) { if (!c) body() }
