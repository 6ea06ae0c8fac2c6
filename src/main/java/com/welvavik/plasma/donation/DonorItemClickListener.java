/*
 * Responds to a tap on a donor row. It looks up the donor and packs the donor's fields into an
 * Intent for SignInActivity. A non-admin is sent to that screen at once. An admin gets a dialog
 * instead, offering Premium or Remove, and each choice leads to its own confirmation step.
 */
package com.welvavik.plasma.donation;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DonorItemClickListener implements AdapterView.OnItemClickListener {

    final PrivateDonorActivity owner;

    DonorItemClickListener(PrivateDonorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position indexes owner.donors directly, so that list must stay in the same
        // order as the rows shown.
        GetterSetterPrivate donor = owner.donors.get(position);

        // The intent is built for every tap but started only in the non-admin branch.
        Intent intent = new Intent(owner, SignInActivity.class);
        intent.putExtra("post", 8);
        intent.putExtra("name", donor.getName());
        intent.putExtra("dis", donor.getDis());
        intent.putExtra("loc", donor.getLoc());
        intent.putExtra("phoneNum", donor.getPhN());
        intent.putExtra("pass", donor.getPass());
        intent.putExtra("limit", donor.getLimit());
        intent.putExtra("e", donor.getE());
        intent.putExtra("total", donor.getTotal());

        if ( owner.isAdmin ) {

            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            // The title shows the donor's pass and limit values so the admin can see them before
            // choosing.
            builder.setTitle("Select a option (" + donor.getPass() + ")" + donor.getLimit());
            builder.setIcon(R.drawable.bloodline_logo);

            builder.setPositiveButton("Premium", new PremiumDonorDialogListener(this, donor))
                    .setNegativeButton("Remove", new RemoveDonorDialogListener(this, donor)).show();

        }else
            owner.startActivity(intent);


    }
}
