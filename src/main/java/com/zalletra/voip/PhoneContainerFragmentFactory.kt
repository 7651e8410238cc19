/*
 * Creates a new PhoneContainerFragment on each call.
 */
package com.zalletra.voip

import com.zalletra.ui.PhoneContainerFragment

internal object PhoneContainerFragmentFactory : () -> PhoneContainerFragment {
    override fun invoke(): PhoneContainerFragment = PhoneContainerFragment()
}
