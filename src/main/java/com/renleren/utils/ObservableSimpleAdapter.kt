/*
 * Keeps this adapter's list in step with an Observable of lists, but only while the adapter is
 * attached to a RecyclerView. Attaching subscribes. Each emission is paired with the list before
 * it, a diff is calculated, and the result is applied on the main thread. Detaching disposes the
 * subscription and clears the items, so the next attach starts from an empty list.
 */
package com.renleren.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

open class ObservableSimpleAdapter<T : Any>(context: Context, private val observable: Observable<List<T>>, getId: (T) -> Long) : SimpleAdapter<T>(context, getId) {
    private var items: List<T> = emptyList()

    override fun getItems() = items

    open fun setItems(items: List<T>) {
        this.items = items
    }

    var disposable: Disposable? = null
    /**
     * The identity hash is added so that log lines from separate instances of the same adapter
     * class can be told apart.
     */
    private val TAG: String by lazy { "${this.javaClass.simpleName}.${System.identityHashCode(this)}" }

    private fun subscribe() {
        // A live subscription already exists, so a repeated attach returns here instead of
        // subscribing twice.
        if (disposable?.isDisposed == false) return

        // Pairs each emitted list with the previous one so a diff can be computed
        disposable = observable.scan(emptyList<T>() to getItems()) { acc, next ->
            acc.second to next
        }
                .doOnNext { (previous, current) -> Log.v(TAG, "next ${previous.size} -> ${current.size}") }
                .filter { (previous, current) -> previous.isNotEmpty() || current.isNotEmpty() }
                .map { (previous, current) -> current to calculateDiff(previous, current, getId) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { (items, diff) ->
                    Log.i(TAG, "Updating adapter…")
                    // When nothing is shown yet, the diff is skipped and a full refresh is used
                    // instead.
                    if (getItems().isNotEmpty()) {
                        setItems(items)
                        diff.dispatchUpdatesTo(this)
                    } else {
                        setItems(items)
                        notifyDataSetChanged()
                    }
                }
                .doOnDispose {
                    // Clearing here makes the next subscribe seed its scan with an empty previous
                    // list.
                    setItems(emptyList())
                }
                .logSubscribe(TAG, "UpdateAdapter")
                .subscribe(Functions.emptyConsumer(), logError(TAG, "UpdateAdapter"), logCompleted(TAG, "UpdateAdapter"))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onAttachedToRecyclerView")
        subscribe()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onDetachedFromRecyclerView")
        disposable?.dispose()
    }
}
