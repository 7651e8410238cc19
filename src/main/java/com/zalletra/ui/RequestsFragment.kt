/*
 * Shows a list of requests taken from a shared repository stream, keeping only those whose state
 * matches one of two states passed in the arguments. When the view is created, the fragment shows
 * a loading spinner, starts a timer that asks the repository to refresh, and attaches an adapter
 * that filters and sorts each emitted list. A second subscription to the same stream switches
 * between the list and an empty-state message. That switch is skipped on the first emission, so
 * the spinner stays up until a later emission arrives. Becoming visible again restarts the timer;
 * destroying the view cancels it and drops the subscriptions.
 */
package com.zalletra.ui

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.renleren.extensions.logError
import com.zalletra.GuestPreferences
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.mapNotNull
import com.zalletra.requests.RequestsAdapter
import com.zalletra.requests.RequestsRepositoryImpl
import com.zalletra.teams.ApplicationDTO
import com.zalletra.teams.ChatUserFullDTO
import com.zalletra.teams.ChatUserHistoryRecordDTO
import com.zalletra.teams.ContentDTO
import com.zalletra.teams.EntityDTO
import com.zalletra.teams.RequestDTO
import com.zalletra.teams.RequestTypeDTO
import com.zalletra.voip.PhoneActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import org.threeten.bp.OffsetDateTime
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class RequestsFragment : Fragment() {

    private lateinit var timerAutoRefresh: Timer
    private val disposables = CompositeDisposable()
    /**
     * Taken from a static on PhoneActivity when the fragment is constructed, so every instance
     * refreshes and reads the same repository.
     */
    val requestRepo: RequestsRepositoryImpl = PhoneActivity.requestRepo
    /**
     * Stays true until checkIfEmptyStateIsNeeded runs for the first time; that first call only
     * clears the flag and changes no views.
     */
    var firstBsDoOnNext: Boolean = true
    /**
     * Both filters read indexes 0 and 1, so this list needs at least two entries.
     */
    var requestState: List<String> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.requests_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must be created with arguments that hold a "state" string list.
        requestState = arguments!!.getStringArrayList("state")

        this.view!!.findViewById<AppBarLayout>(R.id.requests_app_bar).gone()

        activateUiLoading()
        initAutoRefresh()
        setAdapter()

        // Visibility changes forwarded from RequestsMainFragment go through onHiddenChanged, so
        // they restart the timer the same way the fragment's own show and hide do.
        disposables += RequestsMainFragment.fragmentIsHidden.doOnNext { onHiddenChanged(it) }.subscribe()

        // Subscribed after setAdapter, because its doOnNext casts the list's adapter to
        // RequestsAdapter.
        emptyStateObservable()
    }

    /**
     * Hides the fragment tagged requestsFragmentID and adds the notes fragment on top. The
     * transaction goes on the back stack, so pressing back removes the notes and shows the list
     * again.
     */
    fun goToRequestsNotes(fragment: NotesFragment) {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)

        transaction.hide(requireActivity().supportFragmentManager.findFragmentByTag(BaseCallFragment.requestsFragmentID)!!)
        transaction.add(R.id.content, fragment, BaseCallFragment.notesFragmentID)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun emptyStateObservable() {
        // The UI work happens in doOnNext on the main thread. The 500 ms delay only postpones the
        // empty consumer, and any error is logged by logError.
        disposables += requestRepo.bsRequests
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { its ->
                checkIfEmptyStateIsNeeded(its.filter { x -> (x.state.equals(requestState[0], true) || x.state.equals(requestState[1], true)) }.size)

                val recyclerView = view!!.findViewById<RecyclerView>(R.id.requestList)
                (recyclerView.adapter as RequestsAdapter).notifyDataSetChanged()
            }
            .doOnError {
                // An error is shown as if there were zero requests.
                activity!!.runOnUiThread { checkIfEmptyStateIsNeeded(0) }
            }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribe(Functions.emptyConsumer(), logError("Requests", "Error when try to show the requests"))
    }

    /**
     * Hides the spinner, then shows either the list or the empty message.
     */
    internal fun checkIfEmptyStateIsNeeded(requestsCount: Int?) {
        if (firstBsDoOnNext) {
            firstBsDoOnNext = false
            return
        }
        view!!.findViewById<ProgressBar>(R.id.ll_loading_rq).visibility = View.GONE

        // Only an explicit zero shows the empty message; null or any positive count shows the
        // list.
        if (requestsCount != null && requestsCount == 0) {
            view!!.findViewById<RecyclerView>(R.id.requestList).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.tv_empty_state_rq).visibility = View.VISIBLE

        } else {
            view!!.findViewById<AppCompatTextView>(R.id.tv_empty_state_rq).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.requestList).visibility = View.VISIBLE
        }
    }

    // region Auto-refresh

    private fun initAutoRefresh() {
        val timerTaskAutoRefresh = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread rather than the main thread. The entity id is
                // passed as null when the preferences have no app info.
                requestRepo.refreshRequests(GuestPreferences.get().appInfo?.entityId?.toLong(), context!!)
            }
        }
        timerAutoRefresh = Timer()
        // The first refresh runs at once, then every 10,000 ms after the previous run.
        timerAutoRefresh.schedule(timerTaskAutoRefresh, 0, 10000)//10sec
    }

    // endregion

    private fun setAdapter() {
        // First sorts newest lastUpdate first, with a missing lastUpdate ranked as
        // OffsetDateTime.MIN so it goes last. The stable second sort then groups New, Working,
        // Closed and Cancelled in that order, with other states last, keeping newest-first within
        // each group. For example, Working at 10:00, New at 09:00 and New at 11:00 become New
        // 11:00, New 09:00, Working 10:00.
        val adapter = requestRepo.bsRequests
            .mapNotNull { its: List<RequestDTO> ->
                its.filter { x -> ((x.state.equals(requestState[0], true) || x.state.equals(requestState[1], true))) }
                    .sortedByDescending { x -> x.lastUpdate?.let { OffsetDateTime.parse(it) } ?: OffsetDateTime.MIN }
                    .sortedWith(
                        compareByDescending<RequestDTO> { it.state.equals("New", true) }
                            .thenByDescending { it.state.equals("Working", true) }
                            .thenByDescending { it.state.equals("Closed", true) }
                            .thenByDescending { it.state.equals("Cancelled", true) }
                    )
                    .asRows()
            }
            .let { RequestsAdapter(it, activity?.applicationContext!!, this).apply { setHasStableIds(true) } }

        view!!.findViewById<RecyclerView>(R.id.requestList).adapter = adapter
    }

    private fun activateUiLoading() {
        // The message stays hidden until a count reaches checkIfEmptyStateIsNeeded.
        view!!.findViewById<AppCompatTextView>(R.id.tv_empty_state_rq).text = "Nothing to show..."
        view!!.findViewById<AppCompatTextView>(R.id.tv_empty_state_rq).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.requestList).visibility = View.GONE
        view!!.findViewById<ProgressBar>(R.id.ll_loading_rq).visibility = View.VISIBLE
    }

    /**
     * Copies every field into a Request. A null id throws, and the id must convert with toLong.
     */
    private fun List<RequestDTO>.asRows(): List<RequestsVM.Request> =
        if (this.isNotEmpty())
            this.map {
                RequestsVM.Request(
                    id                  = it.id!!.toLong()
                ,   chatUser            = it.chatUser
                ,   sourceApplication   = it.sourceApplication
                ,   targetEntity        = it.targetEntity
                ,   historyRecord       = it.historyRecord
                ,   type                = it.type
                ,   associatedContent   = it.associatedContent
                ,   state               = it.state
                ,   platform            = it.platform
                ,   wasRead             = it.wasRead
                ,   firstReadBy         = it.firstReadBy
                ,   firstReadOn         = it.firstReadOn
                ,   createdOn           = it.createdOn
                ,   updatedOn           = it.updatedOn
                ,   lastUpdate          = it.lastUpdate
                ,   unreadNotes         = it.unreadNotes
                )
            }
            else
                emptyList()


    /**
     * Request is nested inside RequestsVM but does not extend it. As a data class, two Requests
     * are equal when all their fields are equal.
     */
    open class RequestsVM(val id: Long) {

        data class Request(
            val id                  : Long
        ,   val chatUser            : ChatUserFullDTO?
        ,   val sourceApplication   : ApplicationDTO
        ,   val targetEntity        : EntityDTO
        ,   val historyRecord       : ChatUserHistoryRecordDTO?
        ,   val type                : RequestTypeDTO
        ,   val associatedContent   : ContentDTO?
        ,   val state               : String?
        ,   val platform            : String?
        ,   val wasRead             : Boolean?
        ,   val firstReadBy         : Int?
        ,   val firstReadOn         : String?
        ,   val createdOn           : String?
        ,   val updatedOn           : String?
        ,   val lastUpdate          : String?
        ,   val unreadNotes         : Int?
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // A cancelled Timer cannot be scheduled again, which is why initAutoRefresh creates a new
        // one.
        timerAutoRefresh.cancel()
        // The list subscriptions read view!!, so they end with the view; a new view subscribes again.
        disposables.clear()
        // Detaching the adapter ends its subscription to the requests too.
        view!!.findViewById<RecyclerView>(R.id.requestList).adapter = null
    }

    /**
     * Hiding leaves the timer running. Showing cancels the current timer and starts a new one, so
     * a refresh fires immediately.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            timerAutoRefresh.cancel()
            initAutoRefresh()
        }

    }
}
