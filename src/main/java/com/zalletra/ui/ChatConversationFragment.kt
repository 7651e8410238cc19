package com.zalletra.ui

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.utils.CodeUtils
import com.google.gson.Gson
import com.zalletra.App
import com.zalletra.GuestPreferences
import com.zalletra.chat.ChatConversationAdapter
import com.zalletra.chat.ChatParamsAdapter
import com.zalletra.chat.ChatRepositoryImpl
import com.zalletra.guestuhost.R
import com.zalletra.hideKeyboard
import com.zalletra.gone
import com.zalletra.mapNotNull
import com.zalletra.showKeyboard
import com.zalletra.teams.ChatMessageFullDTO
import com.zalletra.teams.ChatUserUpdateStateDTO
import com.zalletra.visible
import com.zalletra.voip.PhoneActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.chat_fragment.*
import kotlinx.android.synthetic.main.chat_fragment.view.*
import org.threeten.bp.OffsetDateTime
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Shows one conversation: a list fed by chatRepo.bsConversation, a text box whose sends go to
 * chatRepo.sendMessage, a background refresh every 10 seconds, and a state badge redrawn through
 * bsUpdateState. The default parameters let the class be built with no arguments; onCreate then
 * reads the id and chat back from the arguments bundle.
 */
class ChatConversationFragment(
        id: String = "",
        chat: ChatFragment.ChatVM.chat = ChatFragment.ChatVM.chat(0, null, null, null, null, null)
) : BaseCallFragment() {

    /**
     * The chat is stored as Gson JSON under "chat" and decoded again in onCreate.
     */
    init {
        // Kept by the framework across recreation (rotation, process death), which uses the no-argument constructor.
        arguments = Bundle().apply { putString("id", id); putString("chat", Gson().toJson(chat)) }
    }

    /**
     * Replaced in onCreate by the "id" argument. It is the key for sending, refreshing, marking as
     * read, state updates and the unread lookup in bsChat.
     */
    internal var conversationIdentifier: String = id
    var selectedChat: ChatFragment.ChatVM.chat = chat

    /**
     * First assigned by initAutoRefresh inside the delayed initAdapter. Each call to
     * initAutoRefresh replaces it with a new Timer, so the previous timer has to be cancelled
     * first or its refresh keeps running.
     */
    private lateinit var timerAutoRefresh: Timer
    /** Runs the delayed initAdapter of the current view. */
    private val loading = Handler()
    /**
     * Built on the first menu tap by createAlertDialogUserInfo and reused after that.
     */
    var dialogUserInfo: Dialog? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the refresh restarts. A cancelled java.util.Timer
        // cannot take new tasks, so initAutoRefresh creates a fresh Timer, which refreshes at
        // once.
        if( !hidden ) {
            timerAutoRefresh.cancel()
            initAutoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationIdentifier = arguments!!.getString("id", "")
        selectedChat = Gson().fromJson(arguments!!.getString("chat"), ChatFragment.ChatVM.chat::class.java)
        // If the restored chat has no user, this is "", so the badge keeps its layout look until a
        // state update succeeds.
        actualState = selectedChat.user?.state ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Tells App which conversation is in the foreground; onPause reports that it has left.
        App.instance.chatConversationFragmentResumed(conversationIdentifier)
    }

    override fun onPause() {
        super.onPause()
        App.instance.chatConversationFragmentPaused()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view that goes before its delayed initAdapter ran has no timer yet, and that run is dropped.
        loading.removeCallbacksAndMessages(null)
        if (::timerAutoRefresh.isInitialized) timerAutoRefresh.cancel()
        CodeUtils.hideKeyboard(view!!.edit_text)
    }

    /**
     * Applied as an InputFilter.LengthFilter in onViewCreated, so typed or pasted text is cut at
     * 512 characters.
     */
    open val inputMaxLength = 512
    /**
     * Set on the first non-empty list, so the first load jumps to the bottom once.
     */
    var initialScrollDone = false
    /**
     * Set for each sent message. The next conversation emission scrolls to the end and clears it.
     */
    var sendScrollDown = false
    /**
     * Size of the previous emission. Any change forces a scroll: for example, 5 then 6 messages
     * scrolls, while 5 then 5 does not unless another trigger applies.
     */
    var lastConversationCount = 0
    /**
     * Works only as a signal, and its Boolean is ignored. It starts as true, so the badge is drawn
     * once, from actualState, as soon as onViewCreated subscribes.
     */
    val bsUpdateState = BehaviorSubject.createDefault<Boolean>(true)
    val chatRepo: ChatRepositoryImpl = PhoneActivity.chatRepo

    // Emits the typed text each time the send button is pressed
    private fun onSendText(canSend: Observable<Boolean> = Observable.just(true)): Observable<String> =
            Observable.create<String> { emitter ->
                emitter.setDisposable(canSend.subscribe { send_btn.isEnabled = it })
                // The text is trimmed first. Whitespace-only input emits nothing and stays in the
                // field; otherwise the field is cleared only after the text has been emitted.
                send_btn.setOnClickListener {
                    val text = edit_text.text.toString().trim()
                    if (text.isNotEmpty()) {
                        emitter.onNext(text)
                        edit_text.setText("")
                    }
                }
            }

    private fun initSender() {
        // Each message emitted by SendTextSource (given this fragment and an always-true enable
        // signal) sets sendScrollDown and starts its own send.
        disposables += Observable.create(SendTextSource(this, Observable.just(true)))
                .doOnNext { message ->
                    sendScrollDown = true
                    // Not disposed with the view, so leaving the screen does not cancel the send; a failed
                    // send puts the text back into the emptied field, if the view is still there.
                    chatRepo.sendMessage(conversationIdentifier, message).observeOn(AndroidSchedulers.mainThread())
                            .doOnError { view?.edit_text?.run { if (text.isEmpty()) setText(message) } }
                            .subscribe(Functions.emptyConsumer(), logError("Send", "Send message error"))
                }
                .logSubscribe("Send", "Send message error")
                .subscribe(Functions.emptyConsumer(), logError("Send", "Send message error"), logCompleted("Send", "Send message error"))
    }

    /**
     * Reads the latest bsChat value. It is true only if this conversation is listed with an unread
     * count above zero. Returns false when the subject holds no value, the conversation is
     * missing, or the count is null.
     */
    private fun checkIfWeHaveUnreadMessages(): Boolean {

        if( chatRepo.bsChat.hasValue()){
           // Elvis binds tighter than ">", so a null count is compared as 0.
           if( (chatRepo.bsChat.value!!.firstOrNull{ it.id == conversationIdentifier}?.unreadMessages)?:0 > 0){
               return true
           }
        }
        return false
    }

    /**
     * Last known state text. Only "Open" and "Closed" (any case) change the badge; other values
     * leave its current look.
     */
    var actualState = selectedChat.user?.state?: ""

    /**
     * Runs 250 ms after onViewCreated, through loading. It starts the refresh timer, connects the
     * adapter, and subscribes a second time to bsConversation to handle scrolling, the empty state
     * and read marking.
     */
    private fun initAdapter() {

        initAutoRefresh()

        // createdOn is a String, so sortedBy orders rows by that text, and null createdOn values
        // sort first. asRows then turns each DTO into a row.
        ChatConversationAdapter(chatRepo.bsConversation.mapNotNull { asRows(it.sortedBy { message -> message.createdOn }) }, activity?.applicationContext!!).also {

            // Stable ids let RecyclerView keep item views matched to rows across
            // notifyDataSetChanged.
            it.setHasStableIds(true)
            view!!.chatList.adapter = it

            // doOnNext runs on the main thread for each list, including the value BehaviorSubject
            // replays on subscription. The following delay only postpones delivery to the empty
            // consumer.
            disposables += chatRepo.bsConversation.observeOn(AndroidSchedulers.mainThread()).doOnNext {
                checkIfEmptyStateIsNeeded(it.size)

                var justInitialized = false
                if (it.isNotEmpty()) {
                    if (!initialScrollDone) {
                        justInitialized = true
                        initialScrollDone = true
                    }
                }

                if (it.isNotEmpty()) {
                    // Any one of these scrolls to the last row: the first non-empty load, a
                    // pending send, unread messages, or a changed size.
                    if(justInitialized || sendScrollDown || checkIfWeHaveUnreadMessages() || it.size != lastConversationCount ){
                        view!!.chatList.scrollToPosition(it.size-1)
                        sendScrollDown = false
                    }
                }

                lastConversationCount = it.size

                // If there are unread messages, everything up to the newest createdOn is marked as
                // read. The chat list is then refreshed so that bsChat's unread count can drop.
                if (it.isNotEmpty() && checkIfWeHaveUnreadMessages()) {
                    val lastMsg = it.sortedBy { message -> message.createdOn }.last()
                    setMessagesAsRead(lastMsg.createdOn)
                    chatRepo.refreshChat(GuestPreferences.get().appInfo?.entityId?.toLong(), getContext()!!)
                }

            }.doOnError { checkIfEmptyStateIsNeeded(null) }.delay(500, TimeUnit.MILLISECONDS).subscribe(Functions.emptyConsumer(), logError("Conversation", "Conversation stream error"))

            (view!!.chatList.adapter as ChatConversationAdapter).notifyDataSetChanged()
        }
    }

    // Refreshes the conversation every 10 seconds
    private fun initAutoRefresh() {
        // TimerTask.run executes on the Timer's own background thread, not on the main thread.
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                chatRepo.refreshConversation(conversationIdentifier, GuestPreferences.get().appInfo?.entityId?.toLong() )
            }
        }

        timerAutoRefresh = Timer()
        // schedule with delay 0 and period 10000: the first refresh is immediate, then each
        // following run starts 10 s after the previous one was scheduled, with fixed-delay timing.
        timerAutoRefresh.schedule(timerTask, 0, 10000)
    }

    /**
     * The setter also writes to edit_text. onViewCreated copies the current value into the hint,
     * so a value set earlier still shows.
     */
    var textHint: String = "Type comment here"
        set(value) {
            field = value
            edit_text.hint = value
        }

    /**
     * One-shot flag, used up by the first call to checkIfEmptyStateIsNeeded.
     */
    var firstBsDoOnNext = true

    /**
     * Order matters here. activateUiLoading hides the list and input before the delayed
     * initAdapter subscribes, and checkIfEmptyStateIsNeeded reveals them again later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        chat_app_bar.visible()

        // The toolbar and options menu are set up only when the host is an AppCompatActivity; with
        // any other host, the user-info menu item does not appear.
        if( activity is AppCompatActivity ){
            val ac = (activity as AppCompatActivity)
            ac.setSupportActionBar(getView()!!.findViewById<Toolbar>(R.id.toolbar) )
            ac.supportActionBar?.setTitle("")
            ac.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            ac.supportActionBar?.setDisplayShowHomeEnabled(true)
            setHasOptionsMenu(true)
        }

        //hiding non used views:
        searchLayout.gone()
        rq_change_state_to.text = "Change Chat State"

        otherStateLayout.setOnClickListener(OtherStateClickListener(this))

        // Redraws the badge on each bsUpdateState emission, tinting statusCircle with MULTIPLY and
        // colouring the label to match.
        disposables += bsUpdateState.observeOn(AndroidSchedulers.mainThread()).doOnNext{
            if(actualState.equals("Open", ignoreCase = true) ){
                statusCircle.setColorFilter( ContextCompat.getColor(context!!, R.color.chat_open), android.graphics.PorterDuff.Mode.MULTIPLY)
                otherState.text = "Open".toUpperCase()
                otherState.setTextColor( (ContextCompat.getColor(context!!, R.color.chat_open)))
            }else if(actualState.equals("Closed", ignoreCase = true) ){
                statusCircle.setColorFilter( ContextCompat.getColor(context!!, R.color.chat_closed), android.graphics.PorterDuff.Mode.MULTIPLY)
                otherState.text = "Closed".toUpperCase()
                otherState.setTextColor( (ContextCompat.getColor(context!!, R.color.chat_closed)))
            }
        }.subscribe()


        initSender()

        activateUiLoading()

        // Cancelled in onDestroyView if the view goes before it fires.
        loading.postDelayed({
            initAdapter()
        },250)

        edit_text.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(inputMaxLength)))

        edit_text.hint = textHint

        send_btn.isEnabled = true
        input_group.setOnClickListener {
            edit_text.showKeyboard()
        }
        // Starting a drag on the list hides the keyboard.
        chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    edit_text.hideKeyboard()
                }
            }
        })

        setUserInfo()
    }

    /**
     * On success, actualState comes from the chat returned by the server ("" when it has no user),
     * and bsUpdateState triggers a redraw. A failure is only logged, so the badge stays as it was.
     */
    internal fun callUpdateState( newState: String ){
        disposables +=  chatRepo.updateState(conversationIdentifier, ChatUserUpdateStateDTO(newState)).observeOn(AndroidSchedulers.mainThread()).doOnSuccess { chat ->
            actualState = chat.user?.state?: ""
            bsUpdateState.onNext(true)
        }.subscribe(Functions.emptyConsumer(), logError("UpdateState", "Update chat state error"))
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.chat_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Only menu_user_info is handled here; every other item goes to the superclass.
        return when(item?.itemId) {
            R.id.menu_user_info -> {
                createAlertDialogUserInfo( selectedChat )
                true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setUserInfo( ){
        //user name
        toolbar_title.text = (selectedChat.user?.name?:"").substringBefore("(").trim()
    }

    /**
     * The dialog is built once, from the chat passed on the first call. Later calls only show that
     * same dialog again, so its contents do not follow later changes.
     */
    private fun createAlertDialogUserInfo( selectedChat: ChatFragment.ChatVM.chat ){
        if( this.dialogUserInfo == null  ){

            dialogUserInfo = Dialog(context)
            dialogUserInfo!!.setContentView(R.layout.layout_dialog_user_info)

            // A null background plus MATCH_PARENT width makes the layout's own background span the
            // window width.
            dialogUserInfo!!.window.setBackgroundDrawable(null)
            dialogUserInfo!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            dialogUserInfo!!.findViewById<TextView>(R.id.title).apply {
                text = "USER INFO"
                setTypeface(null, Typeface.BOLD)
            }
            // ChatParamsAdapter takes a list, so the single chat is wrapped in a one-element list.
            val chatsVM: MutableList<ChatFragment.ChatVM.chat> = arrayListOf()
            chatsVM.add(selectedChat)

            dialogUserInfo!!.findViewById<RecyclerView>(R.id.lv_params).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = ChatParamsAdapter(chatsVM, this@ChatConversationFragment.context!!)
            }


            dialogUserInfo!!.findViewById<Button>(R.id.positive).apply {
                setOnClickListener{

                    dialogUserInfo!!.dismiss()
                }
                text = "Done"
            }

            dialogUserInfo!!.show()
        }else if( !dialogUserInfo!!.isShowing() ){
            dialogUserInfo!!.show()
        }
    }

    /**
     * createdOn is the newest message's string. The call is skipped when the current conversation
     * list is empty; a failure is only logged.
     */
    private fun setMessagesAsRead(createdOn: String?) {
        val list = chatRepo.bsConversation.value!!
        if (list.isNotEmpty()) {
            disposables += chatRepo.markAllAsRead(conversationIdentifier, createdOn).logSubscribe("MarkAsRead", "markAllAsRead").logDispose("MarkAsRead", "markAllAsRead").subscribe(Functions.EMPTY_ACTION, logError("MarkAsRead", "markAllAsRead"))
        }
    }


    /**
     * Hides the list, the input and the empty text, and shows ll_loading. The "Nothing to show..."
     * text set here appears later only for a count of 0.
     */
    private fun activateUiLoading() {
        view!!.tv_empty_state.text =  "Nothing to show..."
        view!!.tv_empty_state.setVisibility(View.GONE);
        view!!.input_group.setVisibility(View.GONE);
        view!!.chatList.setVisibility(View.GONE);
        view!!.ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * The first call is ignored, which leaves the loading view up. Later calls show the input,
     * then choose: a count of 0 shows tv_empty_state, while any other count, including null from
     * the error path, shows the list.
     */
    internal fun checkIfEmptyStateIsNeeded(messagesCount: Int?){
        if( firstBsDoOnNext ){
            firstBsDoOnNext = false
        }else{
            view!!.state_layout_root.visible()
            view!!.ll_loading.setVisibility(View.GONE);
            view!!.input_group.setVisibility(View.VISIBLE);

            if (messagesCount == 0) {
                view!!.chatList.setVisibility(View.GONE);
                view!!.tv_empty_state.setVisibility(View.VISIBLE);

            } else {
                view!!.tv_empty_state.setVisibility(View.GONE);
                view!!.chatList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row models for the adapter. The id comes from the message DTO.
     */
    open class ChatVM(open val id: Long) {
        abstract class TextRow(id: Long, open val text: CharSequence) : ChatVM(id) {
            override fun toString() = "${javaClass.simpleName}[$id:$text]"
        }

        abstract class Message(id: Long, text: CharSequence, open val time: OffsetDateTime, open val isPending: Boolean = false) : TextRow(id, text)

        /**
         * A null date is kept as null in date, while time falls back to OffsetDateTime.MIN.
         */
        data class RemoteMessage(override val id: Long, override val text: CharSequence, val date: OffsetDateTime?) : Message(id, text, date ?: OffsetDateTime.MIN)

        data class UserMessage(override val id: Long, override val text: CharSequence, val date: OffsetDateTime?, override val isPending: Boolean) : Message(id, text, date ?: OffsetDateTime.MIN, isPending)
    }

    private fun asRows(rows: List<ChatMessageFullDTO>): List<ChatVM> {
        if (rows.isEmpty()) return emptyList()
        var list = ArrayList<ChatVM>()
        rows.forEach {
            // isFromEndUser == false gives a RemoteMessage; true or null gives a UserMessage that
            // is never pending. A null id or message fails at "!!", and createdOn must parse as an
            // ISO offset date-time or OffsetDateTime.parse throws.
            list.add( if( it.isFromEndUser==false ) ChatVM.RemoteMessage( it.id!!, it.message!!, it.createdOn?.let { OffsetDateTime.parse(it) })
                        else  ChatVM.UserMessage(it.id!!, it.message!!, it.createdOn?.let { OffsetDateTime.parse(it) }, false) )
        }
        return list
    }

    /**
     * With 7 items it animates to position 6. With 0 items it returns null and does not scroll.
     */
    private fun RecyclerView.smoothScrollToBottom(): Unit? {
        val currentPosition = adapter!!.itemCount
        return if( currentPosition > 0 )
            smoothScrollToPosition(currentPosition - 1)
        else null
    }

    /** For the send helpers: scrolls [list] to its last row. */
    internal fun smoothScrollToBottom(list: RecyclerView) = list.smoothScrollToBottom()

    /**
     * Same as smoothScrollToBottom, but jumps straight to the row without animation.
     */
    private fun RecyclerView.scrollToBottom(): Unit? {
        val currentPosition = adapter!!.itemCount
        return if( currentPosition > 0 )
            scrollToPosition(currentPosition - 1)
        else null
    }

    // Runs function periodically; the timer is cancelled once it returns false
    fun Timer.scheduleAtFixedRate(delayMillis: Long, periodMillis: Long, function: () -> Boolean) {
        // Captured because inside the TimerTask, "this" refers to the task and not to the Timer.
        val timer = this
        scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Cancelling stops the whole Timer, including any other task scheduled on it.
                // Fixed-rate scheduling also runs late executions in quick succession to catch up.
                if (!function()) timer.cancel()
            }
        }, delayMillis, periodMillis)
    }
}
