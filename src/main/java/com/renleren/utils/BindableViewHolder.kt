/*
 * Base for RecyclerView holders: subclasses must bind an item of type M, and recycle does nothing
 * by default.
 */
package com.renleren.utils

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BindableViewHolder<M>(view: View) : RecyclerView.ViewHolder(view) {
    open fun recycle() {}
    abstract fun bind(data: M)
}
