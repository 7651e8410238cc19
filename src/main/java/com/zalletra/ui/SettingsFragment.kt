/*
 * Drives the settings screen: it shows the device number and lets the user toggle demo devices,
 * toggle this phone as the reception contact, and sign out. onViewCreated wires every view. The
 * demo switch is persisted in the default SharedPreferences under "show_demo". The reception
 * switch follows GuestPreferences.receptionSubject through a subscription kept in disposables,
 * which onDestroy clears. Reception and sign-out taps both open a yes/no dialog. Confirming
 * sign-out runs logOff, which clears the stored session, resets the repo counters, cancels
 * notifications and hands control to StartActivity.
 */
package com.zalletra.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.zalletra.AppTranslationKeys
import com.zalletra.Firebase
import com.zalletra.GACategory
import com.zalletra.GAEvent
import com.zalletra.GuestPreferences
import com.zalletra.ReceptionHelper
import com.zalletra.ReceptionState
import com.zalletra.StartActivity
import com.zalletra.analytics
import com.zalletra.guestuhost.R
import com.zalletra.services.Notifications
import com.zalletra.subscribeOnUI
import com.zalletra.tf
import com.zalletra.voip.PhoneActivity
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import kotlinx.android.synthetic.main.settings_main_fragment.*
import kotlinx.android.synthetic.main.settings_main_fragment.view.*

class SettingsFragment : Fragment() {

    // Assigned in onViewCreated; the demo click handler reads it, so accessing it before the view
    // is created throws UninitializedPropertyAccessException.
    lateinit var preferences: SharedPreferences
    // Both repos are read from PhoneActivity once, when the fragment is constructed.
    val chatRepo = PhoneActivity.chatRepo
    val requestRepo = PhoneActivity.requestRepo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.settings_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(view!!.toolbar)
            (activity as AppCompatActivity).supportActionBar?.title = ""
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
            (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(false)
            setHasOptionsMenu(false)
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context)


        view!!.tvDeviceNumber.text = "Device Number"
        // The number shown is deviceId with the "ZalleTraPhone" prefix removed, so
        // "ZalleTraPhone12" displays as "12". If deviceId is null, tvNumber keeps its layout text.
        GuestPreferences.get().deviceId?.let {
            view!!.tvNumber.text = it.removePrefix("ZalleTraPhone")
        }

        view!!.tvDemoDevices.text = "Show demo devices"
        view.swDemoDevices.isChecked = preferences.getBoolean("show_demo",false)
        // The handler reads the switch's current state, writes the opposite value under
        // "show_demo" and then flips the switch to match. commit writes synchronously, so the
        // value is stored before the handler returns.
        layout_demo_devices.setOnClickListener {
            val editor = preferences.edit()
            val isChecked = swDemoDevices.isChecked
            if(!isChecked){
                editor.putBoolean("show_demo",true)
                swDemoDevices.isChecked = true
                editor.commit()
            } else if(isChecked){
                editor.putBoolean("show_demo",false)
                swDemoDevices.isChecked = false
                editor.commit()
            }
        }

        tv_sign_out.text = "Sign out"
        layout_signout.setOnClickListener {
            val context = context!!
            android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle("Sign out")
                    .setMessage("Are you sure you want to sign out?")
                    .setPositiveButton(android.R.string.yes) { dialog, which -> logOff() }
                    .setNegativeButton(android.R.string.no, null).show()
        }
        // On checks the switch. Other leaves it unchecked but selected. Empty clears both. A null
        // emission updates only the switch and leaves the explanation text as it was.
        this.disposables += GuestPreferences.get().receptionSubject.subscribeOnUI { reception ->
            view.swReception?.isChecked = reception == ReceptionState.On
            view.swReception?.isSelected = reception == ReceptionState.Other
            if (reception != null) {
                view.tvReceptionExplanation.text = when (reception) {
                    ReceptionState.On -> "You are receiving reception calls"
                    ReceptionState.Empty -> "Reception is empty"
                    ReceptionState.Other -> "Another device is on reception service"
                }
                view.tvReceptionExplanation.isSelected = true
            }
        }
        // isChecked is captured at tap time, so the dialog acts on that state: checked calls
        // resetReception and unchecked calls setAsReception. The switch itself changes only when
        // receptionSubject next emits.
        this.disposables += layout_reception.clicks().subscribe {
            val isChecked = view.swReception!!.isChecked
            val msg = if (!isChecked) "Do you want to set this phone as the active reception contact?" else "Do you want to disable reception calls to this phone?"
            AlertDialog.Builder(context)
                    .setTitle("Reception phone")
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.yes) { dialog, which ->
                        if (!isChecked) ReceptionHelper.setAsReception() else ReceptionHelper.resetReception()
                    }
                    .setNegativeButton(android.R.string.no, null).show()
        }
        setTitle()
    }

    // Initialised at construction, so it already exists when onViewCreated adds subscriptions to
    // it.
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the receptionSubject and click subscriptions but leaves the container
        // reusable.
        disposables.clear()
    }

    private fun setTitle() {
        view!!.settings_toolbar_title.text = "Settings"
    }

    private fun resetRequestAndChats() {
        // Pushes -1 into the chat and request streams before logOff clears the session data.
        chatRepo.bsOpenChats.onNext(-1)
        chatRepo.bsUnreadMessages.onNext(-1)
        requestRepo.bsOpenRequests.onNext(-1)
        requestRepo.bsUnreadNotes.onNext(-1)
    }

    private fun updateRequestsAndChatsWithNewEntityId() {
        chatRepo.refreshChat(GuestPreferences.get().appInfo?.entityId?.toLong(), context!!)
        requestRepo.refreshRequests(GuestPreferences.get().appInfo?.entityId?.toLong(), context!!)
    }

    private fun showError(message: String) {
        val context = context!!
        android.support.v7.app.AlertDialog.Builder(context).setMessage(message)
                .setNeutralButton(tf(AppTranslationKeys.OK), null).show()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun hideKeyboard() {
        // Returns early when nothing has focus or the view is gone; otherwise it hides the
        // keyboard using the view's window token.
        if (activity!!.currentFocus == null || view == null) {
            return
        }
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.getApplicationWindowToken(), 0)
    }

    internal fun logOff() {
        // Counters are reset first, then the stored app id, chat entity id, app info and login
        // token are blanked, and the GPs check goes back to NotChecked.
        resetRequestAndChats()
        GuestPreferences.get().appId = 0
        GuestPreferences.get().entityIdChatPref = ""
        GuestPreferences.get().appInfo = null
        GuestPreferences.get().accessTokenLogin = ""
        GuestPreferences.get().entityHasGPs = GuestPreferences.HasGPs.NotChecked
        Firebase.stopDeviceSync()
        // After device sync stops, this subscription calls uploadDeviceInfo on each connection
        // that Firebase.subj emits.
        Firebase.subj.subscribe { connection -> connection.uploadDeviceInfo() }

        Notifications().cancelNotifications(context!!)
        // StartActivity is launched before the "finish_activity" broadcast is sent to whatever
        // receivers listen for it.
        startActivity(Intent(activity, StartActivity::class.java))
        activity!!.sendBroadcast(Intent("finish_activity"))

        analytics(GAEvent.SIGN_OUT, GACategory.SETTINGS)
    }
}
