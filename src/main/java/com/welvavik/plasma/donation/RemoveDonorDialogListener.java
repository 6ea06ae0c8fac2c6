/*
 * Runs when an admin picks Remove. It asks for a second confirmation before the donor record is
 * deleted.
 */
package com.welvavik.plasma.donation;

import android.content.DialogInterface;

class RemoveDonorDialogListener implements DialogInterface.OnClickListener {

    final DonorItemClickListener outer;
    final GetterSetterPrivate donor;
    RemoveDonorDialogListener(DonorItemClickListener outer, GetterSetterPrivate donor){
        this.outer=outer;
        this.donor=donor;


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( outer.owner);
        builder.setTitle("Permanently Remove !");
        builder.setIcon(R.drawable.bloodline_logo);
        // "Sure" hands over to RemoveDonorConfirmListener, which deletes the record. "Not Now" has
        // an empty handler, so the button just closes the dialog and leaves the donor in place.
        builder.setPositiveButton("Sure", new RemoveDonorConfirmListener(this)).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }
}
