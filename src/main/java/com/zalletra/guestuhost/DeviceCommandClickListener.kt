/*
 * Handles a click on a device command button. It takes only the first connectivity value and hands
 * it, with the clicked view, to ConfirmClickConsumer.
 */
package com.zalletra.guestuhost

import android.view.View
import com.zalletra.NetworkObservable

internal class DeviceCommandClickListener(

        val adapter: DeviceListFragment.DeviceListAdapter,

        val device: Device,

        val vh: DeviceListFragment.DetailsRowHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        NetworkObservable.internetConnectionObservable.firstElement()
                .subscribe(ConfirmClickConsumer(this, view))
    }
}
