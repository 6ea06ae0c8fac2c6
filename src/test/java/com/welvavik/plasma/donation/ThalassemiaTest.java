/*
 * Drives the Thalassemia screens against the in-memory database. Each test seeds data and opens
 * ThalassemiaVolunteerListActivity, either from a MainActivity tile or directly with extra post 7.
 * It then checks the list's rows, search, taps and deletes, or the add form and what it writes.
 * Helpers build member maps keyed by id, tap rows by name and capture the started intent, and
 * click through the delete dialog and its confirmation. The volunteer test pins the default time
 * zone to a known local hour and restores it afterwards.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Thalassemia patients' and volunteers' lists, and the form that adds to them. */
@RunWith(RobolectricTestRunner.class)
public class ThalassemiaTest {

    /**
     * Phone saved in the profile by fromHome; in the volunteer test Sumon's e1 equals it, and
     * Sumon is deleted before admin mode is on.
     */
    private static final String OWNER = "+8801711111111";

    private static Map<String, Object> members(String... idGroupDistrictIsOwner) {
        Map<String, Object> all = new HashMap<>();
        // Reads flat groups of five strings: id, blood group, district, is, e1, with the id also
        // used as the name. A count that is not a multiple of five throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idGroupDistrictIsOwner.length; i += 5) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", idGroupDistrictIsOwner[i]);
            m.put("name", idGroupDistrictIsOwner[i]);
            m.put("cnty", "Bangladesh");
            m.put("bG", idGroupDistrictIsOwner[i + 1]);
            m.put("dis", idGroupDistrictIsOwner[i + 2]);
            m.put("is", idGroupDistrictIsOwner[i + 3]);
            m.put("e1", idGroupDistrictIsOwner[i + 4]);
            // Numbered by group: the second group (i = 5) gets phN +8801900000001 from i / 5 = 1,
            // and loc "Road 5".
            m.put("phN", "+880190000000" + i / 5);
            m.put("loc", "Road " + i);
            // Keyed by id, so a repeated id keeps only its last group.
            all.put(idGroupDistrictIsOwner[i], m);
        }
        return all;
    }

    private static ThalassemiaVolunteerListActivity fromHome(int tile) {
        TestSupport.profile("-K000000000000000001", "Sumon", "O+", "Dhaka", OWNER);
        // Granted before MainActivity is started, since start() runs its whole create-to-resume
        // cycle in one call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        main.findViewById(tile).performClick();
        // The cast throws ClassCastException if the tile opened any other activity, so this also
        // checks where the tile leads.
        return (ThalassemiaVolunteerListActivity) TestSupport.follow(main);
    }

    private static ListView rows(ThalassemiaVolunteerListActivity list) {
        return list.findViewById(R.id.listViewDonor);
    }

    /** Taps the row of the named member; returns the activity it opened, if any. */
    private static Intent tap(ThalassemiaVolunteerListActivity list, String name) {
        ListView rows = rows(list);
        // Every row with a matching name is clicked, not only the first; getView builds a fresh
        // row view to pass as the clicked view.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((GetterSetterFinal) rows.getAdapter().getItem(i)).getName().equals(name))
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        TestSupport.idle();
        // Null when the tap started nothing, for example when a volunteer is outside their hours.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Delete in the dialog the tap opened, then confirm. */
    private static void delete() {
        // Deleting takes two clicks: Delete inside the alert the tap opened, then the positive
        // button of the AppCompat confirmation that appears after idling.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDelete).performClick();
        TestSupport.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void patientsListSearchAndCall() {
        // Two patients under Thalassemia/Patient: Rahim, A+ in Dhaka, and Karim, B+ in Khulna.
        TestSupport.seed("Thalassemia", Collections.singletonMap("Patient", members(
                "Rahim", "A+", "Dhaka", "Needs blood monthly|", "+8801800000000",
                "Karim", "B+", "Khulna", "Needs blood weekly|", "+8801800000001")));
        ThalassemiaVolunteerListActivity list = fromHome(R.id.imageView1);
        assertEquals(2, rows(list).getAdapter().getCount());

        list.findViewById(R.id.imageViewSearch).performClick();
        // With the district field still empty, the search is refused with a toast.
        assertEquals("Invalid Search Input", ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.editTextDistrict)).setText("khu");
        ((Spinner) list.findViewById(R.id.spinnerSelectedBloodGroup)).setSelection(3);
        // The lowercase fragment "khu" with spinner position 3 leaves only Karim, so the district
        // match ignores case and accepts a partial name.
        list.findViewById(R.id.imageViewSearch).performClick();
        // Runs whatever the search posted before the adapter is counted.
        TestSupport.idle();
        assertEquals(1, rows(list).getAdapter().getCount());

        Intent call = tap(list, "Karim");
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the member's phN (+8801900000001), not its e1 number
        // (+8801800000001).
        assertEquals("Thalassemia Patient", call.getStringExtra("status"));
        assertEquals("+8801900000001", call.getStringExtra("phone"));
    }

    @Test
    public void volunteersHoursOwnerDeleteAndAdminDelete() {
        // Kept so the finally block can put the JVM-wide default back for later tests.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // An offset of (10 - utcHour) hours makes local time 10:xx; for example, at 07:xx UTC the
        // offset is +3 h. Nila's 09 AM - 11 AM window then contains now, and Tuhin's 01 PM - 03 PM
        // window does not.
        TimeZone.setDefault(new SimpleTimeZone((10 - utcHour) * 3600000, "TenOClock"));
        try {
            Map<String, Object> volunteer = new HashMap<>();
            // Four members: two daytime windows, Rafi's window that wraps past midnight, and Sumon
            // with Any Time and the owner's phone.
            volunteer.put("Member", members(
                    "Nila", "A+", "Dhaka", "09 AM - 11 AM#", "+8801800000000",
                    "Tuhin", "B+", "Dhaka", "01 PM - 03 PM#", "+8801800000001",
                    "Rafi", "AB+", "Dhaka", "10 PM - 06 AM#", "+8801800000002",
                    "Sumon", "O+", "Dhaka", "Any Time#", OWNER));
            // Nila is also stored under MemberCountry/Bangladesh; the admin delete later has to
            // clear that copy too.
            volunteer.put("MemberCountry", Collections.singletonMap("Bangladesh", members(
                    "Nila", "A+", "Dhaka", "09 AM - 11 AM#", "+8801800000000")));
            TestSupport.seed("Volunteer", volunteer);
            ThalassemiaVolunteerListActivity list = fromHome(R.id.imageViewVolunteer);
            // The add button's text shows that the tile opened the volunteer list.
            assertEquals("Be a Volunteer", ((TextView) list.findViewById(R.id.buttonAdd)).getText().toString());

            assertEquals(CallingActivity.class.getName(), tap(list, "Nila").getComponent().getClassName());
            // Outside the window nothing is started and only a toast appears.
            assertNull(tap(list, "Tuhin"));
            assertEquals("Not Available at this Moment !", ShadowToast.getTextOfLatestToast());
            // Switches to 02:xx on the list already loaded, so the hour is read at tap time;
            // Rafi's 10 PM - 06 AM window must wrap across midnight to match.
            TimeZone.setDefault(new SimpleTimeZone((2 - utcHour) * 3600000, "TwoOClock"));
            assertEquals(CallingActivity.class.getName(), tap(list, "Rafi").getComponent().getClassName());

            // Sumon's e1 equals the profile phone, so deleting works without admin; the intent tap
            // returns is ignored.
            tap(list, "Sumon");
            delete();
            assertNull(TestSupport.read("Volunteer/Member/Sumon"));
            // The list drops from four rows to three without being reopened.
            assertEquals(3, rows(list).getAdapter().getCount());

            // With the admin flag set, the list is reopened directly with extra post 7, as in the
            // add test, so the flag is read on creation.
            TestSupport.admin(true);
            list = TestSupport.start(ThalassemiaVolunteerListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ThalassemiaVolunteerListActivity.class).putExtra("post", 7));
            tap(list, "Nila");
            delete();
            assertNull(TestSupport.read("Volunteer/Member/Nila"));
            // The admin delete also removes the per-country copy.
            assertNull(TestSupport.read("Volunteer/MemberCountry/Bangladesh/Nila"));
            assertEquals(2, rows(list).getAdapter().getCount());
        } finally {
            // Restored even when an assertion fails, because the default zone is shared by the
            // whole JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void becomeVolunteerFromListWritesMemberAndCounts() {
        // No extra entries beyond Info, so the volunteer counters written below start out absent.
        TestSupport.seed();
        TestSupport.profile("-K000000000000000001", "Sumon", "O+", "Dhaka", OWNER);
        // location was allowed once (the flag is saved), then revoked in the settings
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit().putBoolean("permission", true).commit();
        ThalassemiaVolunteerListActivity list = TestSupport.start(ThalassemiaVolunteerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThalassemiaVolunteerListActivity.class).putExtra("post", 7));
        list.findViewById(R.id.buttonAdd).performClick();
        ThalassemiaActivity form = (ThalassemiaActivity) TestSupport.follow(list);
        // The permission flag says allowed but the grant is missing, so the form has to request it
        // again.
        assertNotNull(shadowOf(form).getLastRequestedPermission());

        // An empty form is rejected on the name first.
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Invalid Username !", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.editTextName)).setText("Sumon");
        ((EditText) form.findViewById(R.id.editText_carrierNumber)).setText("1711111111");
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(5);
        // Runs anything posted by the blood-group selection before the next field is filled.
        TestSupport.idle();
        ((EditText) form.findViewById(R.id.editTextUpazila)).setText("dhaka");
        form.findViewById(R.id.textViewTimePicker).performClick();
        // The time picker's dialog has two hour spinners; positions 10 and 12 produce the text
        // checked below.
        Dialog hours = ShadowDialog.getLatestDialog();
        ((Spinner) hours.findViewById(R.id.spinnerStatus1)).setSelection(10);
        ((Spinner) hours.findViewById(R.id.spinnerStatus2)).setSelection(12);
        hours.findViewById(R.id.buttonSet).performClick();
        assertEquals("09 AM - 11 AM", ((TextView) form.findViewById(R.id.textViewTimePicker)).getText().toString());
        // MirpurGeocoder answers this search with 23.8223, 90.3654, so the stored lat differs from
        // the profile's 23.8103.
        TestSupport.searchPlace(form, "Mirpur, Dhaka");

        form.findViewById(R.id.buttonSubmit).performClick();
        // Delivers the database callbacks the submit posted before the toast and data are checked.
        TestSupport.idle();
        assertEquals("Successfully Added.", ShadowToast.getTextOfLatestToast());
        Map<?, ?> members = (Map<?, ?>) TestSupport.read("Volunteer/Member");
        // The member key is a push id that isn't known in advance, so the only entry is taken from
        // the map.
        Map<?, ?> added = (Map<?, ?>) members.values().iterator().next();
        assertEquals("Sumon", added.get("name"));
        // The typed 1711111111 is stored with +880 in front.
        assertEquals("+8801711111111", added.get("phN"));
        // The hours are stored with a trailing #, like the seeded members.
        assertEquals("09 AM - 11 AM#", added.get("is"));
        // The typed "dhaka" is stored as "Dhaka".
        assertEquals("Dhaka", added.get("dis"));
        assertEquals("Mirpur, Dhaka", added.get("loc"));
        assertEquals("23.8223", added.get("lat"));
        // Counters are strings; both the country total and the O+ count go from absent to "1".
        assertEquals("1", TestSupport.read("CurrentValueVolunteer/Bangladesh/Total"));
        assertEquals("1", TestSupport.read("CurrentValueVolunteer/Bangladesh/O+"));
        assertEquals(ThalassemiaVolunteerListActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
