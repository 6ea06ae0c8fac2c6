/*
 * Covers organisations that keep private donor lists under Services. Creating one writes a record
 * under adminInfo keyed by phone number, with an uppercase name, a limit of 20 and a hashed pass,
 * and its donors go under Data, then the phone number, then DonorFinal. The tests add, update and
 * delete donors through ListActivity, sign in by number and password, and check that adding stops
 * once the total reaches the limit. They also let an admin raise the limit through
 * PrivateDonorActivity, and check that the organisation list neither duplicates rows on live
 * changes nor mixes them into a search. The click, press and tap helpers run pending work after
 * each action, so reads see the result.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.welvavik.plasma.donation.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An organisation's private donor list, its sign-in, its limit and the admin's Premium. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {
    /**
     * Record of the organisation the first test creates, keyed by the phone number typed into the
     * form.
     */
    private static final String ORG = "Services/adminInfo/01711000000";

    /**
     * A screen is either an activity or a dialog, and both are searched by id the same way.
     */
    private static void type(Object screen, int id, String text) {
        EditText edit = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        edit.setText(text);
    }

    private static void click(Object screen, int id) {
        (screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id)).performClick();
        idle();
    }

    /**
     * Clicks a button of the latest framework AlertDialog, then runs pending work so writes and
     * follow-up screens are in place.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Clicks a list row through its adapter view and returns the list for later reads.
     */
    private static ListView tap(Activity screen, int listId, int row) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        return list;
    }

    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Fills the donor form, confirms the date picker opened by buttonDate and submits; group is a
     * spinner position.
     */
    private static void addDonor(RegisterActivity form, String name, String phone, int group) {
        type(form, R.id.editTextName, name);
        type(form, R.id.editTextPhoneNum, phone);
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(group);
        type(form, R.id.editTextDistrict, "Dhaka");
        type(form, R.id.editTextUpazila, "Mirpur");
        type(form, R.id.editTextLocation, "Road 1");
        click(form, R.id.buttonDate);
        press(DialogInterface.BUTTON_POSITIVE);
        click(form, R.id.buttonSubmit);
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void organisationCreatedFilledAndMadePremium() {
        seed();
        profile("-K000000000000000001", "Rahim", "A+", "Dhaka", "+8801711000000");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.imageView4);
        Activity orgs = follow(main);
        click(orgs, R.id.buttonSignUp);
        Activity create = follow(orgs);
        // An empty form is refused, with the name checked first.
        click(create, R.id.buttonSubmit);
        assertEquals("Invalid Organization Name !", ShadowToast.getTextOfLatestToast());
        type(create, R.id.editTextName, "Red Crescent");
        type(create, R.id.editTextDistrict, "Dhaka");
        type(create, R.id.editTextLocation, "Mirpur 10");
        type(create, R.id.editTextPhoneNum, "01711000000");
        type(create, R.id.editTextPassword, "red123");
        type(create, R.id.editTextEmail, "red@example.com");
        click(create, R.id.buttonSubmit);
        // The name is stored uppercase, and a new organisation starts with limit 20.
        assertEquals("RED CRESCENT", read(ORG + "/name"));
        assertEquals(20L, read(ORG + "/limit"));
        String pass = (String) read(ORG + "/pass");
        // Only a different value is stored for pass; later checks compare against it to show that
        // adding donors and going Premium never rewrite it.
        assertNotEquals("red123", pass);

        // The list is built with a controller from the intent the create screen started, so its
        // lifecycle can be driven later.
        ActivityController<ListActivity> back = Robolectric.buildActivity(ListActivity.class, shadowOf(create).getNextStartedActivity()).setup();
        idle();
        Activity list = back.get();
        click(list, R.id.buttonAdd);
        RegisterActivity form = (RegisterActivity) follow(list);
        click(form, R.id.buttonSubmit);
        assertEquals("Invalid Username !", ShadowToast.getTextOfLatestToast());
        // Permission and a last known GPS fix let the form attach 23.75 and 90.39 to each new
        // donor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.75);
        here.setLongitude(90.39);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        addDonor(form, "Karim", "01800000001", 1);
        addDonor(form, "Salma", "01800000002", 2);
        // Each addition raises total by one.
        assertEquals(2L, read(ORG + "/total"));
        assertEquals(pass, read(ORG + "/pass"));
        form.finish();
        // Restarting and resuming makes the list show both donors from the database; Salma, added
        // second, comes first.
        back.pause().stop().restart().start().resume();
        idle();
        ListView donors = list.findViewById(R.id.listViewDonor);
        assertEquals(2, donors.getAdapter().getCount());
        assertEquals("Salma", row(donors, 0, R.id.textName));
        assertEquals("23.75", ((GetterSetterUpdate) donors.getAdapter().getItem(0)).getLat());

        String salma = ((GetterSetterUpdate) donors.getAdapter().getItem(0)).getId();
        // In the row's dialog, the negative button leads to the update dialog, where the new name,
        // group position 3 and a date are saved under DonorFinal.
        tap(list, R.id.listViewDonor, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        Dialog update = ShadowDialog.getLatestDialog();
        type(update, R.id.editTextNameUp, "Salma Begum");
        ((Spinner) update.findViewById(R.id.spinnerBloodGroupUp)).setSelection(3);
        click(update, R.id.buttonDateUp);
        press(DialogInterface.BUTTON_POSITIVE);
        click(update, R.id.buttonUpdate);
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        String path = "Services/Data/01711000000/DonorFinal/";
        assertEquals("Salma Begum", read(path + salma + "/name"));

        // Deleting also starts with the negative button, then buttonDelete and a confirming
        // positive press; both the database and the adapter drop to one row.
        tap(list, R.id.listViewDonor, 1);
        press(DialogInterface.BUTTON_NEGATIVE);
        click(ShadowDialog.getLatestDialog(), R.id.buttonDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((Map<?, ?>) read(path)).size());
        assertEquals(1, donors.getAdapter().getCount());

        // An admin's PrivateDonorActivity starts empty and lists the organisation only after a
        // search for "red".
        admin(true);
        PrivateDonorActivity admin = start(PrivateDonorActivity.class, new Intent());
        assertEquals(0, admin.donorListView.getAdapter().getCount());
        type(admin, R.id.editTextDistrict, "red");
        click(admin, R.id.imageViewSearch);
        tap(admin, R.id.listViewAdmin, 0);
        // Two confirmations make it Premium: e becomes "T" and the limit becomes 70.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("T", read(ORG + "/e"));
        assertEquals(70L, read(ORG + "/limit"));
        // A newly opened admin screen lists it without a search.
        ListView premium = start(PrivateDonorActivity.class, new Intent()).findViewById(R.id.listViewAdmin);
        assertEquals("RED CRESCENT", row(premium, 0, R.id.textName));
        assertEquals(pass, read(ORG + "/pass"));

        // Without the admin flag, tapping the organisation opens its sign-in, where the original
        // password alone opens the list.
        admin(false);
        Activity orgs2 = start(PrivateDonorActivity.class, new Intent());
        tap(orgs2, R.id.listViewAdmin, 0);
        Activity signIn = follow(orgs2);
        type(signIn, R.id.editTextPassword, "red123");
        click(signIn, R.id.buttonSignIn);
        assertEquals(ListActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInOpensTheListAndTheLimitRefusesMore() {
        seed();
        // Seeds an organisation whose two counts are both 1 and whose pass is the hash of hope1,
        // plus one donor.
        FirebaseDatabase.getInstance().getReference("Services/adminInfo/01922000000").setValue(new GetterSetterPrivate(
                "HOPE CLINIC", "Khulna", "KDA Avenue", "01922000000", 1, 1, PasswordHash.hash("hope1"), "T"));
        FirebaseDatabase.getInstance().getReference("Services/Data/01922000000/DonorFinal/-Kd1").setValue(new GetterSetterUpdate(
                "-Kd1", "Jamal", "Khulna", "O+", "01900000009", "738000", "Sonadanga", "Road 2", "22.8", "89.5"));
        idle();
        Activity orgs = start(PrivateDonorActivity.class, new Intent());
        // The sign-in button takes a number and a password, and a match opens ListActivity showing
        // the donor.
        click(orgs, R.id.buttonSignIn);
        Activity signIn = follow(orgs);
        type(signIn, R.id.editText_carrierNumber, "01922000000");
        type(signIn, R.id.editTextPassword, "hope1");
        click(signIn, R.id.buttonSignIn);
        Activity list = follow(signIn);
        assertEquals("Jamal", row((ListView) list.findViewById(R.id.listViewDonor), 0, R.id.textName));

        // Opening from the organisation row needs only the password typed.
        tap(orgs, R.id.listViewAdmin, 0);
        signIn = follow(orgs);
        type(signIn, R.id.editTextPassword, "hope1");
        click(signIn, R.id.buttonSignIn);
        list = follow(signIn);
        // With the total at the limit, adding is refused with a toast and no form is started.
        click(list, R.id.buttonAdd);
        assertEquals("You have crossed your FREE limit,Contact with us for more Space.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void groupSearchKeepsTheWholeListAndItsLimit() {
        seed();
        // Both counts are 2, and each donor is written both to DonorFinal and under its group in
        // DonorBgFinal.
        FirebaseDatabase.getInstance().getReference("Services/adminInfo/01922000000").setValue(new GetterSetterPrivate(
                "HOPE CLINIC", "Khulna", "KDA Avenue", "01922000000", 2, 2, PasswordHash.hash("hope1"), "T"));
        for (String[] d : new String[][]{{"-Kd1", "Jamal", "O+"}, {"-Kd2", "Rina", "A+"}}) {
            GetterSetterUpdate donor = new GetterSetterUpdate(d[0], d[1], "Khulna", d[2], "01900000009", "738000", "Sonadanga", "Road 2", "22.8", "89.5");
            FirebaseDatabase.getInstance().getReference("Services/Data/01922000000/DonorFinal/" + d[0]).setValue(donor);
            FirebaseDatabase.getInstance().getReference("Services/Data/01922000000/DonorBgFinal/" + d[2] + "/" + d[0]).setValue(donor);
        }
        // SignInActivity is started directly with post 8, and the list it starts is rebuilt
        // through a controller.
        Activity signIn = start(SignInActivity.class, new Intent().putExtra("post", 8));
        type(signIn, R.id.editText_carrierNumber, "01922000000");
        type(signIn, R.id.editTextPassword, "hope1");
        click(signIn, R.id.buttonSignIn);
        ActivityController<ListActivity> back = Robolectric.buildActivity(ListActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
        idle();
        Activity list = back.get();
        ListView donors = list.findViewById(R.id.listViewDonor);
        ((Spinner) list.findViewById(R.id.spinnerSelectedBloodGroup)).setSelection(1);
        click(list, R.id.imageViewSearch);
        assertEquals("Rina 1", row(donors, 0, R.id.textName) + " " + donors.getAdapter().getCount());
        // After a restart the full list returns, and the limit check still sees 2 of 2, so the
        // search must not have changed either.
        back.pause().stop().restart().resume();
        idle();
        assertEquals(2, donors.getAdapter().getCount());
        click(list, R.id.buttonAdd);
        assertEquals("You have crossed your FREE limit,Contact with us for more Space.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void organisationListFollowsChangesWithoutMixingInSearches() {
        seed();
        DatabaseReference orgs = FirebaseDatabase.getInstance().getReference("Services/adminInfo");
        orgs.child("01922000000").setValue(new GetterSetterPrivate("HOPE CLINIC", "Khulna", "KDA Avenue", "01922000000", 1, 1, "hope1", "T"));
        orgs.child("01711000000").setValue(new GetterSetterPrivate("RED CRESCENT", "Dhaka", "Mirpur 10", "01711000000", 20, 0, "red123", "T"));
        ActivityController<PrivateDonorActivity> screen = Robolectric.buildActivity(PrivateDonorActivity.class, new Intent()).setup();
        idle();
        ListView list = screen.get().findViewById(R.id.listViewAdmin);
        // After the pause-to-resume cycle, a change to one organisation's total must still leave
        // exactly two rows.
        screen.pause().stop().restart().resume();
        orgs.child("01711000000/total").setValue(1);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        type(screen.get(), R.id.editTextDistrict, "hope");
        click(screen.get(), R.id.imageViewSearch);
        // A change to an organisation outside the search result must not add it back, so only HOPE
        // CLINIC stays listed.
        orgs.child("01711000000/total").setValue(2);
        idle();
        assertEquals("HOPE CLINIC 1", row(list, 0, R.id.textName) + " " + list.getAdapter().getCount());
    }
}
