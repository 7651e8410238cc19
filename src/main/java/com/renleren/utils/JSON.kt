/*
 * Builds a Gson instance whose date handling goes through four TypeAdapters: java.util.Date and
 * threetenbp OffsetDateTime, LocalDate and LocalDateTime. Each adapter writes JSON null for a null
 * value and a formatted string otherwise. On reading, each one consumes a JSON null and returns
 * null, or else parses the next string. The constructor registers the adapters, runs the optional
 * builder block and then creates the Gson once.
 */
package com.renleren.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * JSONing
 *
 * @param offsetDateTimeFormatter DateTimeFormatter for OffsetDateTime (generally ISO-based with offset)
 * @param localDateFormatter DateTimeFormatter for LocalDate (generally ISO-based with no time)
 * @param localDateTimeFormatter DateTimeFormatter for LocalDateTime (generally ISO based with no zone)
 * @param additionalConfig Optionally add more config to the GsonBuilder
 */
@Suppress("unused")
class JSON(
        offsetDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME,
        localDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE,
        localDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME,
        additionalConfig: (GsonBuilder.() -> Unit)? = null
) {

    /**
     * Built with no DateFormat, so Date values are written and read as ISO 8601 through Gson's
     * ISO8601Utils.
     */
    private val dateTypeAdapter = DateTypeAdapter()
    private val offsetDateTimeTypeAdapter = OffsetDateTimeTypeAdapter(offsetDateTimeFormatter)
    private val localDateTypeAdapter = LocalDateTypeAdapter(localDateFormatter)
    private val localDateTimeTypeAdapter = LocalDateTimeTypeAdapter(localDateTimeFormatter)

    /**
     * Gets gson.
     */
    val gson: Gson

    init {
        val builder = GsonBuilder()
                .registerTypeAdapter(Date::class.java, dateTypeAdapter)
                .registerTypeAdapter(OffsetDateTime::class.java, offsetDateTimeTypeAdapter)
                .registerTypeAdapter(LocalDate::class.java, localDateTypeAdapter)
                .registerTypeAdapter(LocalDateTime::class.java, localDateTimeTypeAdapter)

        // Runs after the four adapters are registered and before create, so the caller's block can
        // add further settings to the same builder.
        additionalConfig?.invoke(builder)

        // The Gson is created once here, and every JSON instance owns its own.
        gson = builder.create()
    }

    /**
     * A nested class, not an inner one, so it can be created without a JSON instance.
     */
    class OffsetDateTimeTypeAdapter(private val formatter: DateTimeFormatter) : TypeAdapter<OffsetDateTime>() {
        override fun write(out: JsonWriter, date: OffsetDateTime?) {
            if (date == null) {
                out.nullValue()
            } else {
                out.value(formatter.format(date))
            }
        }

        override fun read(reader: JsonReader): OffsetDateTime? {
            // A JSON null is consumed so the reader moves past it. Any other token falls through
            // to nextString, which throws if the token is neither a string nor a number.
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    return null
                }
            }
            val string = reader.nextString()
            // A string ending in "+0000" has those five characters replaced by "Z" before parsing,
            // because the default ISO_OFFSET_DATE_TIME expects "Z" or an offset with a colon.
            // Offsets such as "+0100" pass through unchanged.
            return OffsetDateTime.parse(if (string.endsWith("+0000")) {
                string.dropLast(5) + "Z"
            } else {
                string
            }, formatter)
        }
    }

    /**
     * An inner class, so it holds a reference to the enclosing JSON and can only be created
     * through a JSON instance.
     */
    inner class LocalDateTypeAdapter(private val formatter: DateTimeFormatter) : TypeAdapter<LocalDate>() {

        override fun write(out: JsonWriter, date: LocalDate?) {
            if (date == null) {
                out.nullValue()
            } else {
                out.value(formatter.format(date))
            }
        }

        override fun read(reader: JsonReader): LocalDate? {
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    return null
                }
            }
            // A failed parse surfaces as threetenbp's DateTimeParseException, not wrapped in a
            // Gson exception as the Date adapter does.
            return LocalDate.parse(reader.nextString(), formatter)
        }
    }

    inner class LocalDateTimeTypeAdapter(private val formatter: DateTimeFormatter) : TypeAdapter<LocalDateTime>() {

        override fun write(out: JsonWriter, date: LocalDateTime?) {
            if (date == null) {
                out.nullValue()
            } else {
                out.value(formatter.format(date))
            }
        }

        @Throws(IOException::class)
        override fun read(reader: JsonReader): LocalDateTime? {
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    return null
                }
            }
            // Parses with the formatter given to the JSON constructor, by default
            // ISO_LOCAL_DATE_TIME, which takes no offset or zone.
            return LocalDateTime.parse(reader.nextString(), formatter)
        }
    }

    /**
     * If a DateFormat is given, it handles both writing and reading; if not, ISO8601Utils handles
     * both.
     */
    class DateTypeAdapter @JvmOverloads constructor(private val dateFormat: DateFormat? = null) : TypeAdapter<Date>() {
        override fun write(out: JsonWriter, date: Date?) {
            if (date == null) {
                out.nullValue()
            } else {
                // Passing true makes ISO8601Utils include milliseconds, and it writes the instant
                // in UTC.
                val value = if (dateFormat != null) dateFormat.format(date) else ISO8601Utils.format(date, true)
                out.value(value)
            }
        }

        override fun read(reader: JsonReader): Date? =
                try {
                    when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> {
                            val date = reader.nextString()
                            try {
                                // ISO8601Utils parses from position 0 of the string. A
                                // ParseException from either parser is wrapped in
                                // JsonParseException.
                                if (dateFormat != null) dateFormat.parse(date) else ISO8601Utils.parse(date, ParsePosition(0))
                            } catch (e: ParseException) {
                                throw JsonParseException(e)
                            }
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    // Any IllegalArgumentException thrown inside the block is rethrown as
                    // JsonParseException, so callers see Gson's parse error type.
                    throw JsonParseException(e)
                }
    }
}
