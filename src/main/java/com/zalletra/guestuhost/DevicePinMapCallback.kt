/*
 * Shows one pin for a point on a ready Google map and centres the camera on that point at zoom 14.
 */
package com.zalletra.guestuhost

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

internal class DevicePinMapCallback(val point: LatLng) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        // Clearing the map first removes earlier markers, so only this pin remains.
        map.clear()
        // Anchor (0, 1) places the icon's bottom-left corner on the point.
        map.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                .anchor(0f, 1f)
                .position(point)
        )

        // Hides the my-location button; the camera move is instant, with no animation.
        map.uiSettings.isMyLocationButtonEnabled = false
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14F))
    }
}
