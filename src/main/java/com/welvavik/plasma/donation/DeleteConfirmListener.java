/*
 * Deletes one member record from every index path of an activity, then closes the dialog and
 * reloads the list when the dialog button this listener is attached to is pressed. The activity,
 * country, blood group, id and dialog all come from the wrapped AdminDeleteListener, so that
 * listener must carry all of them.
 */
package com.welvavik.plasma.donation;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

    /**
     * All values are read from this listener when the click happens, not copied in the
     * constructor.
     */
    final AdminDeleteListener deleteListener;

    DeleteConfirmListener(AdminDeleteListener listener) {
        deleteListener=listener;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Each member exists once per index: country then group, group then country, country
        // alone, group alone, and flat by id. All five copies are removed.
        deleteListener.activity.countryBgRef.child(deleteListener.country).child(deleteListener.bloodGroup).child(deleteListener.id).removeValue();
        deleteListener.activity.bgCountryRef.child(deleteListener.bloodGroup).child(deleteListener.country).child(deleteListener.id).removeValue();
        deleteListener.activity.countryRef.child(deleteListener.country).child(deleteListener.id).removeValue();
        deleteListener.activity.bgRef.child(deleteListener.bloodGroup).child(deleteListener.id).removeValue();
        deleteListener.activity.memberRef.child(deleteListener.id).removeValue();

        // The map paths use the same five layouts and need the same removals.
        deleteListener.activity.mapCountryBgRef.child(deleteListener.country).child(deleteListener.bloodGroup).child(deleteListener.id).removeValue();
        deleteListener.activity.mapBgCountryRef.child(deleteListener.bloodGroup).child(deleteListener.country).child(deleteListener.id).removeValue();
        deleteListener.activity.mapCountryRef.child(deleteListener.country).child(deleteListener.id).removeValue();
        deleteListener.activity.mapBgRef.child(deleteListener.bloodGroup).child(deleteListener.id).removeValue();
        deleteListener.activity.mapRef.child(deleteListener.id).removeValue();

        // The basic index is keyed group then country.
        deleteListener.activity.bgCountryBasicRef.child(deleteListener.bloodGroup).child(deleteListener.country).child(deleteListener.id).removeValue();

        deleteListener.dialog.dismiss();

        // Reloads from memberRef after every removal has been issued.
        deleteListener.activity.loadDonors();


    }
}
