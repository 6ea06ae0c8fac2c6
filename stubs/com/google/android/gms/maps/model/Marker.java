// Stand-in for Google Maps' Marker: a marker added to the stand-in GoogleMap; draws nothing, calls no Google service.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
