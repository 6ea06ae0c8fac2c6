/*
 * Checks the two ways a message reaches MessageZone. Feedback typed on FeedBackActivity from the
 * home tile is stored under the device key and listed in the sender's MessageList, which follows
 * reply changes live. A report started from CallingActivity is stored under Report with both the
 * donor's and the reporter's details. Entries get generated keys, so only reads the single child
 * of a path instead of naming it.
 */
package com.welvavik.plasma.donation;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.welvavik.plasma.donation.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the home tile to MessageZone and the sender's MessageList; a report from CallingActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Reads a TextView's text inside any view; AdminTest also uses it on list rows built by
     * getView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first child of the map at path; each caller has exactly one entry there, so the
     * first is the only one, whatever key the app pushed.
     */
    private static Map<?, ?> only(String path) {
        return (Map<?, ?>) ((Map<?, ?>) read(path)).values().iterator().next();
    }

    @Test
    public void feedbackFromHomeTileIsSentAndListed() {
        seed();
        profile("-K000000000000000001", "Karim", "A+", "Dhaka", "+8801711000000");
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        main.findViewById(R.id.imageViewFeedback).performClick();
        FeedBackActivity feedback = (FeedBackActivity) follow(main);
        EditText message = feedback.findViewById(R.id.yourMessage);
        message.setText("Hi");
        feedback.findViewById(R.id.buttonSend).performClick();
        // A two-character message is refused with a toast.
        assertEquals("Your Message is too short !", ShadowToast.getTextOfLatestToast());

        message.setText("More donors in Sylhet");
        feedback.findViewById(R.id.buttonSend).performClick();
        assertEquals("Message Send Successfully !", ShadowToast.getTextOfLatestToast());
        // The entry lands under the device key, and its name joins the profile's name, group and
        // district.
        Map<?, ?> sent = only("MessageZone/Feedback/a1b2c3d4e5f6a7b8");
        assertEquals("Karim ( A+ Dhaka )", sent.get("name"));

        MessageList list = (MessageList) follow(feedback);
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        View item = listView.getAdapter().getView(0, null, listView);
        // The row shows the message at its end, and a fresh entry's reply reads "...", the
        // unreplied marker.
        assertTrue(text(item, R.id.textMessage).endsWith("More donors in Sylhet"));
        assertEquals("Reply: ...", text(item, R.id.textReply));

        // the admin's reply arrives while the list is open
        FirebaseDatabase.getInstance().getReference("MessageZone/Feedback/a1b2c3d4e5f6a7b8/" + sent.get("id") + "/reply").setValue("Added soon");
        idle();
        // The row count stays 1 when the reply changes, so the update replaces the row rather than
        // adding one.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Reply: Added soon", text(listView.getAdapter().getView(0, null, listView), R.id.textReply));
    }

    @Test
    public void reportFromCallingActivityLandsInReports() {
        seed();
        profile("-K000000000000000001", "Karim", "A+", "Dhaka", "+8801711000000");
        CallingActivity calling = start(CallingActivity.class, new Intent(context(), CallingActivity.class)
                .putExtra("name", "Rahim").putExtra("group", "B+").putExtra("district", "Sylhet")
                .putExtra("status", "b_d").putExtra("country", "Bangladesh").putExtra("phone", "+8801811000000"));
        // The report button asks for confirmation, and its positive button opens FeedBackActivity
        // for this donor.
        calling.findViewById(R.id.imageViewReport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        FeedBackActivity report = (FeedBackActivity) follow(calling);
        // The header combines the reported donor's name, group and district extras.
        assertEquals("Donor:Rahim ( B+ , Sylhet )", text(report.getWindow().getDecorView(), R.id.name));
        // Sending with nothing typed still stores a report whose meg ends with Wrong phone number;
        // phn is the reported donor's phone and dID describes the reporter from the profile.
        report.findViewById(R.id.buttonSend).performClick();
        Map<?, ?> entry = only("MessageZone/Report");
        assertEquals("+8801811000000", entry.get("phn"));
        assertEquals("ReportBy : Karim A+ Dhaka +8801711000000", entry.get("dID"));
        assertTrue(((String) entry.get("meg")).endsWith("Wrong phone number"));
    }
}
