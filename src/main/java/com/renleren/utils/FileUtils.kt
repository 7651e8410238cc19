package com.renleren.utils

import com.renleren.CFApp
import java.io.File

/**
 * Text files in and out. A path that starts with "@assets/" names a file in the app's assets.
 */
object FileUtils {

    private const val ASSETS_PREFIX = "@assets/"

    @JvmStatic
    fun StrFromFile(path: String): String =
            if (path.startsWith(ASSETS_PREFIX)) CFApp.storedContext.assets.open(path.removePrefix(ASSETS_PREFIX)).bufferedReader().use { it.readText() }
            else StrFromFile(File(path))

    @JvmStatic
    fun StrFromFile(file: File): String = file.readText()

    @JvmStatic
    fun StrToFile(text: String, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
}
