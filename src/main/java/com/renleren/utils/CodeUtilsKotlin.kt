/*
 * Android helpers, exposed to Java through @JvmStatic, for thread checks and main-thread dispatch,
 * heap headroom, layout callbacks that fire once or until told to stop, numeric EditText setup,
 * the soft keyboard and EmojiCompat startup. Most members keep no state. appVersionCode is read
 * once, on first access, from CFApp.storedContext, so that context must be set before then. The
 * layout helpers remove their own listeners, and two of them return the listener so callers can
 * remove it earlier.
 */
package com.renleren.utils

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.support.text.emoji.EmojiCompat
import android.support.text.emoji.FontRequestEmojiCompatConfig
import android.support.v4.provider.FontRequest
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.renleren.CFApp
import com.zalletra.guestuhost.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Arrays
import java.util.Locale

/*################################################*/
/*############ NEW CODEUTILS IN KOTLIN ############*/
/*################################################*/
typealias CodeUtils = CodeUtilsKotlin

object CodeUtilsKotlin {

    private val TAG = CodeUtilsKotlin::class.java.simpleName

    @JvmStatic
    val appVersionCode: Int by lazy {
        CFApp.storedContext.packageManager.getPackageInfo(CFApp.storedContext.packageName, 0).versionCode
    }


    @JvmStatic fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()
    /**
     * Hashes the vararg array element by element, so the same values in the same order give the
     * same result, and order matters.
     */
    @JvmStatic fun hash(vararg objects: Any): Int = Arrays.hashCode(objects)

    /** Free memory in bytes, minus a 2 MB safety margin, never below zero. */
    @JvmStatic
    val freeMem: Long
        get() {
            val numberFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
            numberFormat.decimalFormatSymbols = numberFormat.decimalFormatSymbols.apply { groupingSeparator = ' ' }
            // Integer division turns bytes into whole kB before formatting; the formatter only
            // feeds the log line.
            val format = { memory: Long -> numberFormat.format(memory / 1024) }

            val runtime = Runtime.getRuntime()
            // This is the room the heap can still grow plus the free part of the current heap: max
            // 256 MB, total 100 MB, free 20 MB gives 176 MB.
            val freeMemory = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()
            val freeMemFormatted = format(freeMemory)
            // With 176 MB free this reports 174 MB; with 1.5 MB free it reports 0.
            val mem = Math.max(0L, freeMemory - 1024 * 2048)

            val totalMem = format(runtime.totalMemory() - runtime.freeMemory())
            val maxMem = format(runtime.maxMemory())
            Log.d(TAG, "getFreeMem: Memory usage: $freeMemFormatted ( $totalMem / $maxMem ) kB. Reporting only: ${format(mem)} kB")

            return mem
        }

    /**
     * Runs the block once, on the next global layout, and only if the observer is alive at
     * registration; otherwise the block never runs. Exceptions are logged, not rethrown.
     */
    @JvmStatic fun <T: View> runOnFirstGlobalLayout(view: T, runnable: T.() -> Unit) {
        try {
            assert(view.viewTreeObserver != null)
            val viewTreeObserver = view.viewTreeObserver
            if (viewTreeObserver.isAlive) view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removal goes through a fresh view.viewTreeObserver, because the observer
                    // captured at registration may no longer be alive.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    runnable.invoke(view)
                }
            })
        } catch (e: Exception) {
            Log.w(TAG, e.message ?: "")
        }
    }

    /**
     * The listener removes itself before running the block, so it fires at most once; the returned
     * listener lets callers cancel it before the first change.
     */
    @JvmStatic fun <T: View> runOnceOnLayoutChange(view: T, runnable: T.() -> Unit): View.OnLayoutChangeListener {
        val listener: View.OnLayoutChangeListener
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                runnable(view)
            }

        }.also { listener = it })
        return listener
    }

    /**
     * The block runs on every layout change until it returns true, which detaches the listener.
     */
    @JvmStatic fun <T: View> runOnLayoutChange(view: T, callable: T.() -> Boolean): View.OnLayoutChangeListener {
        val listener: View.OnLayoutChangeListener
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (callable(view)) {
                    view.removeOnLayoutChangeListener(this)
                }
            }

        }.also { listener = it })
        return listener
    }

    /**
     * Passes a null dialog, so onDone receives null as its DialogInterface.
     */
    @JvmStatic fun setupNumericEditText(editText: EditText, onDone: DialogInterface.OnClickListener?) = setupNumericEditText(null, editText, onDone)

    @JvmStatic fun setupNumericEditText(dialog: AlertDialog?, editText: EditText, onDone: DialogInterface.OnClickListener?) {
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.inputType = 19
        editText.setOnEditorActionListener { _, actionId, event ->
            if (onDone != null) {
                // Done or Search triggers onDone with which set to 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    onDone.onClick(dialog, 0)
                    return@setOnEditorActionListener true
                }

                // Only the press of Enter triggers it, so a press and release pair calls onDone
                // once.
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    onDone.onClick(dialog, 0)
                    return@setOnEditorActionListener true
                }
            }
            // Returning false leaves other actions, and every action when onDone is null, to
            // default handling.
            return@setOnEditorActionListener false
        }
    }

    @JvmStatic fun showKeyboard(editText: EditText) {
        // Focus comes first because the input method shows only for the focused view.
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Uses the view's window token, so any view attached to the target window works.
     */
    @JvmStatic fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Kotlin equality is null-safe: two nulls are equal, and one null is not.
     */
    @JvmStatic fun equals(a: Any?, b: Any?): Boolean {
        return a == b
    }

    const val SIDE_T = "├─"
    const val LONG_L = "└─"

    @JvmStatic fun runOnUIThread(runnable: () -> Unit) {
        if (isMainThread()) {
            runnable()
        } else {
            // Off the main thread the block is posted, so this returns before the block runs.
            Handler(Looper.getMainLooper()).post { runnable() }
        }
    }

    /**
     * Being an extension declared inside the object, this is callable only in the object's scope.
     * setReplaceAll makes EmojiCompat render every emoji, even ones the system font supports;
     * success or failure shows only in the log.
     */
    fun Application.initEmoji() {
        val fontRequest = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs)

        val config = FontRequestEmojiCompatConfig(this, fontRequest)
                .setReplaceAll(true)

        EmojiCompat.init(config)
                .registerInitCallback(object : EmojiCompat.InitCallback() {
                    override fun onInitialized() {
                        Log.i("EmojiCompat", "Initialized")
                    }

                    override fun onFailed(throwable: Throwable?) {
                        Log.w("EmojiCompat", "Init Failed", throwable)
                    }
                })
    }
}

/**
 * Same check as isMainThread, but it fails fast with IllegalStateException instead of returning
 * false.
 */
fun requireMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalStateException("Must be called in the main thread!")
    }
}
