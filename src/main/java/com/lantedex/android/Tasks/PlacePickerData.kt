/*
 * Holds a picked map point and its address; the picker returns it only once the address is
 * non-empty.
 */
package com.lantedex.android.Tasks

import com.google.android.gms.maps.model.LatLng

data class PlacePickerData (
    var latLng: LatLng? = null,
    var address: String = ""
)
