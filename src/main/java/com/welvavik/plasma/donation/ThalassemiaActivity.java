/*
 * Collects a form that registers either a thalassemia patient (post type 6, the default) or a
 * volunteer (post type 7) in the Firebase Realtime Database. onCreate reads the "post" intent
 * extra and picks one of two sets of database paths. It then binds the form and starts a location
 * check whose callback sets locationResolved. Choosing a blood group with a valid phone number
 * runs loadCounts, which reads the stored per-country total and per-blood-group counters into
 * fields. Submit increments those counters, writes one record under several index and map paths
 * with a single push key, and writes the counters back. The place autocomplete supplies
 * locationName, latitude and longitude, and a saved profile key gates submission.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import location.status.checker.LocationStatusChecker;

import java.util.Arrays;

/**
 * Acts as the LocationStatusChecker listener, so each checker it creates reports back through
 * onLocationCheckDone.
 */
public class ThalassemiaActivity extends AppCompatActivity implements LocationStatusChecker.LocationStatusListener {
    /**
     * Replaced by a new checker on every requestLocation call and after a submit that fails for
     * lack of a resolved location.
     */
    public LocationStatusChecker locationTracker;

    // Callback from the location checker; marks whether the location is usable
    @Override
    public void onLocationCheckDone(boolean found) {
        // onCreate reads this flag right after requestLocation to decide whether to set up place
        // autocomplete, so it only has that effect if the checker has reported before that read.
        locationResolved = found;

    }


    EditText nameEditText, carrierEditText, phoneEditText, upazilaEditText, patientDetailsEditText;
    Button submitButton, alreadyButton;
    Spinner bloodGroupSpinner;
    CountryCodePicker countryCodePicker;
    TextView timePickerView;
    String savedPhone;
    /**
     * These defaults stay until a place is picked. locationName " " has length 1, so it fails
     * submit's length >= 2 check. Longitude "90.0" has length 4, so it fails submit's length >= 5
     * check.
     */
    String latitude = "24.0", longitude = "90.0", locationName = " ", userKey, profileKey, profilePhone;
    /**
     * internetConnected starts true and is refreshed by checkInternet before the list button and
     * submit act on it.
     */
    boolean locationResolved = false, locationPermission = false, internetConnected = true;
    /**
     * Assigned in onCreate from postType, under the "Thalassemia" or "Volunteer" root; for any
     * other post type they stay null.
     */
    DatabaseReference patientCountryBgRef, patientBgCountryRef, patientCountryRef, patientBgRef, patientRef, bgCountryBasicRef, mapCountryBgRef, mapBgCountryRef, mapCountryRef, mapBgRef, mapRef, currentValueRef;
    ProgressDialog progressDialog;
    /**
     * totalCount and countByLocation hold the counters last read by loadCounts; submit adds one to
     * each before writing records and counters.
     */
    int postType = 6, totalCount = 0, countByLocation = 0;


