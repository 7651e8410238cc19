/*
 * Shows the note thread of one request under a details row, and lets the user send notes, change
 * the request state and open a details dialog. onCreate restores the id and the request JSON from
 * the arguments. onViewCreated sets up the toolbar, the state display, the sender and a loading
 * screen, then posts initAdapter 400 ms later. initAdapter joins the request fetched by id with
 * the repository's bsNotes into adapter rows and starts the 10-second notes refresh. The refresh
 * timer, disposables, firstBsDoOnNext and BtnDetailsAvailable are state shared between these
 * steps, so the timer exists only after initAdapter has run.
 */
package com.zalletra.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.renleren.extensions.logCompleted
import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.extensions.mapNotNull
import com.renleren.utils.CodeUtils
import com.google.gson.Gson
import com.zalletra.App
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.hideKeyboard
import com.zalletra.showKeyboard
import com.zalletra.visible
import com.zalletra.requests.NotesAdapter
import com.zalletra.requests.ParamsAdapter
import com.zalletra.requests.RequestsRepositoryImpl
import com.zalletra.teams.ContentDTO
import com.zalletra.teams.RequestFullDTO
import com.zalletra.teams.RequestItemDTO
import com.zalletra.teams.RequestNoteDTO
import com.zalletra.teams.RequestUpdateStateDTO
import com.zalletra.voip.PhoneActivity
import com.jakewharton.rx.replayingShare

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.chat_fragment.view.*

import org.threeten.bp.OffsetDateTime

/**
 * This is the basic setup of all the chat messages
 */
class NotesFragment(internal var requestIdentifier: String = "", var selectedrequest: RequestsFragment.RequestsVM.Request = Gson().fromJson("{}", RequestsFragment.RequestsVM.Request::class.java)) : BaseCallFragment() {

    /**
     * The request travels through the bundle as Gson JSON, and onCreate reads it back into
     * selectedrequest, so every field the fragment needs must survive a Gson round trip.
     */
    init {
        // Kept by the framework across recreation (rotation, process death), which uses the no-argument constructor.
        arguments = Bundle().apply { putString("id", requestIdentifier); putString("request", Gson().toJson(selectedrequest)) }
    }

    /**
     * Built on the first details tap and kept afterwards; later taps only show it again.
     */
    var dialogUserInfo: Dialog? = null
    /**
     * Becomes true once the combined rows carry a details row; until then the details menu item
     * only shows a toast.
     */
    var BtnDetailsAvailable = false
    /**
     * Read only after BtnDetailsAvailable is true, because reading this lateinit earlier would
     * throw.
     */
    lateinit var requestDetailsObject: RequestsVM
    /**
     * Set on every sent note; nothing in this class resets it.
     */
    var sendScrollDown = false
    /**
     * Assigned only in initAutoRefresh, which runs from the deferred initAdapter. The cancel call
     * in onHiddenChanged depends on that having happened; onDestroyView checks.
     */
    private lateinit var timerAutoRefresh: Timer
    /** Runs the delayed initAdapter of the current view. */
    private val loading = Handler()
    /**
     * Notes count at the previous notes emission (NotesListConsumer).
     */
    var lastNotesCount = 0
    var commentsLabeUpdated: Boolean = false
    var initialScrollDone = false

    /**
     * bsUpdateState is used to refresh the displayed state of the request
     */
    val bsUpdateState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    /**
     * Taken from PhoneActivity's shared repository when the fragment is constructed, so that
     * repository must exist by then.
     */
    val requestsRepo: RequestsRepositoryImpl = PhoneActivity.requestRepo
    /**
     * Drives the status colours; any value other than the four known states leaves the display as
     * it was.
     */
    var actualState: String = selectedrequest.state ?: ""
    var firstBsDoOnNext = true

    var textHint: String = "Type comment here"
        set(value) {
            field = value
            // Uses view!!, so assigning the hint while there is no view throws.
            view!!.edit_text.hint = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the constructor values with the bundle, so a recreated fragment gets the same
        // id and request back.
        requestIdentifier = arguments!!.getString("id", "")
        selectedrequest = Gson().fromJson(arguments!!.getString("request"), RequestsFragment.RequestsVM.Request::class.java)
        actualState = selectedrequest.state ?: ""
    }

    override fun onPause() {
        super.onPause()
        // Tells the application the notes screen is no longer in front; onResume reports which
        // request is shown again.
        App.instance.notesFragmentPaused()
    }

