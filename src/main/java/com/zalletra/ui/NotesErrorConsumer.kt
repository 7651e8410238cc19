package com.zalletra.ui

import io.reactivex.functions.Consumer

/**
 * При ошибке загрузки заметок показывает пустое состояние.
 */
internal class NotesErrorConsumer(private val fragment: NotesFragment) : Consumer<Throwable> {
    override fun accept(thr: Throwable) {
        // Posted to the UI thread; a count of 0 means no notes.
        fragment.activity!!.runOnUiThread { fragment.checkIfEmptyStateIsNeeded(0) }
    }
}
