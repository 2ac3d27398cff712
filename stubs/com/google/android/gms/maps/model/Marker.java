// Stand-in for the Google Play services Maps SDK's Marker (not on Maven Central).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