    /**
     * Connected means Wi-Fi or mobile reports connected. If the connectivity service is null, the
     * flag keeps its previous value.
     */
    public void checkInternet() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mob = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifi != null && wifi.isConnected()) || (mob != null && mob.isConnected())) {
                internetConnected = true;
            } else {
                internetConnected = false;
            }
        }
    }

    /**
     * Uses the remembered permission first. Only when neither fine nor coarse location is granted
     * does it ask for both, with request code 101; otherwise it records the grant. In every case
     * it then starts a fresh location check.
     */
    public void requestLocation() {
        loadPermission();
        if (!locationPermission) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                locationPermission = true;
                savePermission();
            }
        }
        locationTracker = new LocationStatusChecker(this);
        locationTracker.check();


    }

    /**
     * Makes two chained single-value reads. The first checks the country node and parses its
     * "Total" string. The second reads the blood-group string under that country. For example,
     * {"Bangladesh": {"Total": "12", "A+": "3"}} with A+ gives totalCount 12 and countByLocation
     * 3.
     */
    public void loadCounts(final String countryName, final String bloodGroup) {

        currentValueRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.child(countryName).exists()) {
                    String getTotal = (String) snapshot.child(countryName).child("Total").getValue();

                    totalCount = Integer.parseInt(getTotal);
                    // Runs only when the country node exists, so the progress dialog stays up
                    // until this inner read finishes or is cancelled.
                    currentValueRef.child(countryName).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.child(bloodGroup).exists()) {
                                String getCountByBloodGroup = (String) snapshot.child(bloodGroup).getValue();
                                countByLocation = Integer.parseInt(getCountByBloodGroup);
                            } else {
                                // A country with no entry for this blood group starts from zero,
                                // so the first submission for it stores serial "1".
                                countByLocation = 0;
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressDialog.dismiss();
                            Toast.makeText(ThalassemiaActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // An unknown country resets both counters, so the next submit writes "1" as
                    // both total and group count.
                    totalCount = 0;
                    countByLocation = 0;
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(ThalassemiaActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The remembered flag counts only if the system still reports the permission granted, so
     * revoking it in settings makes requestLocation ask again.
     */
    public void loadPermission() {
        SharedPreferences mPrefs = getSharedPreferences("location", MODE_PRIVATE);
        locationPermission = mPrefs.getBoolean("permission", false) && LocationStatusChecker.isPermissionGranted(getApplicationContext());


    }

    /**
     * Reads the saved profile, where every missing value defaults to "0". Only profileKey and
     * profilePhone are kept in fields. With no profile, profileKey "0" has length 1 and fails
     * submit's length > 5 check.
     */
    public void loadProfile() {


        SharedPreferences mPrefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        int myInt = mPrefs.getInt("snProfile", 0);


        profileKey = mPrefs.getString("keyProfile", "0");
        String Name = mPrefs.getString("profileName", "0");
        String CountryName = mPrefs.getString("profileCountry", "0");
        String CountryCode = mPrefs.getString("profileCountryCode", "0");
        String locationName = mPrefs.getString("profileLocation", "0");
        String latitude = mPrefs.getString("profileLat", "0");
        String longitude = mPrefs.getString("profileLon", "0");
        String bloodGroup = mPrefs.getString("profileBloodGroup", "0");
        profilePhone = mPrefs.getString("profilePhoneNum", "0");
        String myStatus = mPrefs.getString("profileStatus", "0");
        String myDistrict = mPrefs.getString("profileDistrict", "0");
        String myPassword = mPrefs.getString("profilePasswird", "0");


    }

    /**
     * Shows two spinners for a start and an end time. Position 0 is treated as no choice, and
     * position 1 in either spinner as "Any Time". The dialog stays open when a choice is missing.
     * The result is written into both the details field and the picker label.
     */
    public void showTimeRangeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.time_range_layout, null);
        builder.setView(dialogView);

        final Button buttonSet = dialogView.findViewById(R.id.buttonSet);
        final AlertDialog dialog = builder.create();
        dialog.show();

        buttonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = " ", endTime = " ", timeRange = " ";
                Spinner startSpinner = dialog.findViewById(R.id.spinnerStatus1);
                Spinner endSpinner = dialog.findViewById(R.id.spinnerStatus2);
                startTime = startSpinner.getSelectedItem().toString().trim();

                endTime = endSpinner.getSelectedItem().toString().trim();


                // Checked in this order: a missing start, then a missing end, then "Any Time", and
                // otherwise "start - end" built from the trimmed spinner texts.
                if (startSpinner.getSelectedItemPosition() == 0) {
                    timeRange = " ";
                    Toast.makeText(ThalassemiaActivity.this, "Select Start Time!", Toast.LENGTH_LONG).show();
                } else if (endSpinner.getSelectedItemPosition() == 0) {
                    timeRange = " ";
                    Toast.makeText(ThalassemiaActivity.this, "Select End Time!", Toast.LENGTH_LONG).show();
                } else if (startSpinner.getSelectedItemPosition() == 1 || endSpinner.getSelectedItemPosition() == 1) {
                    dialog.dismiss();
                    timeRange = "Any Time";
                } else {
                    dialog.dismiss();
                    timeRange = startTime + " - " + endTime;

                }


                // The details field is what submit validates and stores. On a missing choice it
                // gets " ", whose untrimmed length of 1 fails submit's length >= 2 check.
                patientDetailsEditText.setText(timeRange);
                timePickerView.setText(timeRange);

            }
        });


    }


    /**
     * Initializes Places once with the key from resources. It asks only for id, name and
     * coordinates. A selected place updates the three location fields only when it has
     * coordinates; otherwise the previous values stay.
     */
    public void setupPlaceAutocomplete() {
        String apiKey = getString(R.string.google_maps_key);
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }


        AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

// Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

// Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                if (place.getLatLng() != null) {
                    locationName = place.getName();
                    // Stored as text. Submit requires longitude text of length >= 5, so "90.4125"
                    // passes but the default "90.0" does not.
                    longitude = String.valueOf(place.getLatLng().longitude);
                    latitude = String.valueOf(place.getLatLng().latitude);
                }

            }


            @Override
            public void onError(@NonNull Status status) {
                Toast.makeText(ThalassemiaActivity.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside. The message depends on postType. "Sign
     * Up" opens RegisterActivity2 with extra first=onetime, while "No" only closes the dialog.
     */
    public void showSignUpDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle("Attention ! ");
        builder.setIcon(R.drawable.bloodline_logo);
        if (postType == 7) {
            builder.setMessage("You have to SignUp in order to be a Volunteer !");
        } else {
            builder.setMessage("You have to SignUp in order to add Thalassemia Patient!");
        }
        builder.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ThalassemiaActivity.this, RegisterActivity2.class);
                intent.putExtra("first", "onetime");
                startActivity(intent);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        builder.show();
    }

    /**
     * Shares the row space between the patient details block and the time-range block. Post type 6
     * gives details weight 1.2 and hides the range, 7 does the reverse, and other values keep the
     * layout's own weights. It needs alreadyButton bound, so onCreate calls it after findViewById.
     */
    public void adjustLayoutWeights() {

        if (postType == 7) {
            alreadyButton.setText("Volunteer List");
        }
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        LinearLayout patientDetailstLayout = findViewById(R.id.patientDetailsLayout);
        LinearLayout volunteerLayout = findViewById(R.id.pickRangeLayout);
        LinearLayout.LayoutParams patientLayoutParams = (LinearLayout.LayoutParams) patientDetailstLayout.getLayoutParams();
        LinearLayout.LayoutParams volunteerLayoutParams = (LinearLayout.LayoutParams) volunteerLayout.getLayoutParams();

        if (postType == 6) {
            // A weight of 0 collapses the block only if the layout gives it no fixed size along
            // that axis.
            patientLayoutParams.weight = 1.2f;
            volunteerLayoutParams.weight = 0f;

        }
        if (postType == 7) {
            patientLayoutParams.weight = 0f;
            volunteerLayoutParams.weight = 1.2f;

        }

        // The params are set again so the layout picks up the changed weights.
        patientDetailstLayout.setLayoutParams(patientLayoutParams);
        volunteerLayout.setLayoutParams(volunteerLayoutParams);


    }

    /**
     * Persists the flag under "permission" in the "location" preferences, where loadPermission
     * reads it back.
     */
    public void savePermission() {
        SharedPreferences mPrefs = getSharedPreferences("location", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("permission", locationPermission);
        mEditor.apply();


    }


    /**
     * The order matters. Post type is read before the database paths are chosen. Views are bound
     * before adjustLayoutWeights and the listeners use them. Autocomplete is set up only if the
     * location check has already succeeded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thalassemia);

        // Shown when a blood-group choice starts loadCounts, and dismissed by that method's
        // callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        requestLocation();
        loadProfile();

        // Without a "post" extra, the screen behaves as the patient form (6).
        postType = getIntent().getIntExtra("post", 6);

        // Both branches build the same shape of paths, with counters kept under a separate
        // top-level node per type.
        if (postType == 6) {
            patientCountryBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientCountryBg");
            patientBgCountryRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientBgCountry");
            patientCountryRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientCountry");
            patientBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientBg");
            patientRef = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
            bgCountryBasicRef = FirebaseDatabase.getInstance().getReference("Thalassemia/BgCountryBasic");
            mapCountryBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia/MapCountryBg");
            mapBgCountryRef = FirebaseDatabase.getInstance().getReference("Thalassemia/MapBgCountry");
            mapCountryRef = FirebaseDatabase.getInstance().getReference("Thalassemia/MapCountry");
            mapBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia/MapBg");
            mapRef = FirebaseDatabase.getInstance().getReference("Thalassemia/Map");
            currentValueRef = FirebaseDatabase.getInstance().getReference("CurrentValueThalassimia");
        } else if (postType == 7) {
            patientCountryBgRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberCountryBg");
            patientBgCountryRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberBgCountry");
            patientCountryRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberCountry");
            patientBgRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberBg");
            patientRef = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
            bgCountryBasicRef = FirebaseDatabase.getInstance().getReference("Volunteer/BgCountryBasic");
            mapCountryBgRef = FirebaseDatabase.getInstance().getReference("Volunteer/MapCountryBg");
            mapBgCountryRef = FirebaseDatabase.getInstance().getReference("Volunteer/MapBgCountry");
            mapCountryRef = FirebaseDatabase.getInstance().getReference("Volunteer/MapCountry");
            mapBgRef = FirebaseDatabase.getInstance().getReference("Volunteer/MapBg");
            mapRef = FirebaseDatabase.getInstance().getReference("Volunteer/Map");
            currentValueRef = FirebaseDatabase.getInstance().getReference("CurrentValueVolunteer");
        }


        nameEditText = findViewById(R.id.editTextName);
        phoneEditText = findViewById(R.id.editTextPhoneNum);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        submitButton = findViewById(R.id.buttonSubmit);
        upazilaEditText = findViewById(R.id.editTextUpazila);
        alreadyButton = findViewById(R.id.buttonAlready);
        patientDetailsEditText = findViewById(R.id.editTextPatientDetails);
        timePickerView = findViewById(R.id.textViewTimePicker);
        countryCodePicker = findViewById(R.id.ccp);
        carrierEditText = findViewById(R.id.editText_carrierNumber);
        // Registering the carrier field lets the picker validate the full number and build it with
        // the country code.
        countryCodePicker.registerCarrierNumberEditText(carrierEditText);
        countryCodePicker.setCountryPreference("BD");
        // Each change in number validity toggles the soft keyboard.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


            }
        });
        adjustLayoutWeights();
        // Runs the permission check and location check a second time, now that the layout is in
        // place.
        requestLocation();

        // Checks whether the location check has already reported success at this point.
        if (locationResolved) {
            setupPlaceAutocomplete();
        }

        timePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeRangeDialog();
            }
        });


        // For volunteers the phone field shows the profile's number and is locked. The number
        // submitted still comes from the country code picker's carrier field.
        if (postType == 7) {
            loadProfile();
            phoneEditText.setText(profilePhone);
            phoneEditText.setEnabled(false);
        }
        // Position 0 of this blood group list is treated as no selection by the spinner listener
        // and by submit.
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.bloodGroup, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            Toast.makeText(this, "Invalid  Blood Group !", Toast.LENGTH_SHORT).show();

        }


        // Opens the list with send=99999 and the current post type. This screen closes only when a
        // connection is present.
        alreadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(ThalassemiaActivity.this, ThalassemiaVolunteerListActivity.class);
                intent3.putExtra("send", 99999);
                intent3.putExtra("post", postType);
                checkInternet();
                if (internetConnected) {
                    finish();
                    startActivity(intent3);
                } else {
                    Toast.makeText(ThalassemiaActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A real blood group with a valid number loads the matching counters. With an invalid
        // number, the selection is reset to 0, and the listener ignores position 0 when it fires
        // again.
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bloodGroupSpinner.getSelectedItemPosition() != 0) {
                    if (countryCodePicker.isValidFullNumber() == true) {
                        progressDialog.show();
                        loadCounts(countryCodePicker.getSelectedCountryName(), bloodGroupSpinner.getSelectedItem().toString());
                    } else {
                        Toast.makeText(ThalassemiaActivity.this, "Invalid Phone Number!", Toast.LENGTH_LONG).show();
                        bloodGroupSpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Reads the form and validates it. When online and valid, it writes the record to every
        // index path, updates the counters and opens the list. Otherwise it reports the first
        // problem it finds.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only requests permission here; the rest of the handler runs right away without
                // waiting for the answer.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ThalassemiaActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }
                final String userName = nameEditText.getText().toString().trim();
                final String phoneNumber = countryCodePicker.getFullNumberWithPlus();
                String details = patientDetailsEditText.getText().toString().trim();
                String myLocation = locationName;
                String myCountry = countryCodePicker.getSelectedCountryName();
                final String districtName = upazilaEditText.getText().toString().trim();
                final String bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim();
                // Token "@" and status "#" are fixed values stored in each full record.
                String token = "@";
                String status = "#";
                // Details get a suffix marking the type: "|" for patients and "#" for volunteers.
                if (postType == 6) {
                    details = details + "|";
                } else {
                    details = details + "#";
                }


                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);
                view.startAnimation(buttonClick);

                checkInternet();
                if (internetConnected) {
                    loadProfile();
                    // The profile is reloaded so a registration made in another screen counts. A
                    // profile key must be longer than 5 characters, and text fields need at least
                    // 2 characters.
                    if ((profileKey.length() > 5) && (!TextUtils.isEmpty(userName)) && (countryCodePicker.isValidFullNumber()) && (bloodGroupSpinner.getSelectedItemPosition() != 0) && (myLocation.length() >= 2) && (patientDetailsEditText.length() >= 2) && (patientDetailsEditText.length() >= 2) && (districtName.length() >= 2)) {
                        // Capitalizes the first letter and lowercases the rest, so "dHAKA" becomes
                        // "Dhaka". Length >= 2 guarantees charAt(0) exists.
                        String myDistrict = districtName.toUpperCase().charAt(0) + districtName.substring(1).toLowerCase();
                        if (locationResolved) {
                            // Coordinates that are too short, such as the default "90.0", make
                            // submit do nothing at all, without any message.
                            if (longitude.length() >= 5) {

                                // A single push key is used as the child id under every path
                                // below, so all the index copies of the record share it.
                                userKey = patientCountryBgRef.push().getKey();
                                // The serial comes from the counters read by loadCounts. If 3 was
                                // read, this record gets "4" and the group counter is set to "4".
                                countByLocation = countByLocation + 1;
                                GetterSetterFinal member = new GetterSetterFinal(String.valueOf(countByLocation), userKey, userName, myCountry, bloodGroup, phoneNumber, details, myDistrict, myLocation, latitude, longitude, profilePhone, token, status);
                                patientCountryBgRef.child(myCountry).child(bloodGroup).child(userKey).setValue(member);
                                patientBgCountryRef.child(bloodGroup).child(myCountry).child(userKey).setValue(member);
                                patientBgRef.child(bloodGroup).child(userKey).setValue(member);
                                patientRef.child(userKey).setValue(member);


                                // The country-wide serial works the same way: 12 read gives "13"
                                // for both the record and the country's "Total".
                                totalCount = totalCount + 1;
                                GetterSetterFinal countryMember = new GetterSetterFinal(String.valueOf(totalCount), userKey, userName, myCountry, bloodGroup, phoneNumber, details, myDistrict, myLocation, latitude, longitude, profilePhone, token, status);
                                patientCountryRef.child(myCountry).child(userKey).setValue(countryMember);

                                // A shorter record without coordinates, profile phone, token or
                                // status, filed by blood group then country.
                                GetterSetterFinal basicMember = new GetterSetterFinal(String.valueOf(countByLocation), userKey, userName, myCountry, bloodGroup, phoneNumber, details, myDistrict, myLocation);
                                bgCountryBasicRef.child(bloodGroup).child(myCountry).child(userKey).setValue(basicMember);

                                // Map entries hold only the key, name, place and coordinates, plus
                                // the marker "!", under five index layouts.
                                GetterSetterFinal mapMember = new GetterSetterFinal(userKey, userName, myLocation, latitude, longitude, "!");
                                mapCountryBgRef.child(myCountry).child(bloodGroup).child(userKey).setValue(mapMember);
                                mapBgCountryRef.child(bloodGroup).child(myCountry).child(userKey).setValue(mapMember);
                                mapCountryRef.child(myCountry).child(userKey).setValue(mapMember);
                                mapBgRef.child(bloodGroup).child(userKey).setValue(mapMember);
                                mapRef.child(userKey).setValue(mapMember);

                                // Counters are written as strings because loadCounts parses them
                                // back with Integer.parseInt.
                                currentValueRef.child(myCountry).child("Total").setValue(String.valueOf(totalCount));

                                currentValueRef.child(myCountry).child(bloodGroup).setValue(String.valueOf(countByLocation));


                                Toast.makeText(ThalassemiaActivity.this, "Successfully Added.", Toast.LENGTH_LONG).show();
                                Intent intent2 = new Intent(ThalassemiaActivity.this, ThalassemiaVolunteerListActivity.class);
                                intent2.putExtra("phoneNumber", phoneNumber);
                                intent2.putExtra("post", postType);

                                // Closes this form and opens the list filtered by the phone number
                                // just submitted.
                                finish();
                                startActivity(intent2);

                            }
                        } else {

                            Toast.makeText(ThalassemiaActivity.this, "Invalid Location.", Toast.LENGTH_LONG).show();
                            // Starts a new location check, so a later submit can pass once the
                            // location is found.
                            if (!locationResolved) {
                                locationTracker = new LocationStatusChecker(ThalassemiaActivity.this);
                                locationTracker.check();

                            }
                        }
                    } else if (profileKey.length() < 5) {
                        Toast.makeText(ThalassemiaActivity.this, "You need to register first !", Toast.LENGTH_SHORT).show();
                        showSignUpDialog();

                    } else {
                        // Reports only the first failing check, in this order: name, phone,
                        // details or time range by post type, location, district, then blood
                        // group. Only the location case has no field to mark with an error.
                        String errorMessage;
                        if (TextUtils.isEmpty(userName)) {
                            errorMessage = "Invalid Username !";
                            nameEditText.setError("Invalid username");
                        } else if (!countryCodePicker.isValidFullNumber()) {
                            errorMessage = "Invalid Phone Number  !";
                            carrierEditText.setError("Invalid phone number");
                        } else if ((postType == 6) && (patientDetailsEditText.length() < 2)) {
                            errorMessage = "Invalid patient information !";
                            patientDetailsEditText.setError("Invalid patient information");
                        } else if ((postType == 7) && (patientDetailsEditText.length() < 2)) {
                            errorMessage = "Invalid Active Time Period !";
                            patientDetailsEditText.setError("Invalid Active Time Period !");
                        } else if (myLocation.length() < 2) {
                            errorMessage = "Invalid location !";

                        } else if (districtName.length() < 2) {
                            errorMessage = "Invalid District/City/State !";
                            upazilaEditText.setError("Invalid District/City/State");

                        } else if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                            errorMessage = ("invalid Blood Group  !");
                            // Opens the blood group spinner so the user can pick a group straight
                            // away.
                            bloodGroupSpinner.performClick();
                        } else {
                            Toast.makeText(ThalassemiaActivity.this, "You need to register first !", Toast.LENGTH_SHORT).show();
                            showSignUpDialog();
                            return;
                        }

                        Toast.makeText(ThalassemiaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // When offline, the user gets both a snackbar on the button and a toast.
                    Snackbar.make(view, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                    Toast.makeText(ThalassemiaActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }

            }
        });


    }
}
