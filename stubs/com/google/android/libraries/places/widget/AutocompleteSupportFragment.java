// Stand-in for the Places SDK's AutocompleteSupportFragment: a text field whose text, once typed (editor action),
// is looked up with android.location.Geocoder; calls no Google service.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields;
    private PlaceSelectionListener listener;
    private CharSequence hint;
    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editText = new EditText(inflater.getContext());
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(hint);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                lookUp(v.getText().toString());
                return false;
            }
        });
        return editText;
    }

    /**
     * The fields are stored but never read, so the Place handed to the listener is built from only
     * the typed text and the geocoded LatLng, unlike the Places SDK, which fills in the fields
     * requested here.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    private void lookUp(String text) {
        if (listener == null) {
            return;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(editText.getContext()).getFromLocationName(text, 1);
        } catch (IOException e) {
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            listener.onError(new Status(CommonStatusCodes.ERROR));
            return;
        }
        Address address = addresses.get(0);
        listener.onPlaceSelected(new Place(text, new LatLng(address.getLatitude(), address.getLongitude())));
    }
}
