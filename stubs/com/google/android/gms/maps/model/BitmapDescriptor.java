// Stand-in for Google Maps' BitmapDescriptor: only remembers a resource id; draws nothing, calls no Google service.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
