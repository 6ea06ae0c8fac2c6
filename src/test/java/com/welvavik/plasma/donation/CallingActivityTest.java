/*
 * Starts CallingActivity with donor extras and checks how it turns the status extra into the
 * status line, the phone's visibility and the call behaviour. Donor posts (post 1) and volunteer
 * posts (post 7) are both covered. Each check opens a fresh activity through open, since only the
 * launching intent differs. The volunteer test moves the JVM default time zone to fix the current
 * local hour.
 */
package com.welvavik.plasma.donation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CallingActivity's status texts: b_d, p_d@disease, later#days under and over 120 days, volunteer hours. */
@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

    /**
     * Builds the launch intent for a fixed donor, Rahim; only post and status vary between calls.
     */
    private static CallingActivity open(int post, String status) {
        return TestSupport.start(CallingActivity.class, new Intent(TestSupport.context(), CallingActivity.class)
                .putExtra("name", "Rahim").putExtra("group", "A+").putExtra("district", "Dhaka").putExtra("status", status)
                .putExtra("phone", "+8801711000001").putExtra("address", "Mirpur").putExtra("country", "Bangladesh").putExtra("post", post));
    }

    private static String text(CallingActivity calling, int id) {
        return ((TextView) calling.findViewById(id)).getText().toString();
    }

    @Test
    public void donorStatusTexts() {
        TestSupport.seed();
        Calendar c = Calendar.getInstance();
        // Day number in the same form the later# suffix uses: year*365, plus (month+1)*30.5
        // truncated, plus the day of month, plus year/4. With Calendar.MONTH 2 and DATE 10 the
        // middle terms give 91+10, so later#(today-30) means 30 such days back.
        int year = c.get(Calendar.YEAR), today = year * 365 + (int) ((c.get(Calendar.MONTH) + 1) * 30.5) + c.get(Calendar.DATE) + year / 4;

        CallingActivity calling = open(1, "b_d");
        assertEquals("Blood Donor-(BloodHero) +8801711000001", text(calling, R.id.textViewStatus) + " " + text(calling, R.id.textViewPhone));
        calling = open(1, "p_d@Covid-19");
        assertEquals("Plasma Donor-(Covid-19) +8801711000001", text(calling, R.id.textViewStatus) + " " + text(calling, R.id.textViewPhone));
        // A last donation 30 days back is too recent: the status shows the gap, the phone reads
        // Hidden and a call tap only toasts.
        calling = open(1, "later#" + (today - 30));
        assertEquals("Last Donation: 30 days ago Hidden", text(calling, R.id.textViewStatus) + " " + text(calling, R.id.textViewPhone));
        calling.findViewById(R.id.imageViewCall).performClick();
        assertEquals("Rahim Can't Donate Now!", ShadowToast.getTextOfLatestToast());
        // At 200 days back the donor is shown like b_d again, with a working ACTION_DIAL call and
        // an sms: intent.
        calling = open(1, "later#" + (today - 200));
        assertEquals("Blood Donor-(BloodHero) +8801711000001", text(calling, R.id.textViewStatus) + " " + text(calling, R.id.textViewPhone));
        calling.findViewById(R.id.imageViewCall).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(calling).getNextStartedActivity().getAction());
        calling.findViewById(R.id.imageViewSms).performClick();
        assertEquals("sms:+8801711000001", shadowOf(calling).getNextStartedActivity().getData().toString());
    }

    @Test
    public void volunteerHours() {
        TestSupport.seed();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 10 AM
        TimeZone.setDefault(new SimpleTimeZone((int) (10 - System.currentTimeMillis() / 3600000 % 24) * 3600000, "Ten"));
        try {
            assertEquals("Available Now", text(open(7, "09 AM - 01 PM|"), R.id.textViewStatus));
            // A window that has not begun yet is shown as text and the call icon is hidden.
            CallingActivity calling = open(7, "03 PM - 05 PM#");
            assertEquals("03 PM - 05 PM", text(calling, R.id.textViewStatus));
            assertEquals(View.INVISIBLE, calling.findViewById(R.id.imageViewCall).getVisibility());
            // a zone where it is now 2 AM: inside an evening-to-morning window and one from 12 AM, past one ending at 12 AM
            TimeZone.setDefault(new SimpleTimeZone((int) (2 - System.currentTimeMillis() / 3600000 % 24) * 3600000, "Two"));
            assertEquals("Available Now", text(open(7, "10 PM - 06 AM#"), R.id.textViewStatus));
            assertEquals("Available Now", text(open(7, "12 AM - 06 AM#"), R.id.textViewStatus));
            assertEquals("08 PM - 12 AM", text(open(7, "08 PM - 12 AM#"), R.id.textViewStatus));
        } finally {
            // setDefault changes the JVM-wide default, so it is restored even when an assertion
            // fails, keeping later tests on the real zone.
            TimeZone.setDefault(zone);
        }
    }
}
