// Stand-in for Google Maps (stubs/): the map keeps its markers and camera in fields and draws nothing; not the real SDK.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {

    val markers = mutableListOf<Marker>()
    var cameraTarget: LatLng? = null
        private set
    val uiSettings = UiSettings()

    fun clear() = markers.clear()

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.position!!, options.icon, options.anchorU, options.anchorV)
        markers.add(marker)
        return marker
    }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target ?: update.bounds?.center
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)
}

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/** A camera move: to [target], or to show [bounds]; zoom and padding are not kept, as nothing is drawn. */
class CameraUpdate internal constructor(val target: LatLng?, val bounds: LatLngBounds?)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, null)

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(null, bounds)
}

/** A view holding one GoogleMap, handed out on the main looper as the real one is once ready. */
open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

/** A fragment whose view is a MapView. */
open class SupportMapFragment : Fragment() {
    private var mapView: MapView? = null
    private val pending = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = MapView(inflater.context)
        mapView = view
        pending.forEach { view.getMapAsync(it) }
        pending.clear()
        return view
    }

    /** The callback gets the map once the view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        val view = mapView
        if (view != null) view.getMapAsync(callback) else pending.add(callback)
    }
}
