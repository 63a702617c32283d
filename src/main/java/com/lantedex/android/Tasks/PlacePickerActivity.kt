package com.lantedex.android.Tasks

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.lantedex.android.fragments.ObjectDetailsFragment
import com.smartlocalizav2.R

class PlacePickerActivity : AppCompatActivity(), OnMapReadyCallback {

    // initialize variable to work with Google Map
    private lateinit var mMap: GoogleMap

    /**
     * Called when the activity is starting.
     * Initializes the activity and sets the content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Set contentView
        setContentView(R.layout.activity_place_picker)


        // look up the map fragment
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment

        // async map
        mapFragment.getMapAsync(this)

    }

    /**
     * Called when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        // when map is loaded
        mMap = googleMap
        // One instance is shared by the camera listener and the done button, so the button always
        // sends the last idle position.
        val placeData = PlacePickerData()
        googleMap.setOnCameraIdleListener {
            val target = mMap.cameraPosition.target
            val lastAddress = ObjectDetailsFragment.getAddress(
                this,
                target.latitude,
                target.longitude
            )
            // Get the TextView using its ID
            val addressText: TextView = findViewById<TextView>(R.id.addressTv)
            // Set the text for the TextView
            addressText.text = lastAddress
            // Read again from the camera rather than reusing the target above; both come from the
            // same idle callback.
            placeData.latLng = mMap.cameraPosition.target

            placeData.address = lastAddress
        }
        findViewById<FloatingActionButton>(R.id.done).setOnClickListener {
            // The address stays empty until the camera first goes idle, so tapping done before
            // that does nothing.
            if (placeData.address != "") {
                // Reuses the launching intent, so any extras it already carried go back along with
                // the JSON result.
                val intent = this.intent
                intent.putExtra(ADDRESS_INFO, Gson().toJson(placeData))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object {
        const val ADDRESS_INFO = "pickup_address_info"
    }
}
