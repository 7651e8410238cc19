/*
 * Builds an Observable of note texts from the notes fragment's view, emitting text only when the
 * send button is tapped. On subscribe it starts three Rx chains: one reacts when keyboardIsHidden
 * reports false, one combines the trimmed-text check with canSend to drive the send button, and
 * one turns throttled send clicks into the latest trimmed text. Their disposables share one
 * CompositeDisposable set on the emitter, so disposing the subscriber stops all three together.
 * The fragment's view must exist when subscribe runs.
 */
package com.zalletra.ui

import android.widget.EditText
import android.widget.ImageView
import com.renleren.extensions.LogCompleted
import com.renleren.extensions.LogErrorConsumer
import com.renleren.extensions.LogSubscribeObservable
import com.renleren.extensions.TrimFunction
import com.renleren.extensions.canLog
import com.renleren.utils.keyboardIsHidden
import com.zalletra.guestuhost.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.internal.AnyToUnit
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit

/**
 * canSend is one input to combineLatest, so the send-button chain does nothing until canSend has
 * emitted at least once.
 */
class NotesSendTextSource(internal val fragment: NotesFragment, private val canSend: Observable<Boolean>): ObservableOnSubscribe<String>{

  override fun subscribe(src: ObservableEmitter<String>) {
    // The !! throws if this is subscribed before the fragment's view is created or after it is
    // destroyed.
    val rootView = fragment.view!!

    // This call is made on the fragment's view, so subscribe is expected to run on the main
    // thread.
    val textObservable = RxTextView.textChanges(rootView.findViewById<EditText>(R.id.edit_text))

    // share() gives the button chain and the click chain one common subscription to the text
    // changes. It does not replay, so a chain that subscribes later sees only changes made after
    // it joins.
    val msgObservable = textObservable.map(TrimFunction).share()

    // The click chain uses throttleFirst with a one-second window, so taps at 0.0 s, 0.4 s and 1.2
    // s let through only the first and third. src is handed to ClearAndEmitConsumer, the only step
    // in these chains that can reach the subscriber. Log hooks are attached only when canLog is
    // set. Each chain ends in map to Unit followed by distinctUntilChanged, so only the first Unit
    // reaches the empty consumer, while the doOnNext side effects before it still run for every
    // value.
    src.setDisposable(CompositeDisposable(
        // Scrolls to the bottom when the keyboard shows up
        rootView.keyboardIsHidden()
            .distinctUntilChanged()
            .filter(IsFalsePredicate)
            .doOnNext(ScrollToBottomConsumer(this))
            .map(BooleanToUnit)
            .distinctUntilChanged()
            .let { if (canLog) it.doOnSubscribe(LogSubscribeObservable<Unit>("SendMsg", "keyboardVisible->ScrollToBottom")) else it }
            .subscribe(Functions.emptyConsumer(),
                LogErrorConsumer<Throwable>("SendMsg", "keyboardVisible->ScrollToBottom"),
                LogCompleted("SendMsg", "keyboardVisible->ScrollToBottom")),
        Observable.combineLatest(
            msgObservable.map(NotBlankFunction).distinctUntilChanged(),
            canSend,
            SendEnabledCombiner()
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SendButtonEnabler(this))
            .map(BooleanToUnit)
            .distinctUntilChanged()
            .let { if (canLog) it.doOnSubscribe(LogSubscribeObservable<Unit>("SendMsg", "Send Btn Enable/Disable")) else it }
            .subscribe(Functions.emptyConsumer(),
                LogErrorConsumer<Throwable>("SendMsg", "Send Btn Enable/Disable"),
                LogCompleted("SendMsg", "Send Btn Enable/Disable")),
        RxView.clicks(fragment.view!!.findViewById<ImageView>(R.id.send_btn)).map(AnyToUnit)
            .throttleFirst(1, TimeUnit.SECONDS)
            .withLatestFrom(msgObservable, BiFunction<Unit, String, String> { _, text -> text })
            .doOnNext(ClearAndEmitConsumer(this, src))
            .let { if (canLog) it.doOnSubscribe(LogSubscribeObservable<Unit>("SendMsg", "Send Btn Text Emitter")) else it }
            .subscribe(Functions.emptyConsumer(),
                LogErrorConsumer<Throwable>("SendMsg", "Send Btn Text Emitter"),
                LogCompleted("SendMsg", "Send Btn Text Emitter"))
    ))
  }
}
