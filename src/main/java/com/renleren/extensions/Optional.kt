/*
 * Holds one value, which may be null, for destructuring through component1 and prints it as
 * Opt[item].
 */
package com.renleren.extensions

class Optional<out T>(public val item: T) {
    operator fun component1(): T = item

    override fun toString(): String { return "Opt[$item]"
    }
}
