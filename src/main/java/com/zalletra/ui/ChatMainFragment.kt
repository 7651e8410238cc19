/*
 * Hosts a tab host with two ChatFragment tabs, given a "state" argument of "Open" or "Closed", and
 * keeps each tab title showing how many chats are in that state. onViewCreated builds and styles
 * the tabs, then subscribes to the repository's chat stream. Each emission is split by user state
 * and written into the titles through updateCounter. Subscriptions collect in disposables and are
 * cleared in onDestroyView, so stream callbacks that look up the view stop once the view is gone.
 * setTabColor recolours the titles on every tab change.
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
import com.zalletra.chat.ChatRepositoryImpl
import com.zalletra.guestuhost.R
import com.zalletra.tf
import com.zalletra.voip.PhoneActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class ChatMainFragment : Fragment() {
    var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Read from PhoneActivity when the fragment is constructed, so PhoneActivity.chatRepo must
     * already be set by then.
     */
    val chatRepo: ChatRepositoryImpl = PhoneActivity.chatRepo

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.chat_main_fragment, container, false)

    }

    private fun showError(message: String) {
        AlertDialog.Builder(requireContext()).setMessage(message).setNeutralButton(tf(AppTranslationKeys.OK), null).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // firstElement takes only the first connection value, so the dialog appears at most once
        // per view creation and not on later drops.
        disposables += NetworkObservable.internetConnectionObservable.firstElement().subscribe {
            if (!it) {
                showError("Please check your connection.")
            }
        }
        // Each bundle becomes the arguments of its ChatFragment tab; its "state" text is the same
        // text matched against user state in the chat counting below.
        val openBundle = Bundle()
        openBundle.putString("state", "Open")

        val closedBundle = Bundle()
        closedBundle.putString("state", "Closed")

        // setup must run before addTab; realtabcontent is the container the child fragments are
        // placed into.
        this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).setup(context, childFragmentManager, R.id.realtabcontent)
        // The trailing newline reserves a second title line that updateCounter later fills with
        // the count. The order of the two addTab calls fixes indices 0 and 1 as used by
        // updateCounter.
        this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).addTab(this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).newTabSpec("open_chats").setIndicator(OPEN_CHATS + "\n"), ChatFragment::class.java, openBundle)
        this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).addTab(this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).newTabSpec("closed_chats").setIndicator(CLOSED_CHATS + "\n"), ChatFragment::class.java, closedBundle)
        for (i in 0 .. this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget.childCount - 1) {
            val tab = this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget.getChildAt(i)
            tab.setBackgroundResource(R.drawable.custom_tab_bg_selector)
            val tv = tab.findViewById<View>(android.R.id.title) as? TextView

            tv?.textSize = 12.5f

            tv?.setTextColor(resources.getColor(R.color.tab_text_color))
            tv?.setTypeface(Typeface.createFromAsset(this.requireContext().assets, "fonts/OpenSans-Semibold.ttf"), Typeface.BOLD)
            tv?.gravity = Gravity.CENTER
        }
        // Needed for the initial selection because the listener only fires on changes; these
        // colours replace the tab_text_color set in the loop.
        setTabColor(this.view!!.findViewById<FragmentTabHost>(R.id.tabHost))
        this.view!!.findViewById<FragmentTabHost>(R.id.tabHost).setOnTabChangedListener { tabId ->
            setTabColor(this.view!!.findViewById<FragmentTabHost>(R.id.tabHost))
        }
        // State matching ignores case, and chats whose user or state is null count in neither tab.
        // Example: states "open", "OPEN", "Closed" and null give counts 2 and 1.
        disposables += chatRepo.bsChat.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            it.filter { it.user?.state.equals("Open", true) }.let {
                updateCounter(0, it.size)
            }
            it.filter { it.user?.state.equals("Closed", true) }.let {
                updateCounter(1, it.size)
            }
        }.doOnError {
            activity!!.runOnUiThread {
                updateCounter(0, 0)
                updateCounter(1, 0)
            }
        }.subscribe(Functions.emptyConsumer(), logError("Chats", "Error when try to count the chats"))
    }
    private fun setTabColor(tabHost: FragmentTabHost) {
        for (i in 0..tabHost.tabWidget.childCount - 1) {
            val selected = i == tabHost.currentTab
            val tv = tabHost.tabWidget.getChildAt(i).findViewById<View>(android.R.id.title) as? TextView

            tv?.setTextColor(resources.getColor(if (selected) R.color.Black else R.color.interfaceGray))


        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only false is emitted here, so within this class fragmentIsHidden goes from its default
        // true to false and never back.
        if (!hidden)
            fragmentIsHidden.onNext(false)
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance, and each new
         * subscriber gets the latest value at once.
         */
        val fragmentIsHidden = BehaviorSubject.createDefault(true)
        const val OPEN_CHATS = "OPEN"
        const val CLOSED_CHATS = "CLOSED"
    }

    /**
     * Index 0 is labelled OPEN and any other index CLOSED; a null count leaves the title
     * unchanged. Example: updateCounter(1, 3) sets "CLOSED\n3".
     */
    fun updateCounter(tabToUpdate: Int, count: Int?) {
        val tv = view!!.findViewById<FragmentTabHost>(R.id.tabHost).tabWidget.getChildAt(tabToUpdate).findViewById<View>(android.R.id.title) as? TextView

        count?.also {
            if (tabToUpdate == 0)
                tv?.text = OPEN_CHATS + "\n" + count
            else
                tv?.text = CLOSED_CHATS + "\n" + count
        }
    }

}
