@file:JvmName("TranslationsKt")

package com.zalletra

/** Uses the translation selected by the language */
fun tf(key: String, fallback: String? = null): String {
    // Tries the key, then the fallback as a key, then the fallback text itself, then the key.
    return (Translations.translationsMap[GuestPreferences.get().language] as? Map<*, *>)?.let { it[key] as? String ?: it[fallback] as? String } ?: fallback ?: key
}
