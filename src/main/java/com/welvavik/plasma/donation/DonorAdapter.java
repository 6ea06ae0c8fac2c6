/*
 * Turns each GetterSetterUpdate in the list into one row built from the item_org_donor layout,
 * copying five of its string getters into that row's text views, while ArrayAdapter holds the list
 * and calls getView for each position it shows.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DonorAdapter extends ArrayAdapter<GetterSetterUpdate> {

    DonorAdapter(Context context, List<GetterSetterUpdate> donors) {
        super(context, 0, donors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GetterSetterUpdate donor = getItem(position);
        // A recycled row is reused as it is, and all five text views are overwritten below, so no
        // text from the row's previous item remains.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_org_donor, parent, false);

        ((TextView) convertView.findViewById(R.id.textName)).setText(donor.getName());
        ((TextView) convertView.findViewById(R.id.textBloodGroup)).setText(donor.getbG());
        ((TextView) convertView.findViewById(R.id.textDistrict)).setText(donor.getDis());
        ((TextView) convertView.findViewById(R.id.textUpazila)).setText(donor.getUpz());
        ((TextView) convertView.findViewById(R.id.textPhone)).setText(donor.getPhN());

        return convertView;
    }
}
