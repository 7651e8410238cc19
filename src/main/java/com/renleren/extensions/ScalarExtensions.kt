/*
 * Small standalone extensions on numbers, booleans, strings and arrays: file-size and decimal
 * formatting, density-based pixel conversion, filtering out empty strings, and null-tolerant text
 * checks. None of them keep state; the dp helpers read only the imported density value.
 */
package com.renleren.extensions

import com.renleren.utils.density
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

/// ----------------- Scalars

fun Long.toReadableFileSize(toMB: Boolean = false, fromKB: Boolean = false): String {
    if (this <= 0) return "0"
    val size: Long = if (fromKB) this * 1024 else this
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    // Picks the unit index as the floor of the log base 1024. For example, 1,536,000 bytes gives
    // 2.05, so index 2; then 1,536,000 / 1024² ≈ 1.46, which the whole-number pattern prints as "1
    // MB". Passing toMB fixes the index at 2.
    val digitGroups = if (toMB) 2 else (log10(size.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
}

fun Int.toReadableFileSize(toMB: Boolean = false, fromKB: Boolean = false) = this.toLong().toReadableFileSize(toMB, fromKB)

fun Int.toHex(): String = Integer.toHexString(this)

fun Int.dpF(): Float = this * density

fun Float.dp(): Int = (this * density).roundToInt()

fun Double.dp(): Int = (this * density).roundToInt()

fun Double.format(decimals: Int) = String.format("%.${decimals}f", this)
fun Float.format(decimals: Int) = String.format("%.${decimals}f", this)

fun Long.toDate() = Date(this)

fun <T : CharSequence> Array<T>.filterNotEmpty(): List<T> = this.mapNotNull { it.takeIf { it.isNotEmpty() } }

fun <T : CharSequence> List<T>.filterNotEmpty(): List<T> = this.mapNotNull { it.takeIf { it.isNotEmpty() } }


/**
 * Returns null when the receiver is false, so the caller can chain ?: for the other branch.
 */
inline fun <R> Boolean.whenTrue(block: () -> R) = if (this) block() else null

inline fun <R> Boolean.whenFalse(block: () -> R) = if (!this) block() else null

fun CharSequence?.hasChars() = !this.isNullOrEmpty()

/**
 * `true` if `this` is not null and `this.trim()` is not empty.
 */
fun CharSequence?.hasText(): Boolean {
    return this != null && this.isNotBlank()
}

/**
 * Empty or null input gives false, and so does any sign or decimal point, as in "-1" or "1.5".
 */
fun CharSequence?.isNumeric() = this != null && this.isNotEmpty() && this.all { it.isDigit() }

fun compare(a: Int, b: Int) = a.compareTo(b)

fun Boolean.log(name: String) = name + ":" + if (this) "√" else "X"

fun Boolean.toChar(): String = if (this) "√" else "X"
