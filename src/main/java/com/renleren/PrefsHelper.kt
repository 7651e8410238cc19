/*
 * Stores typed values in Android SharedPreferences, mostly through Kotlin property delegates
 * nested in PrefsHelper. Each delegate finds its SharedPreferences from the object owning the
 * property: a PrefsHelper supplies its prefs member, a SharedPreferences is used directly, and any
 * other owner throws IllegalStateException. The key is the delegate's name when one is given, else
 * the property name; StringSetPref and DatePref always use the property name. Each delegate setter
 * writes through a fresh editor and applies it at once, while put and reset hand back an editor
 * the caller must still apply. Optional values mark absence by removing the key or by reading a
 * sentinel default.
 */
package com.renleren

import android.content.SharedPreferences
import android.location.Location

import com.google.gson.reflect.TypeToken
import com.renleren.utils.JSON

import java.lang.reflect.Type
import java.util.Date

import kotlin.reflect.KProperty

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * A null value removes the key instead of storing one, so a later read sees it as absent; the same
 * editor is returned for chaining.
 */
fun SharedPreferences.Editor.putOptLong(key: String, value: Long?): SharedPreferences.Editor =
        if (value == null) remove(key) else putLong(key, value)

/**
 * Same null-removes rule as putOptLong, for Int.
 */
fun SharedPreferences.Editor.putOptInt(key: String, value: Int?): SharedPreferences.Editor =
        if (value == null) remove(key) else putInt(key, value)

/**
 * The same owner-to-prefs lookup that every delegate below repeats inline; error() throws
 * IllegalStateException for any other owner.
 */
fun prefs(thisRef: Any): SharedPreferences = when (thisRef) {
    is PrefsHelper -> thisRef.prefs
    is SharedPreferences -> thisRef
    else -> error("Can't access SharedPreferences object.")
}

/**
 * An explicitly supplied instance wins; only a null sp falls back to looking it up from thisRef.
 */
fun prefs(sp: SharedPreferences?, thisRef: Any): SharedPreferences = sp ?: prefs(thisRef)

/**
 * Encodes latitude and longitude joined by a pipe, e.g. 12.5 and -3.25 become "12.5|-3.25"; no
 * other Location field is kept.
 */
inline fun Location.serialize() = "$latitude|$longitude"

inline fun String.deserializeAsLocation(): Location {
    val parts = split("|")
    return Location("").apply {
        latitude = parts[0].toDouble()
        longitude = parts[1].toDouble()
    }
}

/**
 * Location delegate built on StringSerializer with the pipe format above, keyed on name or the
 * property name.
 */
inline fun locationPref(name: String? = null): PrefsHelper.StringSerializer<Location>
        = PrefsHelper.StringSerializer(name, Location::serialize, String::deserializeAsLocation)

/**
 * Binds this SharedPreferences as the delegate's pref, so reads and writes go to it whatever
 * object owns the property.
 */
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
                // Null elements pass this check; the first element that is neither null nor String
                // aborts the whole call, e.g. setOf("a", 1) throws naming java.lang.Integer.
                val illegal = value.firstOrNull { it != null && it !is String }
                if (illegal != null) {
                    throw IllegalArgumentException("Illegal value array type ${illegal.javaClass.canonicalName} for key \"$key\"")
                }
                // The cast is unchecked, but the loop above has confirmed every non-null element
                // is a String.
                @Suppress("UNCHECKED_CAST")
                editor.putStringSet(key, value as Set<String>)
            }
            is OffsetDateTime -> editor.putString(key, value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)!!)
            is Location -> editor.putString(key, value.serialize())
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    // Returned unapplied: nothing persists until the caller calls apply() or commit(), and a throw
    // part-way leaves earlier pairs pending in an editor that is never returned.
    return editor
}

/**
 * Simplified Shared Preferences manager supporting a bunch of common types, while optionally allowing to set a custom
 * key name.
 *
 * Use OptBooleanPref for the option of having no value, default is null.
 *
 *     ```
 *     var i: Int by IntPref()
 *     var s: String by StringPref("different key")
 *     ```
 *
 * Accessing preferences should be done from a class holding a preferences reference: the class implementing
 * PrefsHelper provides it through the "prefs" member.
 * The delegates can also be used from a SharedPreferences class.
 * Property names can be hardcoded to specify the key in the configurations file.
 *
 * var i: Int by IntPref()
 * var s: String by StringPref("potato")
 * var d by DatePref()
 */
