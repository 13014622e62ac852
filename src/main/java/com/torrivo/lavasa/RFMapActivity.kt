/*
 * Lets the user pick one point on a Google map for a location field and hands it back when Done is
 * tapped. The target field sits in a static slot set with setRFLocation before launch. The slot is
 * cleared on Done and when the screen finishes, so a later screen cannot write to an old field.
 * The current pick lives in picked and is shown both as text and as the single marker.
 */
package com.torrivo.lavasa

import android.os.Bundle
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.torrivo.lavasa.Views.RFLocation

/**
 * Map on which the gps field's point is picked: a tap places the marker, Done hands the point to
 * the field that opened the screen. Extras "latitude" and "longitude" ("" when unset) place the
 * first marker.
 */
class RFMapActivity : RFFBaseActivity() {

    companion object {
        /**
         * Static, so it outlives the activity instance, and it holds one target at a time.
         */
        private var rfLocation: RFLocation? = null

        /** The field that gets the picked point. */
        @JvmStatic
        fun setRFLocation(location: RFLocation?) {
            rfLocation = location
        }
    }

    private lateinit var mapView: MapView
    private var picked: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rfmap)
        // Both extras must parse as numbers; a missing, empty or non-numeric one leaves no
        // starting point.
        picked = intent.getStringExtra("latitude")?.toDoubleOrNull()?.let { lat ->
            intent.getStringExtra("longitude")?.toDoubleOrNull()?.let { lng -> LatLng(lat, lng) }
        }
        showPicked()
        mapView = findViewById(R.id.mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { map -> setUpMap(map) }
        findViewById<MaterialButton>(R.id.btDone).setOnClickListener {
            // Tapping Done with no point picked closes the screen without writing to the field.
            picked?.let { rfLocation?.setLatAndLng(it.latitude.toString(), it.longitude.toString()) }
            rfLocation = null
            finish()
        }
    }

    private fun setUpMap(map: GoogleMap) {
        picked?.let {
            map.addMarker(MarkerOptions().position(it))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
        }
        map.setOnMapClickListener { point ->
            picked = point
            // Clearing first keeps only one marker on the map.
            map.clear()
            map.addMarker(MarkerOptions().position(point))
            showPicked()
        }
    }

    private fun showPicked() {
        findViewById<TextView>(R.id.tvLatLng).text = picked?.let { "${it.latitude}, ${it.longitude}" } ?: getString(R.string.tap_map_to_pick)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Only a real finish clears the target; a destroy caused by rotation keeps it for the
        // recreated screen.
        if (isFinishing) rfLocation = null
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }
}
