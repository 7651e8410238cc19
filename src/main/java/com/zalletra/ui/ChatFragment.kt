/*
 * Shows the chat conversations whose user state matches the fragment's "state" argument. The
 * shared chat repository keeps them fresh through a timer that refreshes every ten seconds. The
 * repository's bsChat stream feeds the adapter with filtered, sorted rows. It also feeds a
 * main-thread subscriber that opens any conversation requested through PhoneActivity, switches
 * between the loading, empty and list views, and reapplies the search filter. Opening a
 * conversation hides this fragment and puts the conversation on the back stack, and showing the
 * fragment again restarts the refresh timer.
 */
package com.zalletra.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.utils.DownloadUrl
import com.zalletra.GuestPreferences
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.hideKeyboard
import com.zalletra.login.backendUrl
import com.zalletra.chat.ChatAdapter
import com.zalletra.chat.ChatRepositoryImpl
import com.zalletra.mapNotNull
import com.zalletra.teams.ChatConversationDTO
import com.zalletra.teams.ChatEntityIdDTO
import com.zalletra.teams.ChatMessageDTO
import com.zalletra.teams.ChatUserFullDTO
import com.zalletra.teams.EntityDTO
import com.zalletra.voip.PhoneActivity
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import kotlinx.android.synthetic.main.chat_fragment.*
import org.threeten.bp.OffsetDateTime
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class ChatFragment : BaseCallFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.chat_fragment, container, false)

    /**
     * Set in onViewCreated from the "state" argument, so it must not be read before the view
     * exists.
     */
    lateinit var chatState: String
    /**
     * Gives an empty string when the search field can't be found, so callers never get null.
     */
    public val filterText: String
        get() = if (et_search != null) et_search!!.text.toString() else ""
    open class ChatVM(val id: Long) {
        data class chat(val id: Long,
                        val entity: EntityDTO?,
                        val lastMessage: ChatMessageDTO?,
                        val unreadMessages: Int?,
                        val user: ChatUserFullDTO?,
                        val idChat: String?)
    }

    /**
     * Acts only when a chat was requested and the list is non-empty. Each request is cleared by
     * the first emission that handles it, whether or not a conversation matches, so it is tried
     * only once.
     */
    private fun autoGoChat(chatConversationDTO: List<ChatConversationDTO>) {
        if (PhoneActivity.userRequestedChatID.isNotEmpty() && chatConversationDTO.isNotEmpty()) {
            if (GuestPreferences.get().entityIdChatPref.isNotEmpty()) {
                // Conversation ids have the form entityId-requestedId; for example, entity 12 with
                // request "34" looks for "12-34".
                val firstOrNull = chatConversationDTO.firstOrNull { it.id == GuestPreferences.get().entityIdChatPref + "-" + PhoneActivity.userRequestedChatID }
                PhoneActivity.userRequestedChatID = ""
                // The row passed along is built by asRows, the same way as the list rows.
                if (firstOrNull?.id != null) goToChatConversation(ChatConversationFragment(id = firstOrNull.id, chat = asRows(listOf(firstOrNull)).first()))
            } else {
                // The entity id is not stored yet: fetch it, store it and then open the requested conversation
                disposables += DownloadUrl.asObject(backendUrl(entityIdUrlBase) + GuestPreferences.get().appId.toString() + ";entities=true", ChatEntityIdDTO::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { dto ->
                            GuestPreferences.get().entityIdChatPref = dto.entity?.id?.toString() ?: ""
                            val firstOrNull = chatConversationDTO.firstOrNull { it.id == (dto.entity?.id.toString() + "-" + PhoneActivity.userRequestedChatID) }
                            PhoneActivity.userRequestedChatID = ""
                            if (firstOrNull?.id != null) goToChatConversation(ChatConversationFragment(id = firstOrNull.id, chat = asRows(listOf(firstOrNull)).first()))
                        }
                        .doOnError { PhoneActivity.userRequestedChatID = "" }
                        .subscribe(Functions.emptyConsumer(), logError("EntityId", "Error when try to download the entity id"))
            }
        }
    }

    private fun asRows(it: List<ChatConversationDTO>) = it.map {
        // The row id is the last message id, or without one the conversation id's hash; the adapter's
        // stable ids rely on it.
        ChatVM.chat(it.lastMessage?.id ?: it.id.hashCode().toLong(), it.entity, it.lastMessage, it.unreadMessages, it.user, it.id)
    }

    /**
     * The same repository that the timer refreshes and whose bsChat stream drives this screen.
     */
    val chatRepo: ChatRepositoryImpl = PhoneActivity.chatRepo
    /**
     * Created by initAutoRefresh, which runs before the view can be destroyed or hidden, so the
     * later cancel calls find it initialised.
     */
    private lateinit var timerAutoRefresh: Timer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument gives "", and users with a null state never match any chatState.
        chatState = arguments!!.getString("state", "")

        chat_app_bar.gone()
        state_layout_root.gone()

        // The loading view shows until checkIfEmptyStateIsNeeded lets the list or the empty text
        // through, and the timer's first refresh runs at once.
        activateUiLoading()
        initAutoRefresh()

        // Rows keep only users whose state matches chatState, ignoring case, with the most
        // recently updated last message first and chats without one last.
        val bsAdapter = chatRepo.bsChat.mapNotNull { asRows(it.filter { it.user?.state.equals(chatState, ignoreCase = true) }.sortedByDescending { it.lastMessage?.lastUpdatedOn?.let { OffsetDateTime.parse(it) } }) }

        val adapter = ChatAdapter(bsAdapter, activity!!.applicationContext, this, chatState)
        // Stable ids come from the ChatVM row ids that asRows computes.
        adapter.setHasStableIds(true)
        chatList.adapter = adapter

        disposables += chatRepo.bsChat
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    autoGoChat(it)
                    // Counts chats after the state filter but before the search filter, so a
                    // search with no hits still keeps the list and search box visible.
                    checkIfEmptyStateIsNeeded(it.filter { it.user?.state.equals(chatState, ignoreCase = true) }.size)
                    (chatList.adapter as? ChatAdapter)?.filter?.filter(et_search.text)
                    (chatList.adapter as ChatAdapter).notifyDataSetChanged()
                }
                .doOnError {
                    // On a stream error, the empty state is shown, passing 0 so the list and
                    // search box are hidden.
                    activity!!.runOnUiThread { checkIfEmptyStateIsNeeded(0) }
                }
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribe(Functions.emptyConsumer(), logError("Chats", "Error when try to show the chats"))

        // Passes the parent's hidden flag to onHiddenChanged, so the refresh timer restarts when
        // the parent becomes visible.
        disposables += ChatMainFragment.fragmentIsHidden.doOnNext { onHiddenChanged(it) }.subscribe()

        // Mutating gives this field its own drawable, so the tint does not reach other views that
        // share it.
        val mutateEt_search = et_search!!.background.mutate()
        val etSearchColor = ContextCompat.getColor(context!!, R.color.etSearchColor)
        mutateEt_search.setColorFilter(etSearchColor, PorterDuff.Mode.SRC_ATOP)

        // textChanges also emits the current text on subscribe, so the adapter filter is applied
        // once at start and then 250 ms after the typing stops.
        disposables += (et_search)
                .textChanges()
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    et_search!!.isCursorVisible = true
                    (chatList.adapter as? ChatAdapter)?.filter?.filter(it)
                }
                .logSubscribe("Filter", "Error when try to filter chats")
                .subscribe(Functions.emptyConsumer(), logError("Filter", "Error when try to filter chats"), logCompleted("Filter", "Error when try to filter chats"))

        // Setting null text makes the text stream emit an empty filter, which brings back all rows
        // after the debounce.
        disposables += btSearchClear!!.clicks().subscribe {
            et_search?.setText(null)
            et_search!!.isCursorVisible = false
            et_search?.hideKeyboard()
        }

        disposables += et_search!!.clicks().subscribe {
            et_search!!.isCursorVisible = true
        }

        chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                // Starting a drag dismisses the keyboard and hides the cursor, so the search field
                // no longer looks focused.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    et_search!!.isCursorVisible = false
                    et_search.hideKeyboard()
                }
            }
        })
        (chatList.adapter as ChatAdapter).notifyDataSetChanged()
    }

    /**
     * Runs on the Timer's own background thread, first at once and then every 10000 ms. The entity
     * id is null when no app info is stored.
     */
    private fun initAutoRefresh() {
        timerAutoRefresh = Timer()
        timerAutoRefresh.schedule(object : TimerTask() {
            override fun run() {
                chatRepo.refreshChat(GuestPreferences.get().appInfo?.entityId?.toLong(), context!!)
            }
        }, 0, 10000)
    }

    /**
     * Resets the screen to its loading look and sets the empty-state text, which is shown later if
     * no chats match.
     */
    private fun activateUiLoading() {
        tv_empty_state!!.text = "Nothing to show..."
        tv_empty_state!!.visibility = View.GONE
        chatList.visibility = View.GONE
        ll_loading.visibility = View.VISIBLE
    }

    /**
     * Lets checkIfEmptyStateIsNeeded skip its first call.
     */
    var firstBsDoOnNext = true

    /**
     * The first call only clears the flag, so loading stays visible. With counts 5 then 0, the
     * first call changes nothing and the second shows the empty text.
     */
    public fun checkIfEmptyStateIsNeeded(chatsCount: Int?) {
        if (firstBsDoOnNext) {
            firstBsDoOnNext = false
            return
        }
        ll_loading.visibility = View.GONE
        // A null count is treated as non-empty and shows the list.
        if (chatsCount == 0) {
            chatList.visibility = View.GONE
            searchLayout.visibility = View.GONE
            tv_empty_state!!.visibility = View.VISIBLE
        } else {
            tv_empty_state!!.visibility = View.GONE
            chatList.visibility = View.VISIBLE
            searchLayout.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the refresh timer, so refreshChat is no longer called once the view is gone.
        timerAutoRefresh.cancel()
    }

    /**
     * Hides the list fragment tagged chatFragmentID instead of replacing it, so going back shows
     * it as it was.
     */
    public fun goToChatConversation(chatConversation: ChatConversationFragment) {
        val mFragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        mFragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        mFragmentTransaction.hide(requireActivity().supportFragmentManager.findFragmentByTag(chatFragmentID)!!)
        mFragmentTransaction.add(R.id.content, chatConversation, chatConversationFragmentID)
        mFragmentTransaction.addToBackStack(null)
        mFragmentTransaction.commit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A cancelled java.util.Timer can't schedule again, so a new one is made. Cancelling
            // first leaves only one timer running.
            timerAutoRefresh.cancel()
            initAutoRefresh()
        }
    }

    companion object {
        /**
         * Prefix of the entity-id request; autoGoChat appends the app id and ";entities=true".
         */
        const val entityIdUrlBase: String = "https://app.example/handlers/JsonProtocolHandler.ashx?Request=%5BcustomerId=CUSTOMER_ID_PLACEHOLDER;applicationId="
    }
}
