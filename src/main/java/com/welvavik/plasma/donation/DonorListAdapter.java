/*
 * Shows one list holding two kinds of item: a GetterSetterPrivate gets the item_private_donor row
 * with a donor count, and any other item is cast to GetterSetterFinal and gets the item_donor row.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class DonorListAdapter extends ArrayAdapter<Object> {

    DonorListAdapter(Context context, List<?> donors) {
        // Copying into a new ArrayList of Object lets a list of any element type feed this
        // ArrayAdapter<Object>, and later changes to the caller's list do not reach the adapter.
        super(context, 0, new ArrayList<Object>(donors));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object item = getItem(position);

        if (item instanceof GetterSetterPrivate) {
            GetterSetterPrivate donor = (GetterSetterPrivate) item;
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_private_donor, parent, false);

            ((TextView) convertView.findViewById(R.id.textName)).setText(donor.getName());
            ((TextView) convertView.findViewById(R.id.textDistrict)).setText(donor.getDis());
            ((TextView) convertView.findViewById(R.id.textAddress)).setText(donor.getLoc());
            ((TextView) convertView.findViewById(R.id.textTotal)).setText("Donors: " + donor.getTotal());
        } else {
            // Every item that is not a GetterSetterPrivate lands here, so an item of a third type
            // fails this cast with a ClassCastException.
            GetterSetterFinal donor = (GetterSetterFinal) item;
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_donor, parent, false);

            ((TextView) convertView.findViewById(R.id.textName)).setText(donor.getName());
            ((TextView) convertView.findViewById(R.id.textBloodGroup)).setText(donor.getbG());
            ((TextView) convertView.findViewById(R.id.textDistrict)).setText(donor.getDis());
            ((TextView) convertView.findViewById(R.id.textAddress)).setText(donor.getLoc());
        }

        return convertView;
    }
}
