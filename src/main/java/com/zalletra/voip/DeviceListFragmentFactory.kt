/*
 * Returns a newly constructed DeviceListFragment each time it is invoked.
 */
package com.zalletra.voip

import com.zalletra.guestuhost.DeviceListFragment

internal object DeviceListFragmentFactory : () -> DeviceListFragment {
    override fun invoke() = DeviceListFragment()
}
