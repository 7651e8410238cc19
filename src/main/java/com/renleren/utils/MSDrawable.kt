package com.renleren.utils

import android.content.res.ColorStateList

/**
 * Colours for a view's normal and selected (or checked) states, as a ColorStateList.
 */
class MSDrawable {
    private var selected = 0
    private var normal = 0

    fun selectedColor(color: Int) = apply { selected = color }

    fun normalColor(color: Int) = apply { normal = color }

    fun asColorStateList() = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(selected, selected, normal))
}
