/*
 * Builds a two-tab host, with the keypad at index 0 and the call log at index 1, whose content
 * goes into the container this fragment is placed in. Each tab indicator gets a background
 * selector, font, size and colour. Titles are recoloured at creation and after each tab change so
 * that only the current tab is black. Each change also logs an analytics event for the newly
 * selected tab.
 */
package com.zalletra.ui

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTabHost
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView

import com.zalletra.GACategory
import com.zalletra.GAEvent
import com.zalletra.analytics
import com.zalletra.getDp
import com.zalletra.guestuhost.R

class PhoneContainerFragment : Fragment() {

    private var mTabHost: FragmentTabHost? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val tabHost = FragmentTabHost(activity)
        mTabHost = tabHost
        // Tab fragments are swapped into the parent container's id, so a null container fails
        // here.
        tabHost.setup(activity, childFragmentManager, container!!.id)

        tabHost.addTab(tabHost.newTabSpec("phone").setIndicator("Keypad"), PhoneKeypadFragment::class.java, null)
        tabHost.addTab(tabHost.newTabSpec("call_log").setIndicator("Logs"), PhoneCallLogFragment::class.java, null)

        val tabWidget = tabHost.tabWidget
        // The inclusive range from 0 to childCount - 1 visits each indicator once.
        for (i in 0..tabWidget.childCount - 1) {
            val v = tabHost.tabWidget.getChildAt(i)
            v.setBackgroundResource(R.drawable.custom_tab_bg_selector)
            val tv = v.findViewById<View>(android.R.id.title) as? TextView

            tv?.setTextColor(resources.getColor(R.color.tab_text_color))
            tv?.textSize = 12.5f
            tv?.setTypeface(Typeface.createFromAsset(context!!.assets, "fonts/OpenSans-Semibold.ttf"), Typeface.BOLD)
        }

        // The listener only fires on later changes, so the initial selection is coloured here.
        setTabColor(tabHost)

        tabHost.setOnTabChangedListener(object : TabHost.OnTabChangeListener {
            override fun onTabChanged(tabId: String?) {
                setTabColor(tabHost)
                // These indices follow the order of the addTab calls above.
                when (tabHost.currentTab) {
                    0 -> analytics(GAEvent.TAB_PHONE, GACategory.PHONE)
                    1 -> analytics(GAEvent.TAB_LOGS, GACategory.PHONE)
                }
            }
        })

        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This adds 15dp of horizontal margin around the tab strip.
        lp.setMargins(getDp(15), 0, getDp(15), 0)
        tabWidget.layoutParams = lp

        return tabHost
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mTabHost = null
    }

    private fun setTabColor(tabHost: FragmentTabHost) {
        // This is the last index, and the inclusive range below covers every tab.
        val count = tabHost.tabWidget.childCount - 1
        for (i in 0..count) {
            val selected = i == tabHost.currentTab
            tabHost.tabWidget.getChildAt(i).findViewById<View>(android.R.id.title)?.let {
                if (it is TextView) it.setTextColor(resources.getColor(if (selected) R.color.Black else R.color.interfaceGray))
            }
        }
    }

}
