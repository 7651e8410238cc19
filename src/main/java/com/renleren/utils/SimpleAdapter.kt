/*
 * A RecyclerView adapter base that reads every count, view type, id and bound model from the
 * subclass's getItems() list. View type choice and holder creation go to a ViewHolderRegistration,
 * which models() fills. Stable ids are turned on only when a getId function is passed in.
 * calculateDiff compares two lists by getId when one is given, and by plain equality otherwise.
 */
package com.renleren.utils

import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class SimpleAdapter<M : Any>(context: Context, protected val getId: ((M) -> Long)? = null) : RecyclerView.Adapter<BindableViewHolder<M>>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val registrations: ViewHolderRegistration<M> = ViewHolderRegistration()

    abstract fun getItems(): List<M>


    /**
     * Each bind reads getItems() again, so that list must still match what the adapter last
     * reported to RecyclerView.
     */
    override fun onBindViewHolder(holder: BindableViewHolder<M>, position: Int) = holder.bind(getItems()[position])
    override fun onViewRecycled(holder: BindableViewHolder<M>) = holder.recycle()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<M> {
        return registrations.onCreateViewHolder(parent, viewType, layoutInflater)
    }

    override fun getItemId(position: Int) = getId?.invoke(getItems()[position]) ?: RecyclerView.NO_ID

    init {
        // Stable ids are tied to whether getId exists; setting this in init keeps it ahead of any
        // observer registration, after which RecyclerView rejects the call.
        setHasStableIds(getId != null)
    }

    override fun getItemViewType(position: Int) = registrations.getItemViewType(getItems()[position])

    override fun getItemCount() = getItems().size

    /**
     * Returns this so that view type registrations can be chained onto construction before any
     * holder is created.
     */
    fun models(block: ViewHolderRegistration<M>.() -> Unit): SimpleAdapter<M> {
        block.invoke(registrations)
        return this
    }
}

internal fun <T> calculateDiff(oldList: List<T>, newList: List<T>, getId: ((T) -> Long)?): DiffUtil.DiffResult {
    return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        // Without getId, an item whose fields changed counts as a different item, so it shows as a
        // remove plus an insert rather than a change.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = getId?.let { it(oldList[oldItemPosition]) == it(newList[newItemPosition]) } ?: (oldList[oldItemPosition] == newList[newItemPosition])
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
    })
}
