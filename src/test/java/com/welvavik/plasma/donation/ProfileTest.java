/*
 * Drives the donor's own profile screen, reached from the navigation drawer of MainActivity,
 * against a seeded database and a saved profile. Each test opens the screen with openProfile, acts
 * on the views and dialogs, and then checks three places: the views on the screen, the database as
 * read back through TestSupport.read, and the "myPrefsKey" shared preferences. The edit helper
 * opens the update dialog and returns it. Status and group changes must show up under both the
 * Donor record and the per-group DonorBg copy.
 */
package com.welvavik.plasma.donation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.welvavik.plasma.donation.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile from the drawer: the record, last donation, notifications, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static final String KEY = "-K000000000000000001";

    /**
     * Builds a map from alternating key and value arguments, so map("a", 1, "b", 2) puts a to 1
     * when i is 0 and b to 2 when i is 2. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private ProfileActivityFinal openProfile() {
        // The same donor map is stored twice, once under Donor and once under DonorBg/A+, because
        // the tests below expect both copies to change together.
        Map<String, Object> donor = map("id", KEY, "name", "Karim", "cnty", "Bangladesh", "bG", "A+",
                "phN", "+8801711000000", "is", "b_d", "dis", "Dhaka", "loc", "Mirpur");
        seed("DonorDetails", map("Donor", map(KEY, donor), "DonorBg", map("A+", map(KEY, donor))),
                "CurrentValue", map("Bangladesh", map("Total", "3", "A+", "2")));
        // The saved profile uses the same key and group as the seeded record, so the profile
        // screen opens on that record.
        profile(KEY, "Karim", "A+", "Dhaka", "+8801711000000");
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        return (ProfileActivityFinal) follow(main);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("myPrefsKey", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the Edit label, lets pending work finish, and returns the latest dialog, which is the
     * update form.
     */
    private static Dialog edit(Activity profile) {
        profile.findViewById(R.id.textViewEdit).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lastDonationUpdatesStatusEverywhereAndSwitchTurnsNotificationsOff() {
        ProfileActivityFinal profile = openProfile();
        assertEquals("Karim", text(profile, R.id.textViewName));
        assertEquals("Blood Donor-(BloodHero)", text(profile, R.id.textViewStatus));

        profile.findViewById(R.id.buttonDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Last Donation: 0 days ago", text(profile, R.id.textViewStatus));
        // After a recent donation the phone line reads "Hidden".
        assertEquals("Hidden", text(profile, R.id.textViewPhone));
        // The new status starts with "later#" and must be identical in the Donor record, the
        // DonorBg/A+ copy and the saved "profileStatus" preference.
        String status = (String) read("DonorDetails/Donor/" + KEY + "/is");
        assertTrue(status.startsWith("later#"));
        assertEquals(status, read("DonorDetails/DonorBg/A+/" + KEY + "/is"));
        assertEquals(status, prefs().getString("profileStatus", ""));

        profile.findViewById(R.id.notificationSwitch).performClick();
        assertEquals("Notification Turn OFF !", ShadowToast.getTextOfLatestToast());
        // The preference defaults to true in this read, so false can only come from the switch
        // having written it.
        assertFalse(prefs().getBoolean("notificationState", true));
    }

    @Test
    public void editRefusesEmptyNameThenMovesDonorToNewGroup() {
        ProfileActivityFinal profile = openProfile();
        Dialog dialog = edit(profile);
        EditText name = dialog.findViewById(R.id.editTextNameUp);
        assertEquals("Karim", name.getText().toString());
        // An empty name must be rejected with a toast and no write, before the second attempt
        // below.
        name.setText("");
        dialog.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("Invalid Username !", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        dialog = edit(profile); // inflated again: the duplicate fragment's InflateException is caught
        ((EditText) dialog.findViewById(R.id.editTextNameUp)).setText("Karim Uddin");
        ((Spinner) dialog.findViewById(R.id.spinnerBloodGroupUp)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.editTextDistrict)).setText("sylhet");
        // Lets pending work finish before submitting.
        idle();
        dialog.findViewById(R.id.buttonUpdate).performClick();
        idle();
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        // A group change moves the record: the A+ entry is removed and a B+ entry is written, and
        // the district is saved as "Sylhet" although "sylhet" was typed.
        assertNull(read("DonorDetails/DonorBg/A+/" + KEY));
        assertEquals("Sylhet", read("DonorDetails/DonorBg/B+/" + KEY + "/dis"));
        assertEquals("Karim Uddin", text(profile, R.id.textViewName));
    }

    @Test
    public void deleteAccountRemovesRecordAndProfile() {
        ProfileActivityFinal profile = openProfile();
        Dialog dialog = edit(profile);
        ((Spinner) dialog.findViewById(R.id.spinnerBloodGroupUp)).setSelection(1);
        dialog.findViewById(R.id.imageViewDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("DonorDetails/Donor/" + KEY));
        assertNull(read("DonorDetails/DonorBg/A+/" + KEY));
        // After deletion the profile key is stored as "0", not removed, and the next screen
        // started is SplashActivity.
        assertEquals("0", prefs().getString("keyProfile", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