    override fun onResume() {
        super.onResume()
        App.instance.notesFragmentResumed(requestIdentifier)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            // A cancelled Timer cannot be reused, so initAutoRefresh builds a new one; its zero
            // delay also refreshes at once on showing.
            timerAutoRefresh.cancel()
            initAutoRefresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view that goes before its delayed initAdapter ran has no timer yet, and that run is dropped.
        loading.removeCallbacksAndMessages(null)
        if (::timerAutoRefresh.isInitialized) timerAutoRefresh.cancel()
        // The keyboard is hidden through the edit text of the view that is being torn down.
        CodeUtils.hideKeyboard(view!!.edit_text)
    }

    /**
     * Emits the typed text each time the send button is pressed
     */
    private fun onSendText(canSend: Observable<Boolean> = Observable.just(true)): Observable<String> {
        // Each subscription binds one click listener to the send button and enables or disables
        // the button from canSend. Disposing clears both, and view?. allows for a view that is
        // already gone.
        return Observable.create<String> { emitter ->
            val canSendDisposable = canSend.subscribe { enabled -> view!!.send_btn.isEnabled = enabled }
            view!!.send_btn.setOnClickListener {
                // Surrounding blanks are removed, so "  hi " is sent as "hi" and text made only of
                // blanks sends nothing and is left in the field.
                val text = view!!.edit_text.text.toString().trim()
                if (text.isNotEmpty()) {
                    emitter.onNext(text)
                    view!!.edit_text.setText("")
                }
            }
            emitter.setCancellable {
                canSendDisposable.dispose()
                view?.send_btn?.setOnClickListener(null)
            }
        }
    }

    /**
     * This initializes the sender of the notes
     * @see NotesSendTextSource for the typed text
     */
    private fun initSender() {
        // Each emitted note marks a scroll and fires its own sendNote. requestIdentifier.toInt()
        // throws NumberFormatException for a non-numeric id, such as the empty default.
        disposables +=
        Observable.create(NotesSendTextSource(this, Observable.just(true)))
                .doOnNext { note ->
                    sendScrollDown = true
                    // The send subscription is not added to disposables, so leaving the screen does
                    // not cancel it. The list updates only when a later notes refresh brings the note
                    // back; a failed send puts the text back into the emptied field, if the view is
                    // still there.
                    requestsRepo.sendNote(requestIdentifier.toInt(), note).observeOn(AndroidSchedulers.mainThread())
                            .doOnError { view?.edit_text?.run { if (text.isEmpty()) setText(note) } }
                            .subscribe(Functions.emptyConsumer(), logError("Send", "Send message error"))
                }
                .logSubscribe("Send", "Send message error")
                .subscribe(
                        Functions.emptyConsumer(),
                        logError("Send", "Send message error"),
                        logCompleted("Send", "Send message error")
                )
    }

    /**
     * Looks the request up by id in the cached request list. It is true only when unreadNotes is
     * above zero; a null count counts as zero, and a missing list or request gives false.
     */
    fun checkIfWeHaveUnreadMessages(): Boolean {
        if (requestsRepo.bsRequests.hasValue()) {
            val all = requestsRepo.bsRequests.value!!
            val firstOrNull = all.firstOrNull { it.id == requestIdentifier.toInt() }

            firstOrNull?.let {
                if ((firstOrNull.unreadNotes ?: 0) > 0)
                    return true
                else
                    return false
            } ?: return false
        }
        return false
    }

    /**
     * @see RequestsVM for the details on the RequestsVM
     * @see requestsRepo for the details on the RequestsRepositoryImpl
     */
    private fun initAdapter() {
        // The details come from selectedrequest.id, while the refresh and send calls use
        // requestIdentifier.
        val getData = requestsRepo.getRequestByID(selectedrequest.id.toInt()).toObservable()
        val requestObservable = getData.mapNotNull { it.asRequestRows() }
        // Notes are ordered by their createdOn strings, which matches time order only while all
        // timestamps share one format and offset.
        val notesObservable = requestsRepo.bsNotes.mapNotNull { it.sortedBy { note -> note.createdOn }.asRows() }

        // combineLatest emits nothing until the details and at least one notes list have arrived,
        // and then emits again on each new notes list. For example, details D with notes at 10:05
        // and 10:00 gives rows [D, note 10:00, note 10:05].
        val requestDetailsRows = Observables.combineLatest(requestObservable, notesObservable).map {
            val firstRow = it.first
            firstRow?.let {
                requestDetailsObject = firstRow
                BtnDetailsAvailable = true
            }
            // The details row always comes first, so the adapter holds one more row than there are
            // notes.
            listOf(firstRow) + it.second
        }

        // replayingShare lets every consumer share one upstream subscription and hands the latest
        // row list to late subscribers.
        val rows: Observable<List<RequestsVM>> = requestDetailsRows.replayingShare()
        val adapter = NotesAdapter(
                rows,
                activity?.applicationContext!!
        )
        // Stable ids require each row to keep its id across refreshes; the RequestsVM rows carry
        // the note or request id.
        adapter.setHasStableIds(true)
        view!!.chatList.adapter = adapter
        // This second subscription to bsNotes updates the list state on the main thread.
        // NotesListConsumer gets the adapter; NotesErrorConsumer handles errors.
        disposables += requestsRepo.bsNotes
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotesListConsumer(this, adapter), NotesErrorConsumer(this))
        initAutoRefresh()

