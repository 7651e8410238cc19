/*
 * Creates a new RequestsMainFragment on each call.
 */
package com.zalletra.voip

import com.zalletra.ui.RequestsMainFragment

internal object RequestsMainFragmentFactory : () -> RequestsMainFragment {
    override fun invoke(): RequestsMainFragment = RequestsMainFragment()
}
