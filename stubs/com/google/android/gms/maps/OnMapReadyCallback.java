// Stand-in for the Google Play services Maps SDK's OnMapReadyCallback (not on Maven Central).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
