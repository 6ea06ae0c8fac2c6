// Stand-in for Google Maps' GoogleMap: lists its markers as rows (icon, title and snippet) in SupportMapFragment's view,
// a tap on a row being that marker's info-window click; draws no map, calls no Google service.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LinearLayout rows;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap() {
    }

    /**
     * Google Maps draws the marker on the map; this stub only records it and, once the fragment's
     * view exists, adds a text row for it. The position given in the options is never read here.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (rows != null) {
            addRow(marker);
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        // there is no map to move
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    void setRows(LinearLayout rows) {
        this.rows = rows;
        for (Marker marker : markers) {
            addRow(marker);
        }
    }

    private void addRow(final Marker marker) {
        TextView row = new TextView(rows.getContext());
        if (marker.getSnippet() == null) {
            row.setText(marker.getTitle());
        } else {
            row.setText(marker.getTitle() + "\n" + marker.getSnippet());
        }
        if (marker.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().resourceId, 0, 0, 0);
            row.setCompoundDrawablePadding(16);
        }
        row.setPadding(16, 16, 16, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        rows.addView(row);
    }
}
