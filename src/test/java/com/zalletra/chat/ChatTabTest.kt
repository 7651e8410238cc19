package com.zalletra.chat

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.support.v4.app.FragmentTabHost
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalletra.App
import com.zalletra.AppTest
import com.zalletra.Firebase
import com.zalletra.GuestPreferences
import com.zalletra.LaunchActivity
import com.zalletra.guestuhost.R
import com.zalletra.ui.ChatConversationFragment
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import q.rorbin.badgeview.QBadgeView
import java.time.Duration

/** The Chat tab against the backend stand-in's seed: 42-7 (Anna, open, 1 unread), 42-8 (Luca, open, 1 unread), 42-9 (Maria, closed). */
class ChatTabTest : AppTest() {

    /**
     * Set by chatScreen or by a test's own assignment, and read by fragment, badges and the tests,
     * so one of those must run first; tests that rebuild the screen reassign it.
     */
    private lateinit var activity: PhoneActivity

    /**
     * Keeps the screen in activity as well as returning it, so the helpers below work on it.
     */
    private fun chatScreen() = signedInMainScreen().selectTab("Chat").also { activity = it }

    /**
     * Advances the main looper's clock by ms, running the tasks that fall due in that time.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The title of tab i in the Chat tab's own tab host, such as "OPEN\n2", with the count after a
     * newline.
     */
    private fun tabTitle(i: Int) = screen("CHAT_FRAGMENT").findViewById<FragmentTabHost>(R.id.tabHost).tabWidget.getChildAt(i)
            .findViewById<TextView>(android.R.id.title).text.toString()

    /** The fragment tagged [tag]: a screen of the main screen's, or a list of the Chat tab's own tabs. */
    private fun fragment(tag: String) = activity.supportFragmentManager.run { findFragmentByTag(tag) ?: findFragmentByTag("CHAT_FRAGMENT")?.childFragmentManager?.findFragmentByTag(tag) }

    /**
     * Fails at once if the fragment or its view does not exist yet, which is why the waits first
     * check fragment(tag)?.view.
     */
    private fun screen(tag: String) = fragment(tag)!!.view!!

    private fun list(tag: String) = screen(tag).findViewById<RecyclerView>(R.id.chatList)

    /** The rows of [list] after a layout of its own (the test's looper draws no frames). */
    private fun rows(list: RecyclerView): List<View> {
        // An exact 1080x1920 size lets the RecyclerView bind rows even though no frame is drawn,
        // and only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    private fun names(tag: String = "open_chats") = texts(list(tag), R.id.chat_guest_name)

    /**
     * Each poll first runs 20 ms of looper time, so work posted to the main thread can complete
     * between checks.
     */
    private fun waitForIdle(done: () -> Boolean) = waitFor { idle(); done() }

    /** The Chat tab's badges (the other tabs have theirs). */
    private fun badges() = activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabs).let { t ->
        (t.getChildAt(0) as android.view.ViewGroup).getChildAt((0 until t.tabCount).first { t.getTabAt(it)!!.text == "Chat" }) }.let { tabs ->
        generateSequence(listOf(tabs)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<QBadgeView>().map { it.getBadgeNumber() }.toList()
    }

    /** Opens [guest]'s conversation from the list tagged [tag] (open_chats, closed_chats) and waits for its messages. */
    private fun openConversation(guest: String, tag: String = "open_chats"): ChatConversationFragment {
        chatScreen()
        screen("CHAT_FRAGMENT").findViewById<FragmentTabHost>(R.id.tabHost).setCurrentTabByTag(tag)
        // Waits until the list's view exists and the guest's row is bound before the click.
        waitForIdle { fragment(tag)?.view != null && names(tag).contains(guest) }
        idle(1000) // a row takes one click a second, counted from the clock's start
        rows(list(tag)).first { it.findViewById<TextView>(R.id.chat_guest_name).text == guest }.performClick()
        // Gives the click's work 300 ms of looper time before the conversation fragment is looked
        // up.
        idle(300)
        // The cast fails if the click did not open a conversation.
        val fragment = activity.supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") as ChatConversationFragment
        // The ?: 0 covers an adapter that is not set yet; the wait ends once any message is bound.
        waitForIdle { fragment.view!!.findViewById<RecyclerView>(R.id.chatList).adapter?.itemCount ?: 0 > 0 }
        return fragment
    }

    /**
     * Message texts in the order the rows are laid out.
     */
    private fun messages(fragment: ChatConversationFragment) = texts(fragment.view!!.findViewById(R.id.chatList), R.id.text_view)

    @Test
    fun listsCountsBadgesAndANewMessageWithItsNotification() {
        activity = signedInMainScreen("Requests").selectTab("Chat")
        // The seed has two open conversations and one closed, and closed Maria must not appear
        // among the open names.
        waitForIdle { tabTitle(0) == "OPEN\n2" && tabTitle(1) == "CLOSED\n1" && names() == listOf("Anna Berg", "Luca Rossi") }
        waitForIdle { list("open_chats").isShown } // in the Chat tab's own container, not the hidden Requests tab's
        // Sorting makes the check independent of which badge view comes first.
        waitForIdle { badges().sorted() == listOf(2, 2) }
        screen("CHAT_FRAGMENT").findViewById<FragmentTabHost>(R.id.tabHost).currentTab = 1
        waitForIdle { fragment("closed_chats")?.view != null && names("closed_chats") == listOf("Maria Santos") }

        backend.state.addMessage("42-8", "And a taxi at 7?")
        PhoneActivity.chatRepo.refreshChat(42, activity)
        screen("CHAT_FRAGMENT").findViewById<FragmentTabHost>(R.id.tabHost).currentTab = 0
        // Luca's row moves to the top with the new last message, and one badge rises from 2 to 3.
        waitForIdle { texts(list("open_chats"), R.id.chat_last_message).first() == "And a taxi at 7?" && badges().sorted() == listOf(2, 3) }
        // Earlier tests' counts stay in the repository, so other notifications may come first.
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
                .single { shadowOf(it).contentTitle == "New Chat Messages" }
        // The notification's count, 3, matches the higher badge.
        assertEquals("3 unread chat messages", shadowOf(notification).contentText.toString())
        // tapped, it opens the main screen on the Chat tab
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // activity now points to the new main screen, so the assertion reads its tabs.
        activity = mainScreen(shadowOf(launch).nextStartedActivity)
        assertEquals("Chat", activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabs).let { it.getTabAt(it.selectedTabPosition)!!.text })
    }

