/*
 * Receives the date chosen in the picker and turns it into a single day count. It stores that
 * count in the opener's statusHolder, shows the date as day/month/year on the opener's button, and
 * marks the pick as done.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerResultListener implements DatePickerDialog.OnDateSetListener
{



    final DatePickerOpener opener;
    final int[] dayHolder;
    final int[] monthHolder;
    final boolean[] pickedFlag;
    final int[] yearHolder;

    DatePickerResultListener(DatePickerOpener opener, int[] dayHolder, int[] monthHolder,
                             int[] yearHolder,boolean[] pickedFlag) {
        this.opener = opener;
        this.dayHolder = dayHolder;
        this.monthHolder = monthHolder;
        this.yearHolder = yearHolder;
        this.pickedFlag = pickedFlag;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        dayHolder[0] = dayOfMonth;
        monthHolder[0] = month + 1;
        yearHolder[0] = year;
        int leapDays = yearHolder[0] / 4;
        // The count is 365 days per year, 30.5 per month, the day, and one extra day for every
        // fourth year. For example, 15 March 2024 gives 738760 + 91.5 + 15 + 506 = 739372.5, which
        // the cast truncates to 739372.
        opener.statusHolder[0] = (int) (365 * yearHolder[0] + monthHolder[0] * 30.5 + dayHolder[0] + leapDays);
        opener.dateButton.setText("" + " " + dayHolder[0] + "/" + monthHolder[0] + "/" + yearHolder[0]);

        if(opener.statusHolder[0] > 0)
            pickedFlag[0] = true;

    }
}
