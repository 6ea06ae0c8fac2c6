/*
 * Drives the admin flow through Robolectric. The drawer's admin item opens AdminLogin, and a
 * correct password sets a boolean in the "admin" preferences and returns to MainActivity. In admin
 * mode, MessageList lists every feedback entry under MessageZone/Feedback, follows live reply
 * changes, filters to unreplied entries and saves a reply. The sender's own MessageList then shows
 * that reply. The two lists differ only in the admin(...) flag set before they start: true lists
 * both senders, false lists only the entries under DEVICE.
 */
package com.welvavik.plasma.donation;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welvavik.plasma.donation.ProfileTest.map;
import static com.welvavik.plasma.donation.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin login from the drawer, then all feedback, the unreplied filter and a reply the user sees. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /**
     * Key under MessageZone/Feedback that FeedbackTest shows the app writing this test device's
     * feedback to, so entries seeded here count as the current user's own.
     */
    static final String DEVICE = "a1b2c3d4e5f6a7b8";

    /**
     * Reads the flag that a successful login sets; it is false when the preference was never
     * written, so a refused login shows up as the default staying in place.
     */
    private static boolean isAdmin() {
        return context().getSharedPreferences("admin", 0).getBoolean("admin", false);
    }

    @Test
    public void loginRefusesWrongPasswordAndAcceptsTheStoredOne() {
        seed();
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_admin, 0);
        AdminLogin login = (AdminLogin) follow(main);
        EditText password = login.findViewById(R.id.editTextPassword);
        password.setText("guess");
        login.findViewById(R.id.buttonLogin).performClick();
        idle();
        // A wrong password must change nothing but the toast: the flag stays false and no screen
        // is started.
        assertEquals("Wrong Password !", ShadowToast.getTextOfLatestToast());
        assertFalse(isAdmin());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same EditText and button are reused, so the second attempt runs on the still-open
        // login screen; success both sets the flag and starts MainActivity.
        password.setText("secret");
        login.findViewById(R.id.buttonLogin).performClick();
        idle();
        assertTrue(isAdmin());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminFiltersUnrepliedAndRepliesAndTheUserSeesIt() {
        // Karim's entry sits under DEVICE with reply "...", the value the filter treats as
        // unreplied; Rahim's sits under another device with a real reply, so an admin sees both
        // but the filter keeps only Karim's.
        seed("MessageZone", map("Feedback", map(
                DEVICE, map("-K1", map("dID", DEVICE, "id", "-K1", "name", "Karim", "meg", "More donors", "reply", "...")),
                "f0e1d2c3", map("-K2", map("dID", "f0e1d2c3", "id", "-K2", "name", "Rahim", "meg", "Nice", "reply", "Thanks")))));
        admin(true);
        FeedBackActivity feedback = start(FeedBackActivity.class,
                new Intent(context(), FeedBackActivity.class).putExtra("activityType", "GetterSetterFeedBack"));
        feedback.findViewById(R.id.buttonMessageList).performClick();
        MessageList list = (MessageList) follow(feedback);
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        // a reply saved from another admin's device while the list is open
        FirebaseDatabase.getInstance().getReference("MessageZone/Feedback/f0e1d2c3/-K2/reply").setValue("Thanks again");
        idle();
        // The count must stay 2 after the change, so the list updates the existing -K2 row instead
        // of appending a second copy.
        assertEquals(2, listView.getAdapter().getCount());
        // Position 0 holds -K2 at this point, so the new reply text shows in place.
        assertEquals("Reply: Thanks again", FeedbackTest.text(listView.getAdapter().getView(0, null, listView), R.id.textReply));
        Button filter = list.findViewById(R.id.buttonFeedback);
        assertEquals("Filter", filter.getText().toString());
        // Clicking switches the list to unreplied entries only; idle lets the reload finish before
        // counting.
        filter.performClick();
        idle();
        assertEquals(1, listView.getAdapter().getCount());
        // After filtering, row 0 is Karim's entry; clicking it opens the reply dialog with the
        // sender's name prefilled in editTextPhone.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("Karim", ((EditText) reply.findViewById(R.id.editTextPhone)).getText().toString());
        ((EditText) reply.findViewById(R.id.yourMessageReply)).setText("Dear Karim, added.");
        reply.findViewById(R.id.buttonReply).performClick();
        idle();
        // The reply is written to that entry's own reply field, found by its sender key and id.
        assertEquals("Dear Karim, added.", read("MessageZone/Feedback/" + DEVICE + "/-K1/reply"));

        // With the flag cleared, MessageList started without extras lists only entries under
        // DEVICE, so the user sees the single entry and the admin's reply to it.
        admin(false);
        MessageList mine = start(MessageList.class, new Intent(context(), MessageList.class));
        ListView myList = mine.findViewById(R.id.listView);
        assertEquals(1, myList.getAdapter().getCount());
        assertEquals("Reply: Dear Karim, added.", FeedbackTest.text(myList.getAdapter().getView(0, null, myList), R.id.textReply));
    }
}
