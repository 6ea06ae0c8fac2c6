/*
 * Removes the confirmed donor's record from the database.
 */
package com.welvavik.plasma.donation;

import android.content.DialogInterface;

class RemoveDonorConfirmListener implements DialogInterface.OnClickListener {
    final RemoveDonorDialogListener outer;

    RemoveDonorConfirmListener(RemoveDonorDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the whole child keyed by the donor's phone number.
        outer.outer.owner.dbReference.child(outer.donor.getPhN()).removeValue();
    }
}