    @Test
    fun searchNarrowsTheListAndClearingBringsItBack() {
        chatScreen()
        waitForIdle { names() == listOf("Anna Berg", "Luca Rossi") }
        val search = screen("open_chats").findViewById<TextView>(R.id.et_search)
        search.text = "anna"
        // The lowercase "anna" still matches "Anna Berg", as the test expects the search to ignore
        // case.
        waitForIdle { names() == listOf("Anna Berg") }
        screen("open_chats").findViewById<View>(R.id.btSearchClear).performClick()
        waitForIdle { names() == listOf("Anna Berg", "Luca Rossi") }
    }

    @Test
    fun openingAConversationShowsItsMessagesAndMarksThemRead() {
        val fragment = openConversation("Anna Berg")
        waitForIdle { messages(fragment) == listOf("Hello, is the pool open today?", "Yes, from 9:00 to 20:00.", "Great, thanks!") }
        assertEquals("Anna Berg", fragment.view!!.findViewById<TextView>(R.id.toolbar_title).text.toString())
        waitForIdle { backend.state.conversation("42-7")!!.unreadMessages == 0 }
    }

    @Test
    fun sendingStoresAndShowsTheMessageButNotBlankText() {
        val fragment = openConversation("Luca Rossi")
        val input = fragment.view!!.findViewById<TextView>(R.id.edit_text)
        val send = fragment.view!!.findViewById<View>(R.id.send_btn)
        input.text = "   "
        // Text of spaces only must disable Send.
        waitForIdle { !send.isEnabled }
        input.text = "  Wake-up call booked for 6:00.  "
        waitForIdle { send.isEnabled }
        send.performClick()
        // The message is shown trimmed of its surrounding spaces.
        waitForIdle { messages(fragment).lastOrNull() == "Wake-up call booked for 6:00." }
        // The trimmed text is stored after the seeded guest message.
        assertEquals(listOf("Can I get a wake-up call at 6?", "Wake-up call booked for 6:00."), backend.state.conversation("42-8")!!.messages.map { it.text })
        // The sent message is stored as staff's, not the guest's.
        assertTrue(backend.state.conversation("42-8")!!.messages.last().let { !it.fromGuest })
        assertEquals("", input.text.toString())
    }

    @Test
    fun aChatWithoutMessagesIsListedLast() {
        backend.state.conversation("42-8")!!.messages.clear()
        chatScreen()
        waitForIdle { names() == listOf("Anna Berg", "Luca Rossi") }
    }

