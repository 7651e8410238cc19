/*
 * On any stream error, posts a call to checkIfEmptyStateIsNeeded with 0 onto the fragment's UI
 * thread.
 */
package com.zalletra.ui

import io.reactivex.functions.Consumer

internal class ConversationErrorConsumer(private val fragment: ChatConversationFragment) : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {
        fragment.activity!!.runOnUiThread(Runnable { fragment.checkIfEmptyStateIsNeeded(0) })
    }
}
