/*
 * Drives a login screen that checks three inputs in sequence: PIN, then app info, then user name
 * and password. The PIN goes to GUService and yields an entity id, which is stored through
 * GuestPreferences; app info for that entity is then fetched. After that, ApiLogin exchanges the
 * credentials for a token, and ApiIdServer's user info must match the PIN's entity before
 * PhoneActivity opens. Input is disabled while a request runs, and the failure paths clear the
 * stored entity and enable input again. Subscriptions from the login and user-info steps are kept
 * in one CompositeDisposable that onDestroy clears.
 */
package com.zalletra

import android.content.Context
import android.os.Bundle
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.preference.PreferenceManager
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.renleren.utils.Log
import com.google.gson.stream.MalformedJsonException
import com.zalletra.guestuhost.R
import com.zalletra.login.ApiIdServer
import com.zalletra.login.ApiLogin
import com.zalletra.login.LoginObject
import com.zalletra.services.AppInfo
import com.zalletra.services.GUService
import com.zalletra.voip.PhoneActivity
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class StartActivity : AppCompatActivity() {

    /**
     * Carries both the PIN error and, after a successful PIN check, the entity name as its hint.
     */
    internal var inputLayoutPin: TextInputLayout? = null
    private var inputLayoutUserName: TextInputLayout? = null
    private var inputLayoutPassword: TextInputLayout? = null
    private var etPin: AppCompatEditText? = null
    private var etUsername: AppCompatEditText? = null
    private var etPassword: AppCompatEditText? = null
    /**
     * Collects the login and user-info subscriptions so onDestroy can cancel them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics(GAScreen.LOGIN)

        setContentView(R.layout.activity_start)

        supportActionBar?.hide()

        etPin = findViewById(R.id.etPin) as AppCompatEditText
        etUsername = findViewById(R.id.etUsername) as AppCompatEditText
        etPassword = findViewById(R.id.etPassword) as AppCompatEditText

        inputLayoutPin = findViewById(R.id.inputLayoutPin) as TextInputLayout
        inputLayoutUserName = findViewById(R.id.inputLayoutUserName) as TextInputLayout
        inputLayoutPassword = findViewById(R.id.inputLayoutPassword) as TextInputLayout

        etPin?.hint = "Pin"
        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // views that share the same background drawable.
        etPin?.background?.mutate()?.setColorFilter(resources.getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP)
        etPin?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Any edit puts the hints back to the plain "Pin" label, undoing the entity-name hint
            // set after a successful PIN check.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputLayoutPin?.hint = null
                etPin?.hint = "Pin"
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        etUsername?.hint = "User name"
        etUsername?.background?.mutate()?.setColorFilter(resources.getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP)

        etPassword?.hint = "Password"
        etPassword?.typeface = android.graphics.Typeface.DEFAULT
        etPassword?.background?.mutate()?.setColorFilter(resources.getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP)

        etPassword?.let {
            RxTextView.editorActions(it).subscribe {
                // Submits when the editor action id equals any of these three values; other
                // actions from the password field are ignored.
                if (it == EditorInfo.IME_ACTION_DONE || it == EditorInfo.IME_NULL || it == KeyEvent.KEYCODE_ENTER) {
                    testPin()
                }
            }
        }

        val button = findViewById(R.id.btGo) as Button
        // Each click is mapped to Unit and starts the same testPin flow as the keyboard action.
        RxView.clicks(button).map(AnyToUnit).subscribe { testPin() }
    }

    private fun hideKeyboard() {
        // Without a focused view there is no window token to pass, so there is nothing to hide.
        if (currentFocus == null) return
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }

    private fun testPin() {
        clearErrorLabels()
        allowInput(false)
        hideKeyboard()

        // The field errors were already set by weCanSubmitData, so only input needs enabling
        // again.
        if (!weCanSubmitData()) {
            allowInput(true)
            return
        } else {
            // Leading zeros parse fine ("0042" gives 42). Non-digits or values beyond Int range
            // ("12a", "99999999999") give null and show "Invalid PIN".
            val pin = etPin?.text?.toString()?.toIntOrNull()
            if (pin == null) {
                inputLayoutPin?.error = "Invalid PIN"
                allowInput(true)
                return
            }
            // The entity id is stored first, then app info is requested; the login step only
            // starts once app info arrives.
            GUService.checkPinObs(pin)
                    .subscribe({ entityId ->
                        if (entityId != null) {
                            GuestPreferences.applyNewEntity(entityId)
                            GUService.appInfoObs()
                                    .subscribe({ info ->
                                        if (info != null) {
                                            inputLayoutPin?.error = null
                                            // The layout label now shows the entity name and the
                                            // field's own hint is cleared, so the label is not
                                            // duplicated.
                                            inputLayoutPin?.hint = info.entityName
                                            etPin?.hint = null

                                            submitUserNameAndPassword(info)
                                        }
                                    }, {
                                        Log.w("Error on APP INFO SYNC")
                                        inputLayoutPin?.error = "Connection failed"
                                        GuestPreferences.removeEntity()
                                        allowInput(true)
                                    })
                        }
                    }, { error ->
                        if (error is MalformedJsonException) {
                            inputLayoutPin?.error = "Invalid PIN"
                        } else {
                            inputLayoutPin?.error = "Connection failed"
                        }
                        allowInput(true)
                    })
        }
    }

    private fun clearErrorLabels() {
        inputLayoutPin?.error = null
        inputLayoutUserName?.error = null
        inputLayoutPassword?.error = null
    }


    /**
     * Locks or unlocks all three fields and the button together. While locked, the button is
     * hidden and the loading bar is shown in its place.
     */
    internal fun allowInput(allow: Boolean) {
        val button = findViewById(R.id.btGo) as Button
        button.isEnabled = allow
        etPin?.isEnabled = allow
        etUsername?.isEnabled = allow
        etPassword?.isEnabled = allow
        if (allow) {
            val bar = findViewById(R.id.loginLoading) as ProgressBar

            bar.gone()

            button.visible()
        } else {
            button.gone()

            val bar = findViewById(R.id.loginLoading) as ProgressBar
            bar.visible()
        }

    }

    /**
     * Checks every field instead of stopping at the first empty one, so all missing fields are
     * flagged at once. Whitespace-only text counts as filled.
     */
    private fun weCanSubmitData(): Boolean {
        var can = true

        val pinText = etPin?.text?.toString()
        val userText = etUsername?.text?.toString()
        val passText = etPassword?.text?.toString()
        if (pinText == null || pinText.isEmpty()) {
            inputLayoutPin?.error = "Please, insert your pin"
            can = false
        }
        if (userText == null || userText.isEmpty()) {
            inputLayoutUserName?.error = "Please, insert your user name"
            can = false
        }
        if (passText == null || passText.isEmpty()) {
            inputLayoutPassword?.error = "Please, insert your password"
            can = false
        }

        return can
    }

    internal fun submitUserNameAndPassword(appInfo: AppInfo) {
        val login = ApiLogin()
        val user = etUsername?.text.toString()
        val pass = etPassword?.text.toString()

        // UI errors are handled in doOnError on the main thread, so the subscribe error callback
        // only logs. A successful login moves on to the entity check.
        val disposable = login.login(user, pass, applicationContext)
                .doOnSuccess { loginResponse -> checkIfCredentialsMatchesWithAppId(loginResponse, appInfo) }
                .doOnError { e ->
                    runOnUiThread {
                        invalidCredentialsError(e)
                    }
                }
                .subscribe({}, { Log.w("Login failed", it) })

        disposables += disposable
    }

    /**
     * Called with no error when the credentials are valid but belong to another entity; that case
     * takes the "Invalid credentials" branch.
     */
    internal fun invalidCredentialsError(error: Throwable? = null) {
        if (error != null && isConnectionFailed(error)) {
            Toast.makeText(this@StartActivity, "Connection failed, please try again", Toast.LENGTH_SHORT).show()
        } else {
            inputLayoutUserName?.error = "Invalid credentials"
            inputLayoutPassword?.error = "Invalid credentials"
        }
        // Drops the entity stored during the PIN step so a failed login leaves no partial
        // selection behind.
        GuestPreferences.removeEntity()
        allowInput(true)
    }

    private fun isConnectionFailed(error: Throwable): Boolean {
        // Case-insensitive text match on the exception message; a null message becomes "" and
        // matches nothing. For example, "Failed to connect to host" returns true.
        return ((error.message ?: "").contains("timeout", true)
                || (error.message ?: "").contains("timed out", true)
                || (error.message ?: "").contains("failed to connect", true))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending calls stops their callbacks from touching views of a destroyed
        // activity.
        disposables.clear()
    }

    /**
     * Uses the fresh access token to load the user's profile and compare it against the entity
     * behind the PIN.
     */
    private fun checkIfCredentialsMatchesWithAppId(login: LoginObject, appInfo: AppInfo) {
        ApiIdServer(login.access_token)
                .userInfo
                .doOnSuccess { userInfo ->
                    // check if the login recieved matches with the appinfo information
                    // in other words: make sure the login supplied user is in the same entity as the keycode/pin code
                    //TODO Handle null values
                    if ((userInfo.entity_access ?: "") == appInfo.entityId.toString() || userInfo.display_name.equals("Administrator", true)) {
                        // Reached when entity_access equals the PIN entity's id as text (for
                        // example "17" and 17), or when the display name is "Administrator" in any
                        // case.
                        GuestPreferences.get().appInfo = appInfo
                        //sucesso
                        saveAccessToken(login.access_token)
                        // Sets show_demo to true in the default shared preferences on every
                        // successful login.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_demo", true).apply()
                        startActivity(Intent(this@StartActivity, PhoneActivity::class.java))
                        // Finishing removes the login screen, so Back from PhoneActivity does not
                        // return to it.
                        finish()
                    } else {
                        //entity pin and the credentials dont match
                        runOnUiThread {
                            // Credential mismatch with no exception, so both credential fields get
                            // the invalid-credentials error.
                            invalidCredentialsError()
                        }
                    }
                }.doOnError { e ->
                    runOnUiThread {
                        invalidCredentialsError(e)
                    }
                }.subscribe({}, { Log.w("User info failed", it) })
                .let { disposables += it }
    }

    /**
     * Stores the token from the successful login in GuestPreferences as accessTokenLogin.
     */
    internal fun saveAccessToken(access_token: String) {
        GuestPreferences.get().accessTokenLogin = access_token
    }

}
