// Stand-in for com.external.AnimatedExpandableListView (stubs/): an ExpandableListView with the "WithAnimation" calls
// and the adapter form the app uses; groups open and close at once, without animation. Not the original library.
package com.external

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

class AnimatedExpandableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.expandableListViewStyle)
    : ExpandableListView(context, attrs, defStyleAttr) {

    fun expandGroupWithAnimation(groupPosition: Int) = expandGroup(groupPosition)

    fun collapseGroupWithAnimation(groupPosition: Int) = collapseGroup(groupPosition)

    /** Adapters give their children through getRealChildView / getRealChildrenCount. */
    abstract class AnimatedExpandableListAdapter : BaseExpandableListAdapter() {

        abstract fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?, animating: Boolean, expanding: Boolean): View

        abstract fun getRealChildrenCount(groupPosition: Int): Int

        final override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View =
                getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent, false, false)

        final override fun getChildrenCount(groupPosition: Int) = getRealChildrenCount(groupPosition)
    }
}