        (view!!.chatList.adapter as NotesAdapter).notifyDataSetChanged()
    }
    /**
     * Refreshes the notes of the request every 10 seconds
     */
    private fun initAutoRefresh() {
        val task = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread, not the main thread.
                requestsRepo.refreshNotes(requestIdentifier.toInt(), null)
            }
        }
        timerAutoRefresh = Timer()
        // No initial delay and a period of 10000 ms: one refresh right away and then one every 10
        // seconds.
        timerAutoRefresh.schedule(task, 0, 10000)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.chat_app_bar.visible()

        // Only an AppCompatActivity host gets the toolbar and the options menu, so other hosts
        // never offer the details item.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(view.toolbar)
            (activity as AppCompatActivity).supportActionBar?.title = ""
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)

            setHasOptionsMenu(true)
        }
        view.searchLayout.gone()
        view.rq_change_state_to.text = "Change Request State"
        view.otherStateLayout.setOnClickListener(RequestOtherStateClickListener(this))
        // The subject starts with true, so subscribing paints the current state at once;
        // callUpdateState pushes again to repaint.
        disposables += bsUpdateState
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    onNext@ run {
                        // Matching ignores case, so "working" selects the Working colours and
                        // shows "WORKING".
                        if (actualState.equals("New", ignoreCase = true)) {
                            view.statusCircle.setColorFilter(ContextCompat.getColor(context!!, R.color.request_new), android.graphics.PorterDuff.Mode.MULTIPLY)
                            view.otherState.text = "New".toUpperCase()
                            view.otherState.setTextColor(ContextCompat.getColor(context!!, R.color.request_new))
                        } else if (actualState.equals("Working", ignoreCase = true)) {
                            view.statusCircle.setColorFilter(ContextCompat.getColor(context!!, R.color.request_working), android.graphics.PorterDuff.Mode.MULTIPLY)
                            view.otherState.text = "Working".toUpperCase()
                            view.otherState.setTextColor(ContextCompat.getColor(context!!, R.color.request_working))
                        } else if (actualState.equals("Closed", ignoreCase = true)) {
                            view.statusCircle.setColorFilter(ContextCompat.getColor(context!!, R.color.request_closed), android.graphics.PorterDuff.Mode.MULTIPLY)
                            view.otherState.text = "Closed".toUpperCase()
                            view.otherState.setTextColor(ContextCompat.getColor(context!!, R.color.request_closed))
                        } else if (actualState.equals("Cancelled", ignoreCase = true)) {
                            view.statusCircle.setColorFilter(ContextCompat.getColor(context!!, R.color.request_cancelled), android.graphics.PorterDuff.Mode.MULTIPLY)
                            view.otherState.text = "Cancelled".toUpperCase()
                            view.otherState.setTextColor(ContextCompat.getColor(context!!, R.color.request_cancelled))
                        }
                    }
                }
                .subscribe()
        // The sender and loading screen are ready at once; the list comes later through the
        // delayed initAdapter.
        initSender()
        activateUiLoading()
        // initAdapter runs 400 ms later on the main looper and reads view!!; a view gone before
        // then drops that run (onDestroyView).
        loading.postDelayed({
            initAdapter()

        }, 400)
        // Typed notes are capped at inputMaxLength characters.
        view.edit_text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(inputMaxLength))
        view.edit_text.hint = textHint
        view.send_btn.isEnabled = true
        // Tapping anywhere in the input area opens the keyboard for the edit text.
        view.input_group.setOnClickListener { if (view.edit_text != null) view.edit_text.showKeyboard(); }
        view.chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag on the list hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    view.edit_text.hideKeyboard()
                }
            }
        })
        setTitle()
        checkIfRequestNeverOpened(selectedrequest)
    }

    private fun checkIfRequestNeverOpened(selectedrequest: RequestsFragment.RequestsVM.Request) {

        // Marks the request as opened only when wasRead is exactly false; null skips the call.
        if (selectedrequest.wasRead == false)
            disposables += requestsRepo.markRequestAsOpened(requestIdentifier.toInt())
                    .logSubscribe("MarkAsOpened", "MarkRequestAsOpened")
                    .logDispose("MarkAsOpened", "MarkRequestAsOpened")
                    .subscribe(
                            Functions.EMPTY_ACTION,
                            logError("MarkAsOpened", "MarkRequestAsOpened")
                    )
    }

    /**
     * Method that calls the update of state on the REST side
     * @param newState the state that you want to apply to the request. new, working, closed ,cancelled
     */
    internal fun callUpdateState(newState: String) {
        // On success the state returned by the server becomes actualState and the display
        // repaints; a null state becomes "", which matches no branch. A failure is only logged and
        // the display keeps the old state.
        disposables += requestsRepo.updateState(requestIdentifier.toInt(), RequestUpdateStateDTO(newState))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    onSucess@ run {
                        actualState = it.state ?: ""
                        bsUpdateState.onNext(true)
                    }
                }
                .subscribe(Functions.emptyConsumer(), logError("UpdateState", "Update request state error"))

    }

    /**
     * @see createAlertDialogUserInfo for the creation of the dialog
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.menu_request_info -> {
                // Both branches consume the event by returning true.
                if (BtnDetailsAvailable)
                    createAlertDialogUserInfo(selectedrequest, requestDetailsObject)
                else
                    Toast.makeText(context, "Please wait for the loading", Toast.LENGTH_SHORT).show()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Creates the menu on top where the elements like details button is displayed
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.rq_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setTitle() {
        // Shows the request type name, or an empty title when that name is null.
        view!!.toolbar_title.text = selectedrequest.type.name ?: ""
    }

    internal fun setMessagesAsRead(createdOn: String?) {

        // value!! throws if bsNotes has not emitted yet; an empty notes list skips the server
        // call.
        if (requestsRepo.bsNotes.value!!.isNotEmpty()) {
            disposables += requestsRepo.markAllAsRead(requestIdentifier.toInt(), createdOn)
                    .logSubscribe("MarkAsRead", "markAllAsRead")
                    .logDispose("MarkAsRead", "markAllAsRead")
                    .subscribe(
                            Functions.EMPTY_ACTION,
                            logError("MarkAsRead", "markAllAsRead")
                    )
        }
    }

    private fun createAlertDialogUserInfo(selectedRequest: RequestsFragment.RequestsVM.Request, requestDetailsObject: RequestsVM) {
        // The dialog's ParamsAdapter is built once from the arguments of the first call, so later
        // calls reshow that same content.
        if (dialogUserInfo == null) {
            dialogUserInfo = Dialog(context!!)
            dialogUserInfo!!.setContentView(R.layout.layout_dialog_request_user_info)
            // Removing the window background and stretching the width lets the layout draw its own
            // full-width frame.
            dialogUserInfo!!.window!!.setBackgroundDrawable(null)
            dialogUserInfo!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val data = arrayListOf<RequestsFragment.RequestsVM.Request>()
            data.add(selectedRequest)

            val params_rv = dialogUserInfo!!.findViewById<RecyclerView>(R.id.lv_params_rq)
            params_rv.layoutManager = LinearLayoutManager(activity)
            val adapter = ParamsAdapter(data, context!!, requestDetailsObject)
            params_rv.adapter = adapter
            val btn_positive = dialogUserInfo!!.findViewById<Button>(R.id.positive_rq)
            btn_positive.setOnClickListener { dialogUserInfo!!.dismiss() }
            btn_positive.text = "Done"
            dialogUserInfo!!.show()
        } else if (!dialogUserInfo!!.isShowing) {
            dialogUserInfo!!.show()
        }

    }

    /**
     * Only the loading indicator is shown until checkIfEmptyStateIsNeeded switches to the list or
     * the empty state.
     */
    private fun activateUiLoading() {
        view!!.tv_empty_state.text = "Nothing to show..."
        view!!.tv_empty_state.visibility = View.GONE
        view!!.input_group.visibility = View.GONE
        view!!.chatList.visibility = View.GONE
        view!!.ll_loading.visibility = View.VISIBLE
    }

    /**
     * Shows the list or the empty state, ignoring the first update
     * @param rowsCount the count of the current list
     */
    internal fun checkIfEmptyStateIsNeeded(rowsCount: Int?) {
        // The first call only clears the flag. For example, a first call with 3 rows changes
        // nothing, and a second call with 3 rows shows the list and the input.
        if (firstBsDoOnNext) {
            firstBsDoOnNext = false
        } else {
            view!!.state_layout_root.visible()
            view!!.ll_loading.visibility = View.GONE
            view!!.input_group.visibility = View.VISIBLE
            // The adapter count with the details row, so only a failed load (0) shows the empty state.
            if (rowsCount == 0) {
                view!!.chatList.visibility = View.GONE
                view!!.tv_empty_state.visibility = View.VISIBLE
            } else {
                view!!.tv_empty_state.visibility = View.GONE
                view!!.chatList.visibility = View.VISIBLE
            }
        }
    }

    private fun List<RequestNoteDTO>.asRows(): List<RequestsVM> {
        // An empty list maps to no rows. Notes with wasSentByUser false become remote messages;
        // true or null become the user's own. A null id or text throws, and a null createdOn makes
        // the parse of "" throw.
        return takeIf { it.isNotEmpty() }?.map {
            if (it.wasSentByUser == false) {
                RequestsVM.RemoteMessage(it.id!!, it.text!!, OffsetDateTime.parse(it.createdOn ?: ""))
            } else {
                RequestsVM.UserMessage(it.id!!, it.text!!, OffsetDateTime.parse(it.createdOn ?: ""), false)
            }
        } ?: emptyList()
    }

    private fun RequestFullDTO.asRequestRows(): RequestsVM {
        // A null id throws at !!, and a null createdOn is parsed as "", which throws.
        return RequestsVM.RequestDetails(id?.toLong()!!, requestItems, OffsetDateTime.parse(createdOn.orEmpty()), associatedContent)
    }

    internal fun smoothScrollToBottom(recyclerView: RecyclerView) {
        // With 5 rows it scrolls smoothly to position 4; an empty adapter is left alone.
        val count = recyclerView.adapter!!.itemCount
        if (count > 0) {
            recyclerView.smoothScrollToPosition(count - 1)
        }
    }

    private fun scrollToBottom(recyclerView: RecyclerView) {

        // Same target as smoothScrollToBottom, but the list jumps there without animation.
        val count = recyclerView.adapter!!.itemCount
        if (count > 0) {
            recyclerView.scrollToPosition(count - 1)
        }
    }

    //Runs the function at a fixed rate until it returns false
    fun Timer.scheduleAtFixedRate(delayMillis: Long, periodMillis: Long, function: () -> Boolean) {
        // When function returns false, the whole Timer is cancelled, which also drops any other
        // task scheduled on it.
        scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val continueRunning = function()
                if (!continueRunning) this@scheduleAtFixedRate.cancel()
            }
        }, delayMillis, periodMillis)
    }

    /**
     * Row models for NotesAdapter; each row's id is the note or request id that the stable ids
     * rely on.
     */
    open class RequestsVM(open val id: Long) { //VMS ViewModels

        abstract class TextRow(id: Long, open val text: CharSequence) : RequestsVM(id) {
            /**
             * Prints as class name, id and text, for example "RemoteMessage[7:hello]".
             */
            override fun toString() = "${javaClass.simpleName}[$id:$text]"
        }

        abstract class Message(id: Long, text: CharSequence, open val time: OffsetDateTime, open val isPending: Boolean = false) : TextRow(id, text)
        /**
         * A null date becomes OffsetDateTime.MIN as the message time.
         */
        data class RemoteMessage(override val id: Long, override val text: CharSequence, val date: OffsetDateTime?) : Message(id, text, date ?: OffsetDateTime.MIN)
        data class UserMessage(override val id: Long, override val text: CharSequence, val date: OffsetDateTime?, override val isPending: Boolean) : Message(id, text, date ?: OffsetDateTime.MIN, isPending)
        /**
         * The details row; it carries the request items and associated content that the details
         * dialog receives as requestDetailsObject.
         */
        data class RequestDetails(override val id: Long, val requestItems: List<RequestItemDTO>?, val createdOn: OffsetDateTime, val associatedContent: ContentDTO?) : RequestsVM(id)

    }

    companion object {
        /**
         * Character limit applied to the note input through its LengthFilter.
         */
        const val inputMaxLength: Int = 512
    }


}
