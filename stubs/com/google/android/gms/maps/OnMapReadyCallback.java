// Stand-in for Google Maps' OnMapReadyCallback; draws nothing, calls no Google service.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
