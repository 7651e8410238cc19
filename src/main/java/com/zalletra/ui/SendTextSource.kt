/*
 * Turns send-button clicks into a stream of trimmed message texts while keeping the UI in step
 * with the input. Each subscription wires three pipelines to the fragment's view: opening the
 * keyboard scrolls the chat list down, the input and canSend together enable or disable the send
 * button, and clicks read the latest text, clear the field and emit that text. The three
 * subscriptions share one CompositeDisposable set on the emitter, so disposing the subscriber
 * stops all of them. The fragment's view must exist when subscribe runs.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import com.renleren.extensions.canLog
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logError
import com.renleren.extensions.vLogSubscribe
import com.renleren.utils.keyboardIsHidden
import com.zalletra.guestuhost.R
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit

internal class SendTextSource(
    private val fragment: ChatConversationFragment,
    private val canSend: Observable<Boolean>
) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        // Shared so the enable pipeline and the click pipeline read one watcher and see the same
        // trimmed values.
        val textChange =
            RxTextView.textChanges(fragment.view!!.findViewById<EditText>(R.id.edit_text))
                .map({ it.trim().toString() })
                .share()
        emitter.setDisposable(
            CompositeDisposable(
                fragment.view!!.keyboardIsHidden()
                    .distinctUntilChanged()
                    .filter({ it == false })
                    .doOnNext({
                        // Reached only when keyboardIsHidden changes to false, so each opening of
                        // the keyboard scrolls to the newest message.
                        fragment.smoothScrollToBottom(fragment.view!!.findViewById<RecyclerView>(R.id.chatList))
                    })
                    .map({ })
                    .distinctUntilChanged()
                    .let { if (canLog) it.doOnSubscribe { vLogSubscribe("SendMsg", "keyboardVisible->ScrollToBottom") } else it }
                    .subscribe(
                        Functions.emptyConsumer(),
                        logError("SendMsg", "keyboardVisible->ScrollToBottom"),
                        logCompleted("SendMsg", "keyboardVisible->ScrollToBottom")
                    ),
                Observables
                    .combineLatest(
                        textChange
                            .map({
                                // For example, input "  hi " trims to "hi", which is not blank, so
                                // this yields true.
                                it.isNotBlank()
                            })
                            .distinctUntilChanged(), canSend
                    ) { textIsNotBlank: Boolean, canSendBoolean: Boolean ->
                        textIsNotBlank && canSendBoolean
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext({
                        // Enabled only when the text is non-blank and canSend's latest value is
                        // true; combineLatest emits nothing until both sources have emitted once.
                        fragment.view!!.findViewById<ImageView>(R.id.send_btn).setEnabled(it)
                    })
                    .map({ })
                    .distinctUntilChanged()
                    .let { if (canLog) it.doOnSubscribe { vLogSubscribe("SendMsg", "Send Btn Enable/Disable") } else it }
                    .subscribe(
                        Functions.emptyConsumer(),
                        logError("SendMsg", "Send Btn Enable/Disable"),
                        logCompleted("SendMsg", "Send Btn Enable/Disable")
                    ),
                RxView.clicks(fragment.view!!.findViewById<ImageView>(R.id.send_btn))
                    .map(AnyToUnit)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    // each click takes the latest trimmed text
                    .withLatestFrom(textChange, BiFunction<Unit, String, String> { _, text -> text })
                    .doOnNext({
                        // throttleFirst drops clicks that come within one second of a click it let
                        // through. Clearing the field then emits empty text, which disables the
                        // button through the pipeline above.
                        fragment.view!!.findViewById<EditText>(R.id.edit_text).setText("")
                        // The value emitted is the trimmed text that withLatestFrom took before
                        // the field was cleared.
                        emitter.onNext(it)
                    })
                    .let { if (canLog) it.doOnSubscribe { vLogSubscribe("SendMsg", "Send Btn Text Emitter") } else it }
                    .subscribe(
                        Functions.emptyConsumer(),
                        logError("SendMsg", "Send Btn Text Emitter"),
                        logCompleted("SendMsg", "Send Btn Text Emitter")
                    )))
    }
}
