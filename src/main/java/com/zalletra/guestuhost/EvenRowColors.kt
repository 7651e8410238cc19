/*
 * Supplies the colour pair for even rows from listColors: entry 1 first, then entry 0.
 */
package com.zalletra.guestuhost

import android.content.Context

internal class EvenRowColors(private val context: Context) : Function0<Pair<Int, Int>> {

    override fun invoke(): Pair<Int, Int> {
        val colors = context.resources.getIntArray(R.array.listColors)
        return colors[1].to(colors[0])
    }
}
