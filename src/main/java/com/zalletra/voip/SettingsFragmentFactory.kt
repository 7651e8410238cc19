/*
 * Creates a new SettingsFragment on each call.
 */
package com.zalletra.voip

import com.zalletra.ui.SettingsFragment

internal object SettingsFragmentFactory : () -> SettingsFragment {
    override fun invoke(): SettingsFragment = SettingsFragment()
}
