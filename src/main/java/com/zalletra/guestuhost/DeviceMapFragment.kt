/*
 * Draws one pin for every device with both coordinates, redrawing the whole map on each emission
 * of the device list and zooming to fit the pins. The subscription goes through bind, so it ends
 * when the view is destroyed.
 */
package com.zalletra.guestuhost

import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.zalletra.Firebase

class DeviceMapFragment : MapCallFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribeToData()
    }

    private fun subscribeToData() {
        Firebase.deviceListSubject.subscribe{ list ->
            val devices = list ?: emptyList()
            // Each emission waits for the map to be ready, then clears the earlier pins before
            // drawing the new list.
            getMapAsync { map ->
                map.clear()
                val m = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)).anchor(0.0f, 1.0f)
                val b = LatLngBounds.Builder()
                var found = false
                for (d in devices) {
                    if (d.latitude == null || d.longitude == null) continue
                    found = true
                    val latLng = LatLng(d.latitude!!, d.longitude!!)
                    m.position(latLng)
                    map.addMarker(m)
                    b.include(latLng)
                }
                // With no pin, the bounds builder has no point to build from, so the camera stays
                // put. The 90 is padding in pixels.
                if (found) map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 90))
                map.uiSettings.isMyLocationButtonEnabled = true
            }
        }.bind()
    }

}
