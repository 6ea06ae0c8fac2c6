/*
 * Confirms the premium upgrade by writing an updated copy of the donor record.
 */
package com.welvavik.plasma.donation;

import android.content.DialogInterface;

class PremiumDonorConfirmListener implements DialogInterface.OnClickListener {
    final PremiumDonorDialogListener outer;

    PremiumDonorConfirmListener(PremiumDonorDialogListener outer){
        this.outer=outer;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Copies every field unchanged, except that the limit grows by 50 and the last argument is
        // set to "T".
        GetterSetterPrivate donorNew = new GetterSetterPrivate(outer.donor.getName(), outer.donor.getDis(), outer.donor.getLoc(),  outer.donor.getPhN(), outer.donor.getLimit()+50, outer.donor.getTotal(), outer.donor.getPass(), "T");

        // setValue replaces the whole record stored under the donor's phone number.
        outer.outer.owner.dbReference.child(outer.donor.getPhN()).setValue(donorNew);
    }
}