    @Test
    fun failedStateChangeSendAndEntityDownloadAreNoCrashAndTheTextStays() {
        withoutUnhandledRxErrors {
            val fragment = openConversation("Luca Rossi")
            backend.state.conversations.removeIf { it.id == "42-8" }
            fragment.view!!.findViewById<View>(R.id.otherStateLayout).performClick()
            pickFromPopup(R.id.state_chat_closed)
            val input = fragment.view!!.findViewById<TextView>(R.id.edit_text)
            input.text = "Taxi at 7?"
            waitForIdle { fragment.view!!.findViewById<View>(R.id.send_btn).isEnabled }
            fragment.view!!.findViewById<View>(R.id.send_btn).performClick()
            // After the failed send the typed text stays in the input.
            waitForIdle { input.text.toString() == "Taxi at 7?" }
            // The failed state change leaves the label at OPEN.
            assertEquals("OPEN", fragment.view!!.findViewById<TextView>(R.id.otherState).text.toString())
            // the entity id download fails for an application the backend does not know
            activity.onBackPressed()
            GuestPreferences.get().appId = 999
            activity.sendUserToChat(Firebase.getDeviceInfo("ZalleTraPhone0101")!!)
            // An emptied userRequestedChatID shows the chat request ended without a crash.
            waitForIdle { PhoneActivity.userRequestedChatID.isEmpty() }
        }
    }

    @Test
    fun anOpenConversationComesBackWhenTheMainScreenIsRecreated() {
        val first = signedInMainScreen()
        // the signed-in screen's lists go, so the conversation opens on the screen recreated below
        first.supportFragmentManager.run { beginTransaction().apply { fragments.forEach { remove(it) } }.commitNow() }
        val controller = Robolectric.buildActivity(PhoneActivity::class.java, first.intent).setup()
        // The test expects ZalleTraPhone0101's chat to be conversation 42-7, Anna's.
        controller.get().sendUserToChat(Firebase.getDeviceInfo("ZalleTraPhone0101")!!)
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") != null }
        // recreate() rebuilds the activity, and the conversation fragment must come back under the
        // same tag.
        activity = controller.recreate().get().selectTab("Chat")
        val fragment = activity.supportFragmentManager.findFragmentByTag("CONVERSATION_FRAGMENT") as ChatConversationFragment
        // 3 is the number of seeded messages in Anna's conversation.
        waitForIdle { fragment.view?.findViewById<RecyclerView>(R.id.chatList)?.adapter?.itemCount == 3 }
        assertEquals("42-7", App.instance.getCurrentChatIdentifier())
        assertEquals("Anna Berg", fragment.view!!.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Takes the extra activity through its lifecycle to destroy, so it does not outlive the
        // test.
        controller.pause().stop().destroy()
    }

    @Test
    fun switchingTheStateStoresItAndMovesTheConversation() {
        val fragment = openConversation("Luca Rossi")
        val state = fragment.view!!.findViewById<TextView>(R.id.otherState)
        assertEquals("OPEN", state.text.toString())
        fragment.view!!.findViewById<View>(R.id.otherStateLayout).performClick()
        pickFromPopup(R.id.state_chat_closed)
        waitForIdle { state.text.toString() == "CLOSED" }
        assertEquals("Closed", backend.state.conversation("42-8")!!.state)
        // The counts change only after refreshChat, which moves Luca from the open list to the
        // closed one.
        PhoneActivity.chatRepo.refreshChat(42, activity)
        waitForIdle { tabTitle(0) == "OPEN\n1" && tabTitle(1) == "CLOSED\n2" && names() == listOf("Anna Berg") }
    }

    @Test
    fun userInfoDialogShowsTheGuestsDetails() {
        val fragment = openConversation("Anna Berg")
        // A RoboMenuItem with the menu id stands in for a tap on the menu entry.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_user_info))
        idle()
        val details = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.lv_params)
        // single() requires the dialog to list exactly one row of details.
        val row = rows(details).single()
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Anna Berg", "Sweden", "101", "anna@mail.example", "+46 70 123 45 67", "Hotel Aurora"),
                listOf(text(R.id.dialog_guest_name), text(R.id.dialog_country), text(R.id.dialog_room), text(R.id.dialog_email),
                        text(R.id.dialog_telephone), text(R.id.dialog_property)))
    }

    @Test
    fun reopeningAClosedConversationIsNoNewChat() {
        // Maria Santos is opened from the closed list, as she is the only closed conversation in
        // the seed.
        val fragment = openConversation("Maria Santos", "closed_chats")
        fragment.view!!.findViewById<View>(R.id.otherStateLayout).performClick()
        pickFromPopup(R.id.state_chat_open)
        waitForIdle { fragment.view!!.findViewById<TextView>(R.id.otherState).text.toString() == "OPEN" }
        activity.onBackPressed()
        // the lists refresh as they show again: three open chats, none of them new
        waitForIdle { tabTitle(0) == "OPEN\n3" && badges().sorted() == listOf(2, 3) }
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(notifications.none { shadowOf(it).contentTitle == "New Chats" })
    }
}
