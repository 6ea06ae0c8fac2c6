/*
 * Click listener for deleting one member from ThalassemiaVolunteerListActivity. It holds the
 * activity, the member's country, blood group and id, and a dialog. On click it asks for
 * confirmation and passes itself to DeleteConfirmListener only if the user chooses Delete.
 */
package com.welvavik.plasma.donation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class AdminDeleteListener implements View.OnClickListener {

    final ThalassemiaVolunteerListActivity activity;
    final String country;
    final String bloodGroup;
    final String id;
    final AlertDialog dialog;

    AdminDeleteListener(ThalassemiaVolunteerListActivity activity, String country,
                        String bloodGroup, String id, AlertDialog dialog) {
        this.activity = activity;
        this.country = country;
        this.bloodGroup = bloodGroup;
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // DeleteConfirmListener receives this whole object, stored fields included. Cancel has an
        // empty handler, so it only closes the prompt.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle("Delete !")
                .setMessage("Are you sure you want to delete this member?")
                .setPositiveButton("Delete", new DeleteConfirmListener(this))
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();

    }
}
