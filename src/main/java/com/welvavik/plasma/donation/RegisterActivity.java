/*
 * Lets a signed-in account add a donor record to its own area of the Firebase Realtime Database.
 * Extras from the launching Intent supply the account profile and a "post" mode. Only when post is
 * 8 are the five DatabaseReference fields bound under Services/Data/<phone>. The date button
 * stores a last-donation date as an approximate day count. The submit button gathers the form, the
 * device location and that count, validates them, writes one donor object under four index paths
 * plus a map entry, then rewrites the account's admin record with total raised by one.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;

public class RegisterActivity extends AppCompatActivity {

    EditText nameEdit, phoneEdit, upazilaEdit, locationEdit, districtEdit;
    Spinner bloodGroupSpinner;
    Button dateButton, submitButton;

    String name, phoneKey, phoneNumber, password, email, district, location;
    String donorKey;
    /**
     * Default status text. On submit it is replaced by the day count only in post-8 mode.
     */
    String statusText = "Can't Donate Now !";
    /**
     * Default coordinates, kept as strings. They are stored whenever permission is missing or no
     * last known fix exists, and otherwise hold the last fix read by an earlier click.
     */
    String latitude = "24.0";
    String longitude = "90.0";

    /**
     * Day count from the date picker, using the same formula as the dialog's opening date. It
     * stays 0 until a date is picked.
     */
    int lastDonationDays = 0;

    DatePickerDialog datePicker;

    /**
     * Mode from the Intent, defaulting to 0. Only 8 binds the database references and relabels the
     * submit button.
     */
    int post = 0;

    int lastDonationDay, lastDonationMonth, lastDonationYear, lastDonationTotalDays;
    /**
     * Gate for submit. It is set in onDateSet and cleared after each successful save, so every new
     * record needs a freshly picked date.
     */
    boolean dateSelected = false;
    /**
     * Copied from the Intent and written back to Services/adminInfo. total is pre-incremented once
     * per saved donor.
     */
    int limit, total;

    /**
     * Starts true, and checkConnection overwrites it only when a ConnectivityManager is available.
     */
    Boolean connected = true;

    DatabaseReference donorListRef, donorBloodGroupRef, donorRef, mapRef, donorDistrictRef;

    /**
     * Sets connected to true if either the Wi-Fi or the mobile NetworkInfo reports connected. No
     * other network type is consulted.
     */
    public void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isConnected = (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
            connected = isConnected;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        SharedPreferences preferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);

        String getter = preferences.getString("keyProfile", "0");

        Intent intent = getIntent();
        post = intent.getIntExtra("post", 0);
        phoneNumber = intent.getStringExtra("phoneNum");
        password = intent.getStringExtra("pass");
        name = intent.getStringExtra("name");
        district = intent.getStringExtra("dis");
        location = intent.getStringExtra("loc");
        email = intent.getStringExtra("e");
        limit = intent.getIntExtra("limit", 0);
        total = intent.getIntExtra("total", 0);

        nameEdit = findViewById(R.id.editTextName);
        phoneEdit = findViewById(R.id.editTextPhoneNum);
        upazilaEdit = findViewById(R.id.editTextUpazila);
        locationEdit = findViewById(R.id.editTextLocation);
        districtEdit = findViewById(R.id.editTextDistrict);
        dateButton = findViewById(R.id.buttonDate);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        submitButton = findViewById(R.id.buttonSubmit);

        // The account's phone number becomes the partition key, so each account's donor data lives
        // under Services/Data/<phone>/... in five separate nodes.
        if (post == 8) {
            phoneKey = phoneNumber;
            donorListRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneKey).child("DonorListFinal");
            donorBloodGroupRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneKey).child("DonorBgFinal");
            donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneKey).child("DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneKey).child("MapFinal");
            donorDistrictRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneKey).child("DonorDisFinal");
            submitButton.setText("Add");

        }

        try {
            // The spinner is filled from R.array.bloodGroup. Position 0 is treated as "nothing
            // chosen" by the submit validation.
            ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.bloodGroup, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(this, "Invalid Blood Group !", Toast.LENGTH_SHORT).show();
        }


        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so 1 is added here for 1–12. The value is turned
                // back to zero-based when passed to the dialog.
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentYear = calendar.get(Calendar.YEAR);
                // Approximate day count, used to compare dates
                lastDonationTotalDays = ((currentYear) * 365) + (int)(currentMonth * 30.5) + currentDay + ((currentYear) / 4);
                datePicker = new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        lastDonationDay = day;
                        lastDonationMonth = month + 1;
                        lastDonationYear = year;
                        // Example: 15 March 2024 gives 2024*365 = 738760, plus (int)(3*30.5) = 91,
                        // plus 15, plus 2024/4 = 506, for 739372. Equal dates always give equal
                        // counts, so the counts can be compared.
                        lastDonationDays = ((year) * 365) + (int)(lastDonationMonth * 30.5) + lastDonationDay + ((year) / 4);
                        dateButton.setText(" " + lastDonationDay + "/" + lastDonationMonth + "/" + lastDonationYear);
                        // Any real year yields a positive count, so picking a date always marks it
                        // selected.
                        if (lastDonationDays > 0) dateSelected = true;


                    }

                }, currentYear, currentMonth - 1, currentDay);
                datePicker.show();

            }


        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither location permission is granted, the request is only started (request
                // code 101). This click still continues and saves whatever latitude and longitude
                // the fields currently hold.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // The GPS last fix is preferred and the network provider is the fallback. If
                    // both return null, the previous coordinates are kept.
                    Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation == null) lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation != null) {
                        latitude = String.valueOf(lastLocation.getLatitude());
                        longitude = String.valueOf(lastLocation.getLongitude());
                    }
                }
                String donorName = nameEdit.getText().toString().trim();
                String donorDistrict = districtEdit.getText().toString().trim();
                String donorBloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim();
                String donorPhone = phoneEdit.getText().toString().trim();
                String donorUpazila = upazilaEdit.getText().toString().trim();
                final String donorLocation = locationEdit.getText().toString().trim();
                final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);
                v.startAnimation(buttonClick);
                // In post-8 mode the status field carries the day count as text, e.g. "739372".
                if (post == 8) {
                    statusText = "" + lastDonationDays;
                }
                // Connectivity is refreshed on every click, so the check reflects the state at
                // submit time.
                checkConnection();

                if (connected) {

                    // All fields must be non-empty, a real blood group must be chosen and a date
                    // picked. The district is used as a database path segment, so any '.', '#',
                    // '$', '[' or ']' rejects it.
                    if (dateSelected && !TextUtils.isEmpty(donorName) && bloodGroupSpinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(donorLocation) && !TextUtils.isEmpty(donorUpazila) && !TextUtils.isEmpty(donorDistrict) && !donorDistrict.matches(".*[.#$\\[\\]].*") && !TextUtils.isEmpty(donorPhone)) {

                        // push() creates a unique key on the client. The same key ties together
                        // all five writes below.
                        donorKey = donorListRef.push().getKey();

                        // The same object is stored under four indexes: blood group/district,
                        // blood group, key alone, and district.
                        GetterSetterUpdate getterSetterUpdate = new GetterSetterUpdate(donorKey, donorName, donorDistrict, donorBloodGroup, donorPhone, statusText, donorUpazila, donorLocation, latitude, longitude);

                        donorListRef.child(donorBloodGroup).child(donorDistrict).child(donorKey).setValue(getterSetterUpdate);
                        donorBloodGroupRef.child(donorBloodGroup).child(donorKey).setValue(getterSetterUpdate);
                        donorRef.child(donorKey).setValue(getterSetterUpdate);
                        donorDistrictRef.child(donorDistrict).child(donorKey).setValue(getterSetterUpdate);

                        // The map entry holds only the address text and coordinates, grouped by
                        // blood group.
                        GetterSetterUpdate getterSetterRequest = new GetterSetterUpdate(donorLocation, latitude, longitude);
                        mapRef.child(donorBloodGroup).child(donorKey).setValue(getterSetterRequest);


                        DatabaseReference updateInfo = FirebaseDatabase.getInstance().getReference("Services/adminInfo");
                        // ++total raises the field before the object is built, so both the stored
                        // and the in-memory total go up by one per save. limit is written back
                        // unchanged.
                        GetterSetterPrivate getterSetterPrivate = new GetterSetterPrivate(name, district, location, phoneNumber, limit, ++total, password, email);
                        updateInfo.child(phoneNumber).setValue(getterSetterPrivate);
                        Intent intent = new Intent(RegisterActivity.this, RegisterActivity2.class);
                        intent.putExtra("phoneNumber", donorPhone);
                        // The form is cleared for the next entry, but the district field and the
                        // chosen blood group are kept, so several donors from one district can be
                        // added quickly.
                        nameEdit.setText("");
                        locationEdit.setText("");
                        upazilaEdit.setText("");
                        phoneEdit.setText("");
                        dateButton.setText("Set Last Donation");
                        dateSelected = false;
                        // The writes are not awaited, so this message appears as soon as they are
                        // issued.
                        Toast.makeText(RegisterActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(donorName)) {
                        Toast.makeText(RegisterActivity.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(donorPhone)) {
                        Toast.makeText(RegisterActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(donorLocation)) {
                        Toast.makeText(RegisterActivity.this, "Invalid Address !", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(donorUpazila)) {
                        Toast.makeText(RegisterActivity.this, "Invalid Area/Upazila/University/Organization !", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(donorDistrict) || donorDistrict.matches(".*[.#$\\[\\]].*")) {
                        Toast.makeText(RegisterActivity.this, "invalid District  !", Toast.LENGTH_SHORT).show();
                    } else if (!dateSelected) {
                        Toast.makeText(RegisterActivity.this, "Set Last Donation !", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(RegisterActivity.this, "invalid Blood Group  !", Toast.LENGTH_SHORT).show();



                } else
                    Toast.makeText(RegisterActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        });

    }

}
