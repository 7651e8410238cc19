/*
 * Supplies whatever GuestPreferences.get() returns, fetched anew on each call.
 */
package com.zalletra.voip

import com.zalletra.GuestPreferences

private object GuestPreferencesFactory : () -> GuestPreferences {
    override fun invoke() = GuestPreferences.get()
}
