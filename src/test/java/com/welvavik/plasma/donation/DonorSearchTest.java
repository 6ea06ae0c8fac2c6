/*
 * Seeds two A+ donors in Bangladesh under DonorDetails and walks the search path.
 * DistrictActivity's list button opens DonorListActivityFinal, which lists both donors, hands
 * group and country to the map screen and narrows the list by district text. Tapping a donor asks
 * a visitor without a profile to sign up, and with a profile opens CallingActivity for that donor.
 * seedDonors, profile and district are package-level so MapsTest reuses the same data and starting
 * screen.
 */
package com.welvavik.plasma.donation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** DistrictActivity -> donor list for group and country, district search, sign-up prompt, CallingActivity. */
@RunWith(RobolectricTestRunner.class)
public class DonorSearchTest {

    /** Two A+ donors in Bangladesh (one without coordinates), in the paths and fields RegisterActivity3 writes. */
    static void seedDonors() {
        // donor holds full records, basic the per-group-and-country copies, and map the per-group
        // map entries, all keyed by the same push id.
        Map<String, Object> donor = new HashMap<>(), basic = new HashMap<>(), map = new HashMap<>();
        // Each row is id, name, district, loc, lat, lon and phone; Karim's null coordinates make
        // him the donor without a map position.
        String[][] rows = {{"-Ka1", "Rahim", "Dhaka", "Mirpur, Dhaka", "23.8", "90.3", "+8801711000001"}, {"-Ka2", "Karim", "Khulna", "Sonadanga", null, null, "+8801711000002"}};
        for (String[] r : rows) {
            Map<String, Object> v = new HashMap<>();
            v.put("sn", "1"); v.put("id", r[0]); v.put("name", r[1]); v.put("cnty", "Bangladesh"); v.put("bG", "A+");
            v.put("phN", r[6]); v.put("is", "b_d"); v.put("dis", r[2]); v.put("loc", r[3]);
            // The copy is taken before lat and lon are added, so BgCountryBasic entries carry no
            // coordinates while Donor entries do.
            basic.put(r[0], new HashMap<>(v));
            v.put("lat", r[4]); v.put("lon", r[5]);
            donor.put(r[0], v);
            Map<String, Object> m = new HashMap<>();
            m.put("id", r[0]); m.put("name", r[1]); m.put("loc", r[3]); m.put("lat", r[4]); m.put("lon", r[5]); m.put("e1", "!");
            map.put(r[0], m);
        }
        Map<String, Object> details = new HashMap<>();
        details.put("Donor", donor);
        // Map.of rejects null values, but only already-built HashMaps go in, so Karim's null lat
        // and lon stay inside HashMaps, which allow them.
        details.put("BgCountryBasic", Map.of("A+", Map.of("Bangladesh", basic)));
        details.put("MapBg", Map.of("A+", map));
        TestSupport.seed("DonorDetails", details);
    }

    static void profile() {
        // Gives the viewer a profile in Dhaka; this test needs it to see phone numbers, and
        // MapsTest needs it for the location-off centre.
        TestSupport.profile("-Kme00000001", "Me", "O+", "Dhaka", "+8801700000000");
    }

    static DistrictActivity district() {
        return TestSupport.start(DistrictActivity.class, new Intent(TestSupport.context(), DistrictActivity.class).putExtra("group", "A+"));
    }

    /**
     * Clicks every row whose name matches, not just the first, running pending work after each
     * click; with unique names that is a single click.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GetterSetterFinal) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestSupport.idle();
            }
        }
    }

    @Test
    public void findCallSmsAndReportADonor() {
        seedDonors();
        DistrictActivity district = district();
        district.findViewById(R.id.imageViewList).performClick();
        DonorListActivityFinal list = (DonorListActivityFinal) TestSupport.follow(district);
        ListView donors = list.findViewById(R.id.listViewDonor);
        assertEquals(2, donors.getAdapter().getCount());
        list.findViewById(R.id.mapSearch).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MapsActivityFinal.class.getName() + " A+ Bangladesh", map.getComponent().getClassName() + " "
                + map.getStringExtra("group") + " " + map.getStringExtra("country"));

        ((EditText) list.findViewById(R.id.editTextDistrict)).setText("khul");
        // The lowercase text "khul" still matches the district Khulna and drops Rahim's Dhaka row.
        list.findViewById(R.id.imageViewSearch).performClick();
        TestSupport.idle();
        assertEquals(1, donors.getAdapter().getCount());

        // With no profile yet, tapping a donor shows the sign-up prompt instead of the phone; its
        // positive button starts RegisterActivity2.
        tap(donors, "Karim");
        AlertDialog signUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to SignUp in order to see the phone number", shadowOf(signUp).getMessage().toString());
        signUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(RegisterActivity2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Once a profile exists, the same tap opens CallingActivity with the donor's status and
        // phone.
        profile();
        tap(donors, "Karim");
        Activity calling = TestSupport.follow(list);
        assertEquals("Blood Donor-(BloodHero)", ((TextView) calling.findViewById(R.id.textViewStatus)).getText().toString());
        assertEquals("+8801711000002", ((TextView) calling.findViewById(R.id.textViewPhone)).getText().toString());
        // A later change to the donor's is field, seen by the still-open list, must not make the
        // list start another screen.
        FirebaseDatabase.getInstance().getReference("DonorDetails/Donor/-Ka2/is").setValue("n_d");
        TestSupport.idle();
        assertNull(shadowOf(list).getNextStartedActivity());

        calling.findViewById(R.id.imageViewCall).performClick();
        Intent dial = shadowOf(calling).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " +8801711000002", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
        calling.findViewById(R.id.imageViewSms).performClick();
        assertEquals("sms:+8801711000002", shadowOf(calling).getNextStartedActivity().getData().toString());
        // The report dialog's positive button opens FeedBackActivity with the donor's name in
        // reportName.
        calling.findViewById(R.id.imageViewReport).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent report = shadowOf(calling).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName() + " Karim", report.getComponent().getClassName() + " " + report.getStringExtra("reportName"));
    }
}
