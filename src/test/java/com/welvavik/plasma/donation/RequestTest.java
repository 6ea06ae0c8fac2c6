/*
 * Posts two blood requests through the request form opened from the home tile, then follows the
 * app to the request list and both map views. The post helper fills every field, confirms the date
 * dialog, picks a place with TestSupport.searchPlace and submits. The list must show the later
 * request first, and the map shows one marker for a tapped row or one marker per request. A second
 * test checks that a request with no phone number is refused.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.welvavik.plasma.donation.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Blood requests posted from the home tile, listed newest first, shown one or all on the map. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Group and type are spinner positions. For the second call, position 2 is the group that its
     * marker later shows as "Required A- Blood".
     */
    private static Activity post(MainActivity main, String name, String phone, int group, int type) {
        main.findViewById(R.id.imageViewRequest).performClick();
        FragmentActivity form = (FragmentActivity) follow(main);
        type(form, R.id.editTextName, name);
        type(form, R.id.editText_carrierNumber, phone);
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(group);
        ((Spinner) form.findViewById(R.id.spinnerType)).setSelection(type);
        type(form, R.id.editTextBag, "2");
        form.findViewById(R.id.buttonDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        searchPlace(form, "Dhaka Medical College");
        type(form, R.id.editTextDescription, "Surgery at noon");
        form.findViewById(R.id.buttonSubmit).performClick();
        idle();
        return form;
    }

    /**
     * Markers are the children of the first child view in the map fragment's view, so the child
     * count is the marker count and each child is a TextView.
     */
    private static ViewGroup markers(Activity map) {
        return (ViewGroup) ((ViewGroup) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
    }

    @Test
    public void requestsArePostedListedAndMapped() {
        seed();
        profile("-K000000000000000001", "Rahim", "A+", "Dhaka", "+8801711000000");
        // Location permission is granted up front, before the request and map screens open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class, new Intent());
        post(main, "Nadia", "1711223344", 1, 1);
        // Faruk is posted after Nadia, so the list is expected to put Faruk at row 0 and Nadia at
        // row 1.
        Activity form = post(main, "Faruk", "1811223344", 2, 0);
        assertEquals("Successfully Posted.", ShadowToast.getTextOfLatestToast());

        Activity list = follow(form);
        ListView requests = list.findViewById(R.id.listViewRequest);
        assertEquals(2, requests.getAdapter().getCount());
        assertEquals("Faruk", ((TextView) requests.getAdapter().getView(0, null, requests).findViewById(R.id.textName)).getText());
        assertEquals("Nadia", ((TextView) requests.getAdapter().getView(1, null, requests).findViewById(R.id.textName)).getText());

        // Tapping one row opens a map that holds only that request's marker. The marker text joins
        // the phone number, with the typed "1811223344" shown as "+8801811223344", and the
        // required group on a second line.
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        ViewGroup one = markers(follow(list));
        assertEquals(1, one.getChildCount());
        assertEquals("+8801811223344\nRequired A- Blood", ((TextView) one.getChildAt(0)).getText().toString());

        // The maps icon opens a map with every request. Its first marker is Nadia's, so tapping it
        // starts a dial intent for her number.
        list.findViewById(R.id.imageViewMaps).performClick();
        Activity map = follow(list);
        ViewGroup all = markers(map);
        assertEquals(2, all.getChildCount());
        all.getChildAt(0).performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        // The action and the dialled number are joined so one assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " +8801711223344", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void requestWithoutPhoneIsRefused() {
        seed();
        // The form is started directly, so no phone number is ever typed and the submit is
        // refused.
        Activity form = start(RequestActivity.class, new Intent());
        type(form, R.id.editTextName, "Nadia");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Invalid Phone Number  !", ShadowToast.getTextOfLatestToast());
    }
}
