package com.zalletra

import com.renleren.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Translations {
    companion object {
        /** First level keys are the language codes. The second level are keys and translations. */
        val translationsMap: Map<String, Any> by lazy {
            // The file is read and parsed once, on first access; later lookups reuse the same map.
            val json = FileUtils.StrFromFile("@assets/translations.json")
            Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
        }
    }
}

/** Uses the translation selected by the language */
fun tf(key: String, fallback: String? = null): String {
    // Tries the key, then the fallback as a key, then the fallback text itself, then the key.
    return (Translations.translationsMap[GuestPreferences.get().language] as? Map<*, *>)?.let { it[key] as? String ?: it[fallback] as? String } ?: fallback ?: key
}
