// Stand-in for the support library's EmojiCompat (stubs/): text passes through unchanged and init reports success
// at once; no emoji font is loaded. Not the real library.
package android.support.text.emoji

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.provider.FontRequest

class EmojiCompat private constructor() {

    /** Returns [text] unchanged (no EmojiSpans are added). */
    fun process(text: CharSequence): CharSequence = text

    /** [callback] is told, on the main looper, that initialization succeeded. */
    fun registerInitCallback(callback: InitCallback) {
        Handler(Looper.getMainLooper()).post { callback.onInitialized() }
    }

    abstract class InitCallback {
        open fun onInitialized() {}
        open fun onFailed(throwable: Throwable?) {}
    }

    companion object {
        private val shared = EmojiCompat()

        @JvmStatic
        fun init(config: FontRequestEmojiCompatConfig) = shared

        /** Works with or without init(). */
        @JvmStatic
        fun get() = shared
    }
}

class FontRequestEmojiCompatConfig(context: Context, request: FontRequest) {
    fun setReplaceAll(replaceAll: Boolean) = this
}

/** The span type EmojiCompat would put over emoji; process() never adds one here. */
abstract class EmojiSpan
