/*
 * Handles a picked last-donation date. It stores the day, month and year on the activity and turns
 * them into an approximate day count. From that count it works out the days left of a 120-day
 * wait, saves the result and shows it in the activity's views.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener outer;

    DateSetListener(DatePickerClickListener outer){
        this.outer=outer;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        outer.activity.lastDay = dayOfMonth;
        // The picker reports zero-based months, so one is added.
        outer.activity.lastMonth = monthOfYear + 1;
        outer.activity.lastYear = year;
        // Rough day count, e.g. 1 January 2021: (int)(2021*365.25)=738170, plus (int)(1*30.5)=30,
        // plus 1, gives 738201.
        outer.activity.lastDonationDays=(int)(year * 365.25) + (int)(outer.activity.lastMonth *30.5) + outer.activity.lastDay;
        outer.button.setText(" " + outer.activity.lastDay + "/" + outer.activity.lastMonth + "/" + outer.activity.lastYear);
        // Remaining days is 120 minus the days elapsed since the donation. It goes negative once
        // more than 120 days have passed.
        outer.activity.saveLastDonation(outer.activity.lastDay+"/"+(outer.activity.lastMonth)+"/"+ outer.activity.lastYear, 120-(outer.activity.todayDays-outer.activity.lastDonationDays), outer.activity.lastDonationDays);
        outer.activity.dateText.setText("Remaining :" +(120-(outer.activity.todayDays-outer.activity.lastDonationDays))+" Days");
        outer.activity.dateButton.setText("Last Donation : " + outer.activity.lastDay + "/" + outer.activity.lastMonth + "/" + outer.activity.lastYear);


    }
}
