/*
 * Opens a date picker when the attached button is clicked, preset to today. The picked date goes
 * to a DatePickerResultListener through one-element arrays. That listener writes a day count into
 * the shared statusHolder array and the date text onto dateButton, so the caller reads the result
 * from its own array.
 */
package com.welvavik.plasma.donation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class DatePickerOpener implements View.OnClickListener
{
    final Activity listActivity;
    final int[] statusHolder;

    final Button dateButton;
    DatePickerOpener(Activity listActivity, int[] statusHolder, Button dateButton) {
        this.listActivity = listActivity;
        this.statusHolder = statusHolder;
        this.dateButton = dateButton;
    }

    @Override
    public void onClick(View v) {
        final int[] day = {0};
        final int[] month = {0};
        final int[] year = {0};

        final boolean[] alreadySet = {false};
        DatePickerDialog dateDialog;
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DATE);
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentYear = cal.get(Calendar.YEAR);
        DatePickerResultListener dateListener = new DatePickerResultListener(this,day,month,
        year,alreadySet);
        // Calendar months run from 0, so adding 1 and then subtracting 1 hands the picker
        // Calendar's own month value, and the dialog opens on today's date.
        dateDialog = new DatePickerDialog(listActivity,dateListener,currentYear,currentMonth-1,currentDay);
        dateDialog.show();
    }
}
