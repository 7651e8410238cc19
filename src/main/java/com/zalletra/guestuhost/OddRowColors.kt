/*
 * Supplies the colour pair for odd rows from listColors: entry 3, then entry 2. The array needs at
 * least four entries.
 */
package com.zalletra.guestuhost

import android.content.Context

internal class OddRowColors(private val context: Context) : Function0<Pair<Int, Int>> {

    override fun invoke(): Pair<Int, Int> {
        val colors = context.resources.getIntArray(R.array.listColors)
        return colors[3].to(colors[2])
    }
}
