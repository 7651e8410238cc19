package com.zalletra

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zalletra.services.GUService
import com.zalletra.services.NotificationsPreferences
import com.zalletra.voip.PhoneActivity

class LaunchActivity : Activity() {

    var extraGoToSpecificTab: Int = 0

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        val appId = GuestPreferences.get().appId
        // If the app is already configured it goes to PhoneActivity,
        // otherwise it shows the StartActivity
        if (appId != 0) {
            // Sync once an internet connection is available
            NetworkObservable.internetConnectionObservable
                    .filter { isOnline -> isOnline }
                    .firstElement()
                    .subscribe { GUService.sync() }
        }

        // Read the tab to open from the launching intent
        intent?.extras?.apply {
            // getInt gives 0 when the extra is absent, which counts as no tab.
            extraGoToSpecificTab = getInt("extra_go_to_specific_tab")
            // Dropped so this intent doesn't carry the tab again.
            intent?.removeExtra("extra_go_to_specific_tab")
        }

        // An appId of 0 means the app isn't configured yet.
        val nextActivityClass = if (appId != 0) {
            // The tab is saved only for configured apps; StartActivity never gets it.
            if (extraGoToSpecificTab != 0) NotificationsPreferences(applicationContext).saveGoToSpecificTab(extraGoToSpecificTab)
            PhoneActivity::class.java
        } else StartActivity::class.java
        startActivity(Intent(this, nextActivityClass))
        // Finished so this activity doesn't stay in the back stack.
        finish()
    }
}
