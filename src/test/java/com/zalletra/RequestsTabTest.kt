/*
 * Exercises the Requests tab against the seeded backend: counts in tab titles and badges, the open
 * and closed lists, a new request with its notification, the notes screen, state changes, failed
 * calls and recreation. Views are found by walking their trees and matching texts, and waitUntil
 * moves the main looper on in 100 ms steps while it polls. openRequest opens the tab, clicks the
 * row that shows the given type and waits until the notes fragment reports its details button
 * available, then returns the notes view.
 */
package com.zalletra

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.support.v4.app.FragmentTabHost
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.zalletra.guestuhost.R
import com.zalletra.ui.NotesFragment
import com.zalletra.voip.PhoneActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import q.rorbin.badgeview.QBadgeView
import java.time.Duration

/** The Requests tab against the backend's seed: 1001 New, 1002 Working, 1003 Closed, 1004 Cancelled (entity 42). */
class RequestsTabTest : AppTest() {

    /**
     * Set by requestsTab() or openRequest(); host and the list and badge helpers read through it.
     */
    private lateinit var activity: PhoneActivity
    private val host get() = activity.findViewById<FragmentTabHost>(R.id.tabHost)

    private fun requestsTab() {
        activity = signedInMainScreen("Requests")
    }

    /** waitFor with the main looper's clock moving on, for delayed posts and layout frames. */
    private fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) = waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /**
     * Collects every TextView's text in depth-first order, so rows can be matched without knowing
     * their layout.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * A tab title holds its label and, on a second line, its count, such as "OPEN REQUESTS\n2".
     */
    private fun tabTitle(i: Int) = host.tabWidget.getChildAt(i).findViewById<TextView>(android.R.id.title).text.toString()
    /**
     * The list comes from the fragment of the current inner tab inside the requests fragment, so
     * it follows tab switches; each !! throws while a fragment or view is still missing.
     */
    private fun list() = activity.supportFragmentManager.findFragmentByTag("REQUESTS_FRAGMENT")!!.childFragmentManager.findFragmentByTag(host.currentTabTag)!!.view!!.findViewById<RecyclerView>(R.id.requestList)
    /**
     * Finds the outer tab labelled Requests, then the single badge in its subtree with the given
     * gravity; single() throws unless exactly one matches.
     */
    private fun badge(gravity: Int) = activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
            .let { t -> (t.getChildAt(0) as ViewGroup).getChildAt((0 until t.tabCount).first { t.getTabAt(it)!!.text == "Requests" }) }.tree().filterIsInstance<QBadgeView>()
            .single { (it.layoutParams as FrameLayout.LayoutParams).gravity == gravity }.getBadgeNumber()

    private fun openRequest(type: String, screen: PhoneActivity? = null): View {
        // A given screen is reused with its Requests tab selected; without one a new signed-in
        // screen opens.
        activity = screen?.selectTab("Requests") ?: signedInMainScreen("Requests")
        waitUntil { list().texts().contains(type) }
        // One more second of looper time lets the list settle before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the list's direct children are rows, so the click lands on a whole row rather than
        // on a view inside it.
        list().tree().first { it.parent === list() && it.texts().contains(type) }.performClick()
        // BtnDetailsAvailable turns true once the notes screen has what it needs to show.
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("NOTES_FRAGMENT") as NotesFragment?)?.BtnDetailsAvailable == true }
        return activity.supportFragmentManager.findFragmentByTag("NOTES_FRAGMENT")!!.view!!
    }

    @Test
    fun listsCountsBadgesAndANewRequestWithItsNotification() {
        requestsTab()
        // The seed has two open and two closed requests.
        waitUntil { tabTitle(0) == "OPEN REQUESTS\n2" && tabTitle(1) == "CLOSED REQUESTS\n2" && list().texts().containsAll(listOf("Room service", "Housekeeping")) }
        assertTrue(list().texts().containsAll(listOf("Anna Berg", "Luca Rossi", "New", "Working")))
        // open requests; unread notes count one more for the unread request 1001
        waitUntil { badge(Gravity.START or Gravity.TOP) == 2 && badge(Gravity.END or Gravity.TOP) == 3 }
        // Tab 1 holds the closed and cancelled requests; the test switches back after checking it.
        host.currentTab = 1
        waitUntil { list().texts().containsAll(listOf("Taxi", "Spa booking", "Closed", "Cancelled")) }
        host.currentTab = 0

        // A third open request for entity 42 is added on the backend.
        backend.state.addRequest(42, 8, "Late check-out", listOf("Time" to "14:00"))
        // Leaving the tab and coming back makes it load again, so the counts, badge and
        // notification take up the new request.
        activity.selectTab("Settings").selectTab("Requests")
        waitUntil { tabTitle(0) == "OPEN REQUESTS\n3" && list().texts().contains("Late check-out") && badge(Gravity.START or Gravity.TOP) == 3 }
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        // The notification text follows the open count.
        assertTrue(notifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "3 open requests" })
    }

    @Test
    fun aRequestWithoutStateOrLastUpdateIsListedWithoutThem() {
        requestsTab()
        waitUntil { tabTitle(0) == "OPEN REQUESTS\n2" && list().texts().contains("Housekeeping") }
        // just after a refresh, so the next (10 s on) does not come between
        val repo = PhoneActivity.requestRepo
        val seen = repo.bsRequests.value
        waitUntil(15_000) { repo.bsRequests.value !== seen }
        // Request 1001 loses its state and drops out of both lists, leaving 1 open and 2 closed,
        // while 1002 loses its last update and stays listed.
        repo.bsRequests.onNext(repo.bsRequests.value!!.map { when (it.id) { 1001 -> it.copy(state = null); 1002 -> it.copy(lastUpdate = null); else -> it } })
        waitUntil { tabTitle(0) == "OPEN REQUESTS\n1" && tabTitle(1) == "CLOSED REQUESTS\n2" && !list().texts().contains("Room service") }
        // The missing last update shows as empty text.
        assertEquals("", list().tree().first { it.parent === list() && it.texts().contains("Housekeeping") }.findViewById<TextView>(R.id.rq_last_update).text.toString())
    }

    @Test
    fun openingARequestShowsDetailsAndNotesAndMarksItRead() {
        val notes = openRequest("Room service")
        waitUntil { notes.findViewById<View>(R.id.chatList).texts().contains("Could you bring it at 8 sharp?") }
        assertTrue(notes.findViewById<View>(R.id.chatList).texts().containsAll(listOf("Content name: Breakfast menu", "Item: Continental breakfast")))
        assertEquals("Room service", notes.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The backend's state is shown in upper case.
        assertEquals("NEW", notes.findViewById<TextView>(R.id.otherState).text.toString())
        // Opening the request marks it read on the backend and clears its unread notes.
        waitUntil { backend.state.request(1001)!!.wasRead && backend.state.request(1001)!!.unreadNotes == 0 }
        activity.onBackPressed()
        // the row's and the tab's unread counts go down; 1002's one unread note is left
        waitUntil { badge(Gravity.END or Gravity.TOP) == 1 && list().tree().first { it.parent === list() && it.texts().contains("Room service") }
                .findViewById<View>(R.id.rq_unread_notes).visibility != View.VISIBLE }
    }

    @Test
    fun aRequestWithoutNotesShowsItsDetailsOnTheFirstAnswer() {
        backend.state.addRequest(42, 9, "Wake-up call", listOf("Time" to "06:30"))
        // As on a slow phone: the notes screen's first subscription to the notes waits (up to 3 s) for a fetch
        // already under way, so a fetch started before the list is subscribed surely answers first.
        val notes = PhoneActivity.requestRepo.bsNotes
        val before = notes.value
        // Ensures the hook delays only the first subscription; it flips to false on that first
        // pass.
        var slow = true
        // The hook runs on each Observable subscription; on the first to the notes subject it
        // blocks the subscribing thread, polling every 10 ms for up to 3 s until the subject's
        // value changes, and it always returns the observer unchanged.
        RxJavaPlugins.setOnObservableSubscribe { source, observer ->
            if (source === notes && slow) {
                slow = false
                val end = System.currentTimeMillis() + 3000
                while (notes.value === before && System.currentTimeMillis() < end) Thread.sleep(10)
            }
            observer
        }
        // The hook is removed in finally even if opening the request fails.
        val view = try { openRequest("Wake-up call") } finally { RxJavaPlugins.setOnObservableSubscribe(null) }
        // shown on the first answer, well before the next refresh (10 s), details row included
        waitUntil(5000) { view.findViewById<View>(R.id.input_group).visibility == View.VISIBLE && view.findViewById<View>(R.id.chatList).texts().contains("Time: 06:30") }
        // The notes list shows and the empty-state text is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.chatList, R.id.tv_empty_state).map { view.findViewById<View>(it).visibility })
    }

    @Test
    fun addingANoteStoresAndShowsItBlankTextIsNotSent() {
        val notes = openRequest("Housekeeping")
        val input = notes.findViewById<EditText>(R.id.edit_text)
        waitUntil { notes.findViewById<View>(R.id.input_group).visibility == View.VISIBLE }
        // Whitespace-only text must disable the send button.
        input.setText("   ")
        waitUntil { !notes.findViewById<View>(R.id.send_btn).isEnabled }
        input.setText("Pillows are on their way")
        waitUntil { notes.findViewById<View>(R.id.send_btn).isEnabled }
        notes.findViewById<View>(R.id.send_btn).performClick()
        waitUntil { notes.findViewById<View>(R.id.chatList).texts().contains("Pillows are on their way") }
        // The seeded request has three notes, so drop(3) leaves only the new one, stored as not
        // from the guest.
        assertEquals(listOf(false), backend.state.request(1002)!!.notes.drop(3).map { it.fromGuest })
        // The input is cleared after a successful send.
        assertEquals("", input.text.toString())
    }

    @Test
    fun aFailedSendOrStateChangeKeepsTheTextAndTheStateWithoutACrash() {
        withoutUnhandledRxErrors {
            val notes = openRequest("Housekeeping")
            // With 1002 gone from the backend, both the state change and the send below fail.
            backend.state.requests.removeIf { it.id == 1002 }
            notes.findViewById<View>(R.id.otherStateLayout).performClick()
            pickFromPopup(R.id.state_closed)
            val input = notes.findViewById<EditText>(R.id.edit_text)
            input.setText("Pillows are on their way")
            waitUntil { notes.findViewById<View>(R.id.send_btn).isEnabled }
            notes.findViewById<View>(R.id.send_btn).performClick()
            // The input clears as soon as send is clicked, and the failed send puts the text back.
            assertEquals("", input.text.toString())
            waitUntil { input.text.toString() == "Pillows are on their way" }
            // The failed state change leaves the shown state as it was.
            assertEquals("WORKING", notes.findViewById<TextView>(R.id.otherState).text.toString())
        }
    }

    @Test
    fun anOpenRequestComesBackWhenTheMainScreenIsRecreated() {
        // A controller built on a signed-in screen's intent can be recreated later in the test.
        val controller = Robolectric.buildActivity(PhoneActivity::class.java, signedInMainScreen().intent).setup()
        openRequest("Housekeeping", controller.get())
        // After recreation the notes fragment is found again under its tag, still showing the
        // request.
        activity = controller.recreate().get().selectTab("Requests")
        val notes = activity.supportFragmentManager.findFragmentByTag("NOTES_FRAGMENT")!!
        waitUntil { notes.view?.findViewById<View>(R.id.chatList)?.texts()?.contains("Two large towels, please.") == true }
        assertEquals(listOf("Housekeeping", "WORKING"), listOf(R.id.toolbar_title, R.id.otherState).map { notes.view!!.findViewById<TextView>(it).text.toString() })
        // The controller's screen is taken through pause, stop and destroy to end the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun changingTheStateStoresItAndMovesTheRequest() {
        val notes = openRequest("Room service")
        notes.findViewById<View>(R.id.otherStateLayout).performClick()
        pickFromPopup(R.id.state_closed)
        // The backend stores the state as "Closed"; the screen shows it in upper case.
        waitUntil { backend.state.request(1001)!!.state == "Closed" && notes.findViewById<TextView>(R.id.otherState).text == "CLOSED" }
        activity.onBackPressed()
        // The request moves from open to closed: 1 open, 3 closed.
        waitUntil { tabTitle(0) == "OPEN REQUESTS\n1" && tabTitle(1) == "CLOSED REQUESTS\n3" && !list().texts().contains("Room service") }
        host.currentTab = 1
        waitUntil { list().texts().containsAll(listOf("Room service", "Taxi", "Spa booking")) }
    }

    @Test
    fun infoDialogShowsTheRequestsItemsAndTheGuest() {
        val notes = openRequest("Room service")
        // The info menu item is triggered directly through the toolbar's menu.
        notes.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_request_info, 0)
        val details = ShadowDialog.getLatestDialog().findViewById<View>(R.id.lv_params_rq)
        // The dialog lists the request's items and the guest's contact, room and entity details.
        waitUntil { details.texts().containsAll(listOf("Breakfast menu", "Continental breakfast", "08:00", "Anna Berg", "Sweden",
                "anna@mail.example", "+46 70 123 45 67", "101", "Hotel Aurora")) }
    }
}