interface PrefsHelper {

    /**
     * Prefs to get values from and set values on.
     */
    val prefs: SharedPreferences

    /**
     * Clears all values of [prefs]; the returned editor still has to be applied.
     */
    fun reset(): SharedPreferences.Editor = prefs.edit().clear()

    /**
     * An absent key reads as default; with the default of null, an absent key reads as null.
     */
    class StringPref(val name: String? = null, val default: String? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): String? =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.run {
                    getString(name ?: property.name, default)
                }

        // The change is applied before the editor is returned, so an assignment to the property
        // stores it.
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().putString(name ?: property.name, value).also { it.apply() }
    }

    /**
     * Takes no name and keys on the property name; an absent key reads as null.
     */
    class StringSetPref {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Set<String>? =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.run {
                    getStringSet(property.name, null)
                }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().putStringSet(property.name, value).also { it.apply() }
    }

    /**
     * When pref is given it is used for every access and thisRef is ignored, which is how
     * booleanPref binds an instance.
     */
    class BooleanPref(val name: String? = null, val default: Boolean = false, val pref: SharedPreferences? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
                (pref ?: when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }).run {
                    getBoolean(name ?: property.name, default)
                }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean): SharedPreferences.Editor =
                (pref ?: when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }).edit().putBoolean(name ?: property.name, value).also { it.apply() }
    }

    /**
     * Keeps a three-state Boolean as an int: 1 for true, 0 for false, and a removed key for null.
     */
    class OptBooleanPref(val name: String? = null) {

        /**
         * Maps 1 to true and -1 to null; any other int, 0 or otherwise, reads as false.
         */
        fun Int.toBool(): Boolean? = if (this == 1) true else if (this == -1) null else false

        operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean? =
                try {
                    // If the key holds a boolean, getInt throws ClassCastException and the catch
                    // below converts it; an owner of neither kind throws here, is caught, and
                    // throws again in the catch's own lookup.
                    when (thisRef) {
                        is PrefsHelper -> thisRef.prefs
                        is SharedPreferences -> thisRef
                        else -> throw IllegalStateException("Can't access SharedPreferences object.")
                    }.run {
                        // getInt's default of -1 turns a missing key into null through toBool.
                        getInt(name ?: property.name, -1).toBool()
                    }
                } catch (e: Exception) {
                    // The key may still hold a value stored as a boolean
                    when (thisRef) {
                        is PrefsHelper -> thisRef.prefs
                        is SharedPreferences -> thisRef
                        else -> throw IllegalStateException("Can't access SharedPreferences object.")
                    }.run {
                        // Only reached when the int read failed; true is rewritten as 1 and
                        // anything else as 0, and the result here is true or false, never null.
                        val default = getBoolean(name ?: property.name, false)
                        val value = if (default == true) 1 else 0

                        // Stores the boolean in the 1/0 int form, so later reads take the int
                        // path.
                        when (thisRef) {
                            is PrefsHelper -> thisRef.prefs
                            is SharedPreferences -> thisRef
                            else -> throw IllegalStateException("Can't access SharedPreferences object.")
                        }.edit().putInt(name ?: property.name, value).apply()

                        // Returns the boolean that was read; later reads use the int just written.
                        default
                    }
                }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().run {
                    val name = name ?: property.name
                    // null gives no int, so the key is removed; true and false become 1 and 0,
                    // matching toBool.
                    val int = value?.run { if (this) 1 else 0 }
                    if (int == null) remove(name) else putInt(name, int)
                }.also { it.apply() }
    }

    /**
     * An absent key reads as default, which is 0 unless given.
     */
    class IntPref(val name: String? = null, val default: Int = 0) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Int =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.run {
                    getInt(name ?: property.name, default)
                }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().putInt(name ?: property.name, value).also { it.apply() }
    }

    class OptIntPref(val name: String? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Int? {
            // contains is checked first because getInt alone cannot tell a stored 0 from an absent
            // key; an absent key gives null.
            val prefs =
                    (when (thisRef) {
                        is PrefsHelper -> thisRef.prefs
                        is SharedPreferences -> thisRef
                        else -> throw IllegalStateException("Can't access SharedPreferences object.")
                    })
                            .takeIf { it.contains(name ?: property.name) }
            return prefs?.getInt(name ?: property.name, 0)
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().apply {
                    val name = name ?: property.name
                    if (value == null) remove(name) else putInt(name, value)
                }.also { it.apply() }
    }

    /**
     * Negative numbers stand for no value: a stored -5 or the absent-key default -1 both read as
     * null and then fall back to default, while 0 counts as a real value.
     */
    class PositiveIntPref(val name: String? = null, val default: Int? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Int? =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                })
                        .getInt(name ?: property.name, -1)
                        .run { if (this < 0) null else this } ?: default

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int?): SharedPreferences.Editor =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                })
                        .edit().run {
                            val name = name ?: property.name
                            // A negative or null value removes the key, so setting -5 and then
                            // reading yields default; 0 is written as is.
                            val valueTidy = value?.let { if (it < 0) null else it }
                            if (valueTidy == null) remove(name) else putInt(name, valueTidy)
                        }.also { it.apply() }
    }

    /**
     * Same rules as PositiveIntPref, with Long storage and a -1L marker.
     */
    class PositiveLongPref(val name: String? = null, val default: Long? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Long? =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                })
                        .getLong(name ?: property.name, -1L)
                        .run { if (this < 0) null else this } ?: default

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Long?): SharedPreferences.Editor =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                })
                        .edit().run {
                            val name = name ?: property.name
                            val valueTidy = value?.let { if (it < 0) null else it }
                            if (valueTidy == null) remove(name) else putLong(name, valueTidy)
                        }.also { it.apply() }
    }

    /**
     * Stores the date as epoch milliseconds under the property name; a null date removes the key.
     */
    class DatePref {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Date? =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.run {
                    // -1 is the absent-key marker, so a key holding -1 reads as null.
                    val timeMilli = getLong(property.name, -1)
                    if (timeMilli != -1L) Date(timeMilli) else null
                }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Date?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().run {
                    val name = property.name
                    val timeMilli = value?.run { time }
                    if (timeMilli == null) remove(name) else putLong(name, timeMilli)
                }.also { it.apply() }
    }

    /**
     * Custom getter and setter for preference, stored as a string.
     */
    class StringSerializer<T>(val name: String? = null, val serializer: (T) -> String, val deserializer: (String) -> T) {
        /**
         * An absent key reads as null without calling the deserializer; exceptions thrown by the
         * deserializer reach the caller.
         */
        operator fun getValue(thisRef: Any, property: KProperty<*>): T? =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }).run {
                    this.getString(name ?: property.name, null)
                            ?.run { deserializer(this) }
                }

        /**
         * A null value skips the serializer and writes a null string, which SharedPreferences
         * treats as removing the key.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T): SharedPreferences.Editor =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                })
                        .edit().putString(name ?: property.name, value?.run { serializer(this) }).also { it.apply() }
    }

    /**
     * Yields a value on every read: the first read of an absent key calls generator and stores its
     * result, so later reads return the same string until it is overwritten or removed.
     */
    class GenerateStringPref(val name: String? = null, val generator: () -> String) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): String =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.run {
                    getString(name ?: property.name, null)
                            ?: generator().also { edit().putString(name ?: property.name, it).apply() }
                }

        /**
         * Writing null clears the key, so the next read generates and stores a new value.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?): SharedPreferences.Editor =
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }.edit().run {
                    putString(name ?: property.name, value)
                }.also { it.apply() }
    }

    /**
     * Stores T as a JSON string written and parsed by the Gson instance on json, with type guiding
     * parsing; an absent key reads as null.
     */
    class JSONPref<T>(val type: Type, val name: String? = null, val json: JSON = JSON()) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): T? = (
                when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }).run {
            this.getString(name ?: property.name, null)?.let { json.gson.fromJson<T>(it, type) } }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T): SharedPreferences.Editor =
                (when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }).edit().run {
            // A null value writes a null string, not the JSON text "null".
            putString(name ?: property.name, value?.let { json.gson.toJson(it) })
        }.also { it.apply() }

        companion object {
            /**
             * The anonymous TypeToken subclass keeps T's full generic type at runtime, e.g.
             * List<String> rather than raw List, so Gson parses elements to the right type;
             * reified is what makes T known here.
             */
            inline fun <reified T> of(name: String? = null, json: JSON = JSON()) = JSONPref<T>(object: TypeToken<T>() {}.type, name, json)
        }
    }
}
