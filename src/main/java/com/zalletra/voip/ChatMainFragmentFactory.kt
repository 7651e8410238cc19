/*
 * Creates a fresh ChatMainFragment instance on every invocation.
 */
package com.zalletra.voip

import com.zalletra.ui.ChatMainFragment

internal object ChatMainFragmentFactory : () -> ChatMainFragment {
    override fun invoke(): ChatMainFragment = ChatMainFragment()

}
