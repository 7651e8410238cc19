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
