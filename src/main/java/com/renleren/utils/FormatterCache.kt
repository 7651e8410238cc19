/*
 * Builds threetenbp DateTimeFormatters for five named styles and keeps them in an in-memory map
 * keyed by locale and style. get looks up the pair first, builds a formatter only on a miss and
 * stores it. The combined date-time styles are made from the cached date and time formatters,
 * joined by a single space.
 */
package com.renleren.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.FormatStyle

/**
 * Helps getting cached instances of DateTimeFormatters for specific date and time styles
 */
object FormatterCache {

    /**
     * Keyed by the pair, so each locale gets its own entry for a style; entries are never removed,
     * so the map holds at most five entries per distinct locale.
     */
    private val cache: MutableMap<Pair<Locale, Style>, DateTimeFormatter> = LinkedHashMap()
    /**
     * The 12-hour pattern with an AM/PM marker is built by ofPattern without a locale, so the
     * marker text follows the default locale, not the locale passed to get.
     */
    private val FMT_12 = DateTimeFormatter.ofPattern("h:mm a")
    private val FMT_24 = DateTimeFormatter.ofPattern("HH:mm")

    enum class Style {
        ShortDate, MediumDate, ShortTime, ShortDateTime, MediumDateShortTime
    }

    /**
     * Returns a formatter for the specific style and locale, reusing a cached instance when one exists.
     */
    fun get(locale: Locale, style: Style): DateTimeFormatter {
        var fmt = cache[locale to style]
        if (fmt == null) {
            fmt = when (style) {
                Style.ShortDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale)
                Style.MediumDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
                // Time is always the fixed 12-hour pattern whatever the locale, so 15:04 comes out
                // as 3:04 followed by the AM/PM marker.
                Style.ShortTime -> FMT_12
                // The recursive get calls cache the part formatters first, so a first request for
                // a locale with ShortDateTime leaves three entries: ShortDate, ShortTime and
                // ShortDateTime.
                Style.ShortDateTime -> DateTimeFormatterBuilder().append(get(locale, Style.ShortDate)).appendLiteral(" ").append(get(locale, Style.ShortTime)).toFormatter()
                Style.MediumDateShortTime -> DateTimeFormatterBuilder().append(get(locale, Style.MediumDate)).appendLiteral(" ").append(get(locale, Style.ShortTime)).toFormatter()
            }
            cache[locale to style] = fmt!!
        }

        return fmt
    }

    private val ptLocale = Locale("pt")

    /**
     * Builds a formatter the same way as get but does not store the result; the combined styles
     * still take their parts from get, so those parts are cached.
     */
    private fun getNew(locale: Locale, style: Style): DateTimeFormatter {

        val fmt = when (style) {
            Style.ShortDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale)
            Style.MediumDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
            Style.ShortTime -> FMT_12
            Style.ShortDateTime -> DateTimeFormatterBuilder().append(get(locale, Style.ShortDate)).appendLiteral(" ").append(get(locale, Style.ShortTime)).toFormatter()
            Style.MediumDateShortTime -> DateTimeFormatterBuilder().append(get(locale, Style.MediumDate)).appendLiteral(" ").append(get(locale, Style.ShortTime)).toFormatter()
        }

        return fmt
    }

    /**
     * Returns a language-only Portuguese locale when the given locale is Portuguese and the JDK's
     * short time pattern for it starts with 'h' (12-hour). Any other locale, or one whose time
     * format is not a SimpleDateFormat, comes back unchanged.
     */
    private fun fixLocale(locale: Locale): Locale {
        val b = locale.language == ptLocale.language && (DateFormat.getTimeInstance(DateFormat.SHORT, locale) as? SimpleDateFormat)?.toPattern()?.first() == 'h'
        return if (b) Locale("pt") else locale
    }

    /**
     * Runs the same test as fixLocale and returns it as a Boolean instead of a replacement locale.
     */
    private fun requiresFixForPT(locale: Locale) = locale.language == ptLocale.language && (DateFormat.getTimeInstance(DateFormat.SHORT, locale) as? SimpleDateFormat)?.toPattern()?.first() == 'h'
}
