@file:JvmName("SimpleAdapterKt")

package com.renleren.utils

import android.support.v7.util.DiffUtil

internal fun <T> calculateDiff(oldList: List<T>, newList: List<T>, getId: ((T) -> Long)?): DiffUtil.DiffResult {
    return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        // With getId, items match by id. Without it they match by equals, which makes contents
        // equal whenever items match.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = getId?.let { it(oldList[oldItemPosition]) == it(newList[newItemPosition]) } ?: (oldList[oldItemPosition] == newList[newItemPosition])
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
    })
}
