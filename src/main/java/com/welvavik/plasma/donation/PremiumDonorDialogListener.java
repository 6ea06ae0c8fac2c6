/*
 * Runs when an admin picks Premium. It asks for a second confirmation before the upgrade is
 * written.
 */
package com.welvavik.plasma.donation;

import android.app.AlertDialog;
import android.content.DialogInterface;

class PremiumDonorDialogListener implements DialogInterface.OnClickListener {
    final DonorItemClickListener outer;
    final GetterSetterPrivate donor;
    PremiumDonorDialogListener(DonorItemClickListener outer, GetterSetterPrivate donor){
        this.outer=outer;
        this.donor=donor;

    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        AlertDialog.Builder builder = new AlertDialog.Builder( outer.owner);
        builder.setTitle("Add More 100 Limit !");
        builder.setIcon(R.drawable.bloodline_logo);
        // "Yes" hands over to PremiumDonorConfirmListener, which reads this donor. "Not Now" has
        // an empty handler, so the button only closes the dialog.
        builder.setPositiveButton("Yes", new PremiumDonorConfirmListener(this)).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }
}
