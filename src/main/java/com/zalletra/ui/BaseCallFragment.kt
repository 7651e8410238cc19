/*
 * Serves as a base for call-screen fragments inside PhoneActivity, pairing UI event streams with
 * the latest voip call state so subclasses react only in a matching state. Subscriptions go into
 * one CompositeDisposable through bind and are cleared in onDestroyView, so they last only as long
 * as the fragment's view. The activity accessors cast and unwrap on every read, so they may only
 * be used while attached to a PhoneActivity whose voipInterface is set.
 */
package com.zalletra.ui

import android.support.v4.app.Fragment
import com.zalletra.mapNotNull
import com.zalletra.voip.CallState
import com.zalletra.voip.PhoneActivity
import com.zalletra.voip.PhoneHelper
import com.zalletra.voip.VoipInterface
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

open class BaseCallFragment : Fragment() {

    companion object {
        const val notesFragmentID = "NOTES_FRAGMENT"
        const val requestsFragmentID = "REQUESTS_FRAGMENT"
        const val chatFragmentID = "CHAT_FRAGMENT"
        const val chatConversationFragmentID = "CONVERSATION_FRAGMENT"
    }

    protected val disposables = CompositeDisposable()

    val phoneActivity: PhoneActivity get() = activity as PhoneActivity
    val voipInterface: VoipInterface get() = phoneActivity.voipInterface!!
    val phoneHelper: PhoneHelper get() = phoneActivity.phoneHelper

    /**
     * withLatestFrom drops every event that comes before voipInterface.state has emitted once,
     * then pairs each later event with the most recent state.
     */
    protected fun Observable<Unit>.whenRinging(): Observable<CallState.InRinging> =
            this
                .withLatestFrom(voipInterface.state, BiFunction { _: Unit, v: CallState -> v })
                .mapNotNull { it as? CallState.InRinging }

    protected fun Observable<Unit>.whenIdle(): Observable<CallState.Idle> =
            this
                .withLatestFrom(voipInterface.state, BiFunction { _: Unit, v: CallState -> v })
                .filterIdle()


    private fun Observable<CallState>.filterIdle(): Observable<CallState.Idle> =
            this.filter { it is CallState.Idle }.cast(CallState.Idle::class.java)

    /**
     * The cast gives null for any non-idle state and the filter removes those pairs, so the second
     * value is never null downstream even though its type stays nullable.
     */
    protected fun Observable<Int>.whenIdleInt(): Observable<Pair<Int, CallState.Idle?>> =
            this
                .withLatestFrom(voipInterface.state, BiFunction { i: Int, v: CallState -> Pair(i, v) })
                .map { Pair(it.first, it.second as? CallState.Idle) }
                .filter { it.second != null }

    fun Disposable.bind(): Boolean = disposables.add(this)

    /** Keeps [disposable] until the view goes ([Disposable.bind] has the same JVM signature). */
    @JvmName("bindDisposable")
    fun bind(disposable: Disposable): Boolean = disposables.add(disposable)

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so bindings made after the view is
        // recreated are still tracked.
        disposables.clear()
    }

    open fun onBackPressed() {
    }
}
