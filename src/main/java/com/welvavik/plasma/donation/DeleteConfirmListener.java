package com.welvavik.plasma.donation;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

    final ThalassemiaVolunteerListActivity$AdminDeleteListener deleteListener;

    DeleteConfirmListener(ThalassemiaVolunteerListActivity$AdminDeleteListener listener) {
        deleteListener=listener;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        deleteListener.activity.countryBgRef.u(deleteListener.country).u(deleteListener.bloodGroup).u(deleteListener.id).y();
        deleteListener.activity.bgCountryRef.u(deleteListener.bloodGroup).u(deleteListener.country).u(deleteListener.id).y();
        deleteListener.activity.countryRef.u(deleteListener.country).u(deleteListener.id).y();
        deleteListener.activity.bgRef.u(deleteListener.bloodGroup).u(deleteListener.id).y();
        deleteListener.activity.memberRef.u(deleteListener.id).y();

        deleteListener.activity.mapCountryBgRef.u(deleteListener.country).u(deleteListener.bloodGroup).u(deleteListener.id).y();
        deleteListener.activity.mapBgCountryRef.u(deleteListener.bloodGroup).u(deleteListener.country).u(deleteListener.id).y();
        deleteListener.activity.mapCountryRef.u(deleteListener.country).u(deleteListener.id).y();
        deleteListener.activity.mapBgRef.u(deleteListener.bloodGroup).u(deleteListener.id).y();
        deleteListener.activity.mapRef.u(deleteListener.id).y();

        deleteListener.activity.bgCountryBasicRef.u(deleteListener.bloodGroup).u(deleteListener.country).u(deleteListener.id).y();

        deleteListener.dialog.dismiss();

        deleteListener.activity.loadDonors();


    }
}
