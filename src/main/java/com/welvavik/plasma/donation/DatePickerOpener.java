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
        int date2 = cal.get(Calendar.DATE);
        int month2 = cal.get(Calendar.MONTH) + 1;
        int year2 = cal.get(Calendar.YEAR);
        DatePickerResultListener dateListener = new DatePickerResultListener(this,day,month,
        year,alreadySet);
        dateDialog = new DatePickerDialog(listActivity,dateListener,year2,month2-1,date2);
        dateDialog.show();
    }
}
