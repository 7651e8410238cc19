package com.renleren

import android.content.SharedPreferences
import android.location.Location

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * A null value removes the key, so later reads fall back to their default.
 */
fun SharedPreferences.Editor.putOptLong(key: String, value: Long?): SharedPreferences.Editor =
        if (value == null) remove(key) else putLong(key, value)

fun SharedPreferences.Editor.putOptInt(key: String, value: Int?): SharedPreferences.Editor =
        if (value == null) remove(key) else putInt(key, value)

/**
 * Only a PrefsHelper or a SharedPreferences can supply preferences; any other receiver fails with
 * IllegalStateException.
 */
fun prefs(thisRef: Any): SharedPreferences = when (thisRef) {
    is PrefsHelper -> thisRef.prefs
    is SharedPreferences -> thisRef
    else -> error("Can't access SharedPreferences object.")
}

fun prefs(sp: SharedPreferences?, thisRef: Any): SharedPreferences = sp ?: prefs(thisRef)

inline fun Location.serialize() = "$latitude|$longitude"

/**
 * Expects "lat|lon" as written by serialize, e.g. "38.7|-9.1". A missing separator throws
 * IndexOutOfBoundsException; non-numeric parts throw NumberFormatException.
 */
inline fun String.deserializeAsLocation(): Location {
    val parts = split("|")
    return Location("").apply {
        latitude = parts[0].toDouble()
        longitude = parts[1].toDouble()
    }
}

inline fun locationPref(name: String? = null): PrefsHelper.StringSerializer<Location>
        = PrefsHelper.StringSerializer(name, Location::serialize, String::deserializeAsLocation)

inline fun SharedPreferences.booleanPref(name: String? = null, defaultValue: Boolean = false) =
        PrefsHelper.BooleanPref(name, defaultValue, this)

// Writes each pair with the editor method matching the value's type; null values remove the key.
fun SharedPreferences.put(vararg pairs: Pair<String, Any?>): SharedPreferences.Editor {
    val editor = edit()
    for ((key, value) in pairs) {
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Set<*> -> {
                // Null elements pass this check; the first non-null, non-String element aborts the
                // whole call before the editor is returned.
                val illegal = value.firstOrNull { it != null && it !is String }
                if (illegal != null) {
                    throw IllegalArgumentException("Illegal value array type ${illegal.javaClass.canonicalName} for key \"$key\"")
                }
                @Suppress("UNCHECKED_CAST")
                editor.putStringSet(key, value as Set<String>)
            }
            is OffsetDateTime -> editor.putString(key, value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)!!)
            is Location -> editor.putString(key, value.serialize())
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    // Nothing is persisted here; the caller must apply or commit the returned editor.
    return editor
}
