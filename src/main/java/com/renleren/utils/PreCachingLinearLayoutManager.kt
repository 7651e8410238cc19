/*
 * A LinearLayoutManager that always reserves at least 600 pixels of extra layout space beyond the
 * visible area, so that items near the edge are laid out before they scroll into view.
 */
package com.renleren.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import kotlin.math.max

class PreCachingLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context, orientation: Int = VERTICAL, reverseLayout: Boolean = false) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getExtraLayoutSpace(state: RecyclerView.State) = max(600, super.getExtraLayoutSpace(state))

}
