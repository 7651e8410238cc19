/*
 * Collapse listener that ignores every collapse, so one shared instance is enough.
 */
package com.zalletra.guestuhost

import android.widget.ExpandableListView

object NoOpGroupCollapseListener : ExpandableListView.OnGroupCollapseListener {
    override fun onGroupCollapse(groupPosition: Int) {}
}
