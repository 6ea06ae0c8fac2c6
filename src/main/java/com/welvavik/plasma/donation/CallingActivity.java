/*
 * Shows one donor's or request's details passed in through the launching Intent extras, and lets
 * the user dial, text or report that person. onCreate reads the extras into fields, then picks how
 * to render the status text and whether to show the phone number based on the integer "post" extra
 * and the status string. updateStatus handles the default post types and can rewrite the status
 * field, which the later visibility checks and both click listeners read again. Profile name,
 * location and phone from shared preferences are read once and fill the SMS body.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

public class CallingActivity extends AppCompatActivity {

    /**
     * View references bound in onCreate; updateStatus writes to statusView and phoneView, so it
     * must run only after they are bound.
     */
    TextView nameView, groupView, districtView, locationView, locationView2, phoneView, statusView;
    /**
     * Strings copied from Intent extras, plus the sender's own profile values read from
     * preferences for the SMS text.
     */
    String donorName, bloodGroup, district, status, address, country, phoneNumber, profileLocation, profileName, profilePhoneNum;
    ImageView callButton, smsButton, reportButton;

    /**
     * Turns the raw status code into display text; for the "later#" form it may reset status to
     * "b_d", which later enables calling and texting.
     */
    public void updateStatus() {
        if(status.equals("b_d")) {
            statusView.setText("Blood Donor-(BloodHero)");
        } else if (status.substring(0,3).equals("p_d")) {
            String[] parts = status.split("@");
            if (parts[1] != null) {
                String setText;
                setText = "Plasma Donor-(" + parts[1] + ")";
                statusView.setText(setText);
            }
        }  else if (status.length() >= 5 && status.substring(0,5).equals("later")) {
            String setText;
            int daysPassed;

            // Approximate day count used to compare against the stored donation day
            Calendar c = Calendar.getInstance();
            int date = c.get(Calendar.DATE);
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);
            // Day number from year*365 plus month*30.5 truncated plus day plus one leap day per
            // four years; for month 3, day 15 the middle term is (int)91.5 + 15 = 106. The stored
            // value after "#" must use the same formula for the subtraction to mean days.
            int todayDays = ((year * 365) + ((int) (month * 30.5) + date) + year / 4);
            String[] parts = status.split("#");
            if (parts[1] != null) {
                int lastTime = Integer.parseInt(parts[1]);
                daysPassed = todayDays - lastTime;
                // Within 120 days the number is hidden; at 120 or more the entry is treated as an
                // available blood donor.
                if (daysPassed < 120) {
                    setText = "Last Donation: " + daysPassed + " days ago";
                    statusView.setText(setText);
                    phoneView.setTextColor(Color.GRAY);
                    phoneView.setText("Hidden");
                } else {
                    statusView.setText("Blood Donor-(BloodHero)");
                    // Changing the field here matters because onCreate and the listeners test
                    // status == "b_d" after this call to unlock the phone number and buttons.
                    status = "b_d";
                }
            }
        } else {
            phoneView.setTextColor(Color.GRAY);
            phoneView.setText("Hidden");
            statusView.setText("Can't Donate Now!");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);

        nameView = findViewById(R.id.textViewName);
        groupView = findViewById(R.id.textViewGroup);
        districtView = findViewById(R.id.textViewDistrict);
        locationView = findViewById(R.id.textViewLocation);
        locationView2 = findViewById(R.id.textViewLocation2);
        phoneView = findViewById(R.id.textViewPhone);
        statusView = findViewById(R.id.textViewStatus);
        callButton = findViewById(R.id.imageViewCall);
        smsButton = findViewById(R.id.imageViewSms);
        reportButton = findViewById(R.id.imageViewReport);

        donorName= getIntent().getStringExtra("name");
        bloodGroup = getIntent().getStringExtra("group");
        district = getIntent().getStringExtra("district");
        status = getIntent().getStringExtra("status");
        address = getIntent().getStringExtra("address");
        country = getIntent().getStringExtra("country");
        phoneNumber = getIntent().getStringExtra("phone");
        // Missing "post" defaults to 1, which falls into the updateStatus branch.
        final int post = getIntent().getIntExtra("post", 1);

        // For post 8 the status is a bare day number; a value 100 below today gives "Last
        // Donation: 100 days ago" in gray.
        if (post == 8) {
            // For this post type the status holds the day count of the last donation
            Calendar c = Calendar.getInstance();
            int date = c.get(Calendar.DATE);
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);
            int todayDays = ((year * 365) + ((int)(month * 30.5) + date) + year / 4);
            int requestDays = todayDays - Integer.valueOf(status);
            if (requestDays < 120) {
                statusView.setText("Last Donation: " + requestDays + " days ago");
                statusView.setTextColor(Color.GRAY);
            } else {
                statusView.setText("Ready to Donate");
            }
        } else if (post == 6 || post == 7) {
            statusView.setText(status);
        } else {
            updateStatus();
        }

        if (post == 8) {
            // Post 8 relabels the country row and shows the "upazila" extra instead of the
            // country.
            TextView titleText = findViewById(R.id.textviewCountry);
            titleText.setText("Upazila : ");
            String upazila = getIntent().getStringExtra("upazila");
            locationView.setText(upazila);
            nameView.setText(donorName);
            groupView.setText(bloodGroup);
            districtView.setText(district);

        } else {
            nameView.setText(donorName);
            groupView.setText(bloodGroup);
            districtView.setText(district);

            locationView.setText(country);
        }
        locationView2.setText(address);
        // Set unconditionally here, then hidden or kept by the branches below.
        phoneView.setText(phoneNumber);


        // Codes "b_d" and "p_d" and post 6 keep the number visible; post 7 checks the availability
        // window.
        if(status.equals("b_d") || status.substring(0,3).equals("p_d") || post == 6) {
            phoneView.setText(phoneNumber);
        } else if (post == 7) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
             // The status ends with one extra character, dropped before comparing or displaying.
             if (status.substring(0, status.length()-1).equals("Any Time")) {
                 statusView.setText("Available Now");
             } else {
                 // Status holds an availability window such as "hh AM - hh PM"
                 int start = Integer.valueOf(status.substring(0, 2));
                 int finish = Integer.valueOf(status.substring(8, 10));
                 if(status.charAt(3) == 'P') {
                     if (start != 12) {
                         start += 12;
                     }
                 } else if (start == 12) {
                     start = 0;
                 }
                 if(status.charAt(11) == 'P') {
                     if (finish != 12) {
                         finish += 12;
                     }
                 }
                 // A PM start with an AM finish crosses midnight, so finish moves to the next day.
                 // For "10 PM - 06 AM": start 22, finish 6+24=30; at hour 3, hour becomes 27,
                 // which lies in 22..30, so "Available Now".
                 if ((status.charAt(3) == 'P') && (status.charAt(11) == 'A')) {
                     if (finish == 12) {
                         finish = 0;
                     }
                     finish += 24;
                     if (hour < start) {
                         hour += 24;
                     }
                 }
                 // Both ends are inclusive and only whole hours are compared, so 05 PM still
                 // matches at 17:59.
                 if ((hour >= start) && (hour <= finish)) {
                     statusView.setText("Available Now");
                 } else {
                     // Outside the window all three actions are hidden and the window text is
                     // shown instead.
                     statusView.setText(status.substring(0, status.length() - 1));
                     callButton.setVisibility(View.INVISIBLE);
                     smsButton.setVisibility(View.INVISIBLE);
                     reportButton.setVisibility(View.INVISIBLE);
                 }
             }

        } else {
             // Remaining cases hide the number except post 8, and reporting is disabled for all of
             // them.
             if (post == 8) {
                 phoneView.setText(phoneNumber);
             } else {
                 phoneView.setText("Hidden");
             }
             reportButton.setVisibility(View.INVISIBLE);
        }

        SharedPreferences sharePreference = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // Missing keys yield a single space, so the SMS body still builds.
        profileLocation = sharePreference.getString("profileLocation", " ");
        profileName = sharePreference.getString("profileName", " ");
        profilePhoneNum = sharePreference.getString("profilePhoneNum", " ");

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same unlock rule as the phone display, plus posts 6, 7 and 8; ACTION_DIAL only
                // opens the dialer with the number filled in.
                if(status.equals("b_d") || status.substring(0,3).equals("p_d") || post == 8 || post == 6 || post == 7) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phoneNumber, null));
                    startActivity(intent);
                } else {
                    Toast.makeText(CallingActivity.this, donorName + " Can't Donate Now!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike calling, post 7 is not allowed to text.
                if(status.equals("b_d") || status.substring(0,3).equals("p_d") || post == 8 || post == 6) {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:" + phoneNumber));
                    // Post 6 sends an offer-to-donate message; every other allowed case sends an
                    // urgent-need message, both signed with the stored profile values.
                    if (post == 6) {
                        smsIntent.putExtra("sms_body", "I am ready to donate ( " + bloodGroup + " ) Blood in " + district + "\n\n" + profileName + "\n" + profileLocation + "\n" + profilePhoneNum + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.welvavik.plasma.donation");
                    } else {
                        smsIntent.putExtra("sms_body", "Urgent ( " + bloodGroup + " ) Blood Needed in " + district + "\n\n" + profileName + "\n" + profileLocation + "\n" + profilePhoneNum + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.welvavik.plasma.donation");
                    }
                    startActivity(smsIntent);
                } else {
                    Toast.makeText(CallingActivity.this, donorName + " Can't Donate Now!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Confirms with a dialog before opening the feedback screen; "Not Now" just dismisses it.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CallingActivity.this);
                builder.setTitle("Report/Block This Account?");
                builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent in = new Intent(CallingActivity.this, FeedBackActivity.class);
                        // The feedback screen receives the post type and the reported person's
                        // details under "report"-prefixed keys.
                        in.putExtra("post", post);
                        in.putExtra("activityType", "Report");
                        in.putExtra("reportName", donorName);
                        in.putExtra("reportBloodGroup", bloodGroup);
                        in.putExtra("reportDistrict", district);
                        in.putExtra("reportPhoneNum", phoneNumber);
                        startActivity(in);
                    }
                });
                builder.setNegativeButton("Not Now", null);
                builder.show();
            }
        });
    }
}
