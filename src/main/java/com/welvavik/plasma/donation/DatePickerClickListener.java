/*
 * Opens a date picker preset to today's date when its button is clicked. The chosen date goes to a
 * DateSetListener, which reaches the activity and button through this listener's fields.
 */
package com.welvavik.plasma.donation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
    final ProfileActivityFinal activity;
    final Button button;
    DatePickerClickListener(ProfileActivityFinal activity, Button button){
        this.activity=activity;
        this.button=button;
    }

    @Override
    public void onClick(View v) {

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
       // Calendar months are zero-based, so one is added to get the calendar month.
       int month = calendar.get(Calendar.MONTH)+1;
       int year = calendar.get(Calendar.YEAR);

        // Subtracting one turns the month back into the zero-based form the dialog expects. The
        // dialog is stored on the activity before it is shown.
        activity.datePickerDialog = new DatePickerDialog(activity, new DateSetListener(this), year, month-1, day);
        activity.datePickerDialog.show();
    }
}
