/*
 * Shows requests in two tabs that both host RequestsFragment: an open tab given the states New and
 * Working, and a closed tab given Closed and Cancelled, each under the argument key "state". When
 * the view is created, the fragment warns once if there is no connection, builds and styles the
 * tabs, and subscribes to the repository's request list to write a count under each tab title.
 * Both subscriptions live in disposables, which is cleared in onDestroyView, so they last only as
 * long as the view. Titles are found by child index, so the counters depend on the order of the
 * addTab calls.
 */
package com.zalletra.ui

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTabHost
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renleren.extensions.logError
import com.zalletra.AppTranslationKeys
import com.zalletra.NetworkObservable
import com.zalletra.guestuhost.R
import com.zalletra.tf
import com.zalletra.voip.PhoneActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class RequestsMainFragment: Fragment(){
    /**
     * Read from PhoneActivity once, when the fragment instance is constructed.
     */
    val requestRepo = PhoneActivity.requestRepo
    var disposables = CompositeDisposable()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rq_main_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the CompositeDisposable usable, so a recreated view can
        // add new subscriptions to it.
        disposables.clear()
    }

    private fun showError(message: String){
        AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setNeutralButton(tf(AppTranslationKeys.OK), null)
                .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // firstElement takes only the first connectivity value, so the dialog appears at most once
        // per view creation and later changes are ignored.
        disposables += NetworkObservable.internetConnectionObservable
                .firstElement()
                .subscribe { isConnected ->
                    if (!isConnected) showError("Please check your connection.")
                }
        val openBundle = Bundle()
        openBundle.putStringArrayList("state", arrayListOf("New","Working"))
        val closedBundle = Bundle()
        closedBundle.putStringArrayList("state", arrayListOf("Closed","Cancelled"))

        // setup must run before any addTab call, because it binds the host to the child fragment
        // manager and the realtabcontent container.
        view!!.findViewById<FragmentTabHost>(R.id.tabHost)
            .setup(requireContext(), childFragmentManager, R.id.realtabcontent)

        view!!.findViewById<FragmentTabHost>(R.id.tabHost)
            .addTab(view!!.findViewById<FragmentTabHost>(R.id.tabHost).newTabSpec("open_requests")
                .setIndicator(OPEN_REQUESTS + "\n"), RequestsFragment::class.java, openBundle)
        view!!.findViewById<FragmentTabHost>(R.id.tabHost)
            .addTab(view!!.findViewById<FragmentTabHost>(R.id.tabHost).newTabSpec("closed_requests")
                .setIndicator(CLOSED_REQUESTS + "\n"), RequestsFragment::class.java, closedBundle)

        // Styles each tab child; the range is empty when the widget has no tabs.
        for (i in 0..view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget.childCount - 1) {
            view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget!!.getChildAt(i).setBackgroundResource(R.drawable.custom_tab_bg_selector)
            val tabTitle = view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget!!.getChildAt(i).findViewById<View>(android.R.id.title) as? TextView
            tabTitle?.textSize = 12.5f
            tabTitle?.setTextColor(resources.getColor(R.color.tab_text_color))
            tabTitle?.setTypeface(Typeface.createFromAsset(requireContext().assets, "fonts/OpenSans-Semibold.ttf"), Typeface.BOLD)
            tabTitle?.gravity = Gravity.CENTER
        }
        // Runs after the loop so the selected and unselected colours replace the uniform
        // tab_text_color set above.
        setTabColor(view!!.findViewById<FragmentTabHost>(R.id.tabHost))

        view!!.findViewById<FragmentTabHost>(R.id.tabHost).setOnTabChangedListener {
            // Recolours on every tab change, since the selected tab is only worked out from
            // currentTab inside setTabColor.
            setTabColor(view!!.findViewById(R.id.tabHost))
        }

        // Emissions move to the main thread because updateCounter changes views.
        disposables += requestRepo.bsRequests
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Tab 0 counts New and Working, and tab 1 counts Cancelled and Closed.
                    // Matching ignores case, so "new" also counts, and a request without a state counts
                    // in neither. The indices follow the order of the addTab calls.
                    updateCounter(0, it.filter { dto -> dto.state.equals("New", true) || dto.state.equals("Working", true) }.size)
                    updateCounter(1, it.filter { dto -> dto.state.equals("Cancelled", true) || dto.state.equals("Closed", true) }.size)
                }
                .doOnError {
                    // reset both counters when the requests can't be loaded
                    activity!!.runOnUiThread {
                        updateCounter(0, 0)
                        updateCounter(1, 0)
                    }
                }
                .subscribe(Functions.emptyConsumer(), logError("Requests", "Error when try to count the requests"))
    }

    companion object{
        const val OPEN_REQUESTS = "OPEN REQUESTS"
        const val CLOSED_REQUESTS = "CLOSED REQUESTS"
        /**
         * New subscribers get true by default; in this class only onHiddenChanged emits to it.
         */
        val fragmentIsHidden: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    }

    /**
     * A null count leaves the title as it is. Index 0 writes the open label and any other index
     * writes the closed label, so updateCounter(0, 3) gives "OPEN REQUESTS\n3".
     */
    fun updateCounter(tabToUpdate:Int, count:Int?){
        val tabTitle = view!!.findViewById<FragmentTabHost>(R.id.tabHost)
            .tabWidget.getChildAt(tabToUpdate).findViewById<View>(android.R.id.title) as? TextView
        count?.let{
            when(tabToUpdate){
                0-> tabTitle?.text = OPEN_REQUESTS+ "\n" + "$it"
                else-> tabTitle?.text=  CLOSED_REQUESTS+ "\n" + "$it"
            }
        }
    }

    private fun setTabColor(tabHost: FragmentTabHost) {
        for (i in 0 until tabHost.tabWidget.childCount) {
            // With currentTab 1, tab 0 turns interfaceGray and tab 1 turns Black.
            val isSelected = i == tabHost.currentTab
            val tabTitle = tabHost.tabWidget.getChildAt(i).findViewById<View>(android.R.id.title) as? TextView
            tabTitle?.setTextColor(resources.getColor(if (isSelected) R.color.Black else R.color.interfaceGray))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Emits false only when the fragment becomes visible; hiding it emits nothing.
        if (!hidden) fragmentIsHidden.onNext(false)
    }
}
