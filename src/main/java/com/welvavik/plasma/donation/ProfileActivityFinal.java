/*
 * Shows the signed-in donor's profile and lets them edit it, record a last donation date, delete
 * the account and switch blood request notifications. The profile is cached in SharedPreferences
 * through loadProfile and saveProfile, while the live record is read from the Firebase
 * "DonorDetails/Donor" node and displayed by showDonorInfo. Each update writes the same donor to
 * eleven DonorDetails nodes and to "login", keyed by donorKey under country and blood group, and
 * raises the per-country counters in "CurrentValue" that loadCurrentValue reads. Date logic uses
 * an approximate day count (year*365 + month*30.5 + day + year/4), so elapsed and remaining days
 * are estimates. The database references exist only after onCreate has found a donor key of at
 * least two characters.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import com.onesignal.OneSignal;

import location.status.checker.LocationStatusChecker;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements LocationStatusListener so a LocationStatusChecker created here can report back
 * through onLocationCheckDone.
 */
public class ProfileActivityFinal extends AppCompatActivity implements LocationStatusChecker.LocationStatusListener {
    /**
     * The inflated edit dialog layout, kept between calls so showEditDialog can detach it from an
     * earlier parent before building a new dialog.
     */
    View editView;
    Button dateButton;
    /**
     * Mirrors the "notificationState" preference, which defaults to true when nothing was saved.
     */
    Boolean notificationEnabled = true;
    Switch notificationSwitch;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    TextView dateText;
    /**
     * The last picked date, with the month already converted to 1-based.
     */
    int lastDay, lastMonth, lastYear;
    /**
     * Approximate day counts from the shared formula; lastDonationDays stays 0 until a date is
     * picked, and the update handler rejects a "later" status while it is 1 or less.
     */
    int todayDays, lastDonationDays ;
    /**
     * Serial number read from "snProfile"; only passed on to the GetterSetterFinal objects built
     * from the cached profile.
     */
    int serialNumber;
    String donorKey;
    String profileName;
    String profileCountry;
    String profileCountryCode;
    String profileLocation;
    String profileLat ;
    String profileLon ;
    String profileBloodGroup ;
    String profilePhone  ;
    String profileStatus  ;
    String profileDistrict  ;
    /**
     * The place being edited. The defaults "0" and "-" fail the length checks in the update
     * handler until a place is picked or the stored one is loaded into them.
     */
    String profileLatValue = "0";
    String profileLonValue = "0";
    String profileLocationValue = "-";
    String profilePassword;
    TextView nameTextView, groupTextView, districtTextView, locationTextView, countryTextView,
            phoneTextView, statusTextView, editTextView;
    /**
     * -9999 marks the counters as not yet read from CurrentValue; loadDonorDetails and
     * updateDonation both test for negative values before using them.
     */
    int totalDonations = -9999, totalDonationsByGroup = -9999;
    /**
     * Filled from the donor snapshot in loadDonorDetails; donationStatus holds the encoded status
     * that showDonorInfo decodes.
     */
    String nameText, phoneText, locationText, districtText, countryText, bloodGroupDisplay, donationStatus;
    /**
     * Points at the cached donor's record under "DonorDetails/Donor" and is rebuilt on each call
     * to loadDonorDetails.
     */
    DatabaseReference donorQueryRef;
    ProgressDialog progressDialog;
    /**
     * One reference per DonorDetails node plus "login" and "CurrentValue". All but currentValueRef
     * are assigned in onCreate when donorKey has at least two characters; currentValueRef is
     * assigned in loadCurrentValue.
     */
    DatabaseReference countryBgRef, bgCountryRef, countryRef, bgRef, donorRef,
    bgCountryBasicRef, mapCountryBgRef, mapBgCountryRef, mapCountryRef, mapBgRef, mapRef,
            loginRef, currentValueRef;
    public LocationStatusChecker locationFinder;
    /**
     * placesReady is set only by onLocationCheckDone; locationGranted combines the saved flag with
     * the live permission check.
     */
    boolean placesReady = false, locationGranted = false;
    /**
     * Keeps its last value when no ConnectivityManager is returned.
     */
    Boolean internetAvailable = true;
    @Override
    public void onLocationCheckDone(boolean isReady) {
        placesReady = isReady;
    }
    /**
     * Assigned only inside the status spinner listener in showEditDialog, so the update handler
     * relies on that listener having run.
     */
    CheckBox hideCheckBox;
    /**
     * Counts the device as online only when the Wi-Fi or mobile network reports connected; any
     * other network type leaves internetAvailable false.
     */
    public void checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo data = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null && wifi.isConnected()) || (data != null && data.isConnected()))
                internetAvailable = true;
             else
                internetAvailable = false;
        }
    }

    /**
     * Uses the grant remembered in the "location" preferences, prompts only when neither location
     * permission is held, and then starts a new LocationStatusChecker whatever the outcome, so
     * placesReady can be refreshed.
     */
    public void requestLocationPermission() {
        loadLocationPermission();
        if (!locationGranted) {
            // The prompt needs both permissions to be missing; holding either fine or coarse
            // location counts as granted and is saved.
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        101);
            } else {
                locationGranted = true;
                saveLocationPermission();
            }
        }
        // A fresh checker is built on every call; its result arrives through onLocationCheckDone.
        locationFinder = new LocationStatusChecker(this);
        locationFinder.check();
    }
    /**
     * Reads the CurrentValue counters in two steps: first the country's "Total", then that
     * country's entry for the blood group. Both are stored as strings and parsed with
     * Integer.parseInt. A missing country sets both counters to 0; a missing blood group sets only
     * the group counter to 0. Until the callbacks arrive the counters keep their earlier values,
     * which start at -9999.
     */
    public void loadCurrentValue(final String country, final String bloodGroup) {
        currentValueRef = FirebaseDatabase.getInstance().getReference("CurrentValue");
        currentValueRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // Only the outer read's failure dismisses the progress dialog; a failure in the
                // inner read shows just the message.
                progressDialog.dismiss();
                Toast.makeText(ProfileActivityFinal.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(country).exists()) {
                    // The String cast matches the way the update handlers write the counters with
                    // String.valueOf.
                    String total = (String) dataSnapshot.child(country).child("Total").getValue();
                    totalDonations = Integer.parseInt(total);
                    // The country subtree is fetched again rather than reused from dataSnapshot,
                    // so the group count arrives in a later callback than the total. For example
                    // CurrentValue/X = {Total:"12", "O+":"4"} gives totalDonations 12 and then
                    // totalDonationsByGroup 4.
                    currentValueRef.child(country).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(ProfileActivityFinal.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child(bloodGroup).exists()) {
                                String totalBg = (String)dataSnapshot.child(bloodGroup).getValue();
                                totalDonationsByGroup = Integer.parseInt(totalBg);
                            }
                            else totalDonationsByGroup = 0;
                        }
                    });
                }
                else {
                    totalDonations = 0;
                    totalDonationsByGroup = 0;
                }
            }
        });
    }
    /**
     * True only when the saved flag is true and the permission is still held right now, so a
     * permission withdrawn in system settings reads as not granted.
     */
    public void loadLocationPermission()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("location",MODE_PRIVATE);
        locationGranted   = sharedPreferences.getBoolean("permission",false) && LocationStatusChecker.isPermissionGranted(getApplicationContext());
    }
    /**
     * Missing keys default to "0" (0 for the serial), which is why onCreate and the edit link
     * treat a donorKey shorter than two or five characters as no account. The keys must match
     * those written by saveProfile.
     */
    public void loadProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        serialNumber = sharedPreferences.getInt("snProfile",0);
        donorKey = sharedPreferences.getString("keyProfile","0");
        profileName = sharedPreferences.getString("profileName","0");
        profileCountry = sharedPreferences.getString("profileCountry","0");
        profileCountryCode = sharedPreferences.getString("profileCountryCode","0");
        profileLocation = sharedPreferences.getString("profileLocation","0");
        profileLat = sharedPreferences.getString("profileLat","0");
        profileLon = sharedPreferences.getString("profileLon","0");
        profileBloodGroup = sharedPreferences.getString("profileBloodGroup","0");
        profilePhone = sharedPreferences.getString("profilePhoneNum","0");
        profileStatus = sharedPreferences.getString("profileStatus","0");
        profileDistrict = sharedPreferences.getString("profileDistrict","0");
        profilePassword = sharedPreferences.getString("profilePasswird","0");
    }
    /**
     * Initialises Places once per process with the key from resources, then wires the autocomplete
     * fragment that sits in the activity layout.
     */
    public void initPlaces() {
        String apiKey = getString(R.string.google_maps_key);
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // Asking for LAT_LNG is what lets onPlaceSelected fill in the coordinates.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // A place without coordinates leaves the previous values in place, so the update
                // handler still sees the old or default location.
                if (place.getLatLng() != null) {
                    profileLocationValue = place.getName();
                    // Coordinates are kept as decimal strings; the update handler later requires
                    // profileLonValue to have at least five characters, so "85.3240" passes while
                    // the default "0" does not.
                    profileLonValue = String.valueOf(place.getLatLng().longitude);
                    profileLatValue = String.valueOf(place.getLatLng().latitude);
                }
            }
            @Override
            public void onError(Status status) {
                Toast.makeText(ProfileActivityFinal.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Stores the display date under key101, the remaining days under key102 and the approximate
     * day count under key103; onStart reads all three back.
     */
    public void saveLastDonation(String lastDonationDate, int remainingDays, int donationDays) {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("key101",lastDonationDate);
        editor.putInt("key102",remainingDays);
        editor.putInt("key103",donationDays);
        editor.apply();
    }
    /**
     * Persists locationGranted so loadLocationPermission can read it on the next call.
     */
    public void saveLocationPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences("location",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("permission",locationGranted);
        editor.apply();
    }
    /**
     * Writes the whole profile and then calls loadProfile, so the profile fields match what was
     * just saved; apply() updates the in-memory preferences at once, so the reload already sees
     * the new values.
     */
    public void saveProfile(int sn, String key, String name, String country, String countryCode,
                            String bloodGroup, String phNumber, String status, String district,
                            String location, String lat, String lon, String password) {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("snProfile",sn);
        editor.putString("keyProfile",key);
        editor.putString("profileName",name);
        editor.putString("profileCountry",country);
        editor.putString("profileCountryCode",countryCode);
        editor.putString("profileLocation",location);
        editor.putString("profileLat",lat);
        editor.putString("profileLon",lon);
        editor.putString("profileBloodGroup",bloodGroup);
        editor.putString("profilePhoneNum",phNumber);
        editor.putString("profileStatus",status);
        editor.putString("profileDistrict",district);
        editor.putString("profilePasswird",password);
        editor.apply();
        loadProfile();
    }
    /**
     * Decodes donationStatus: "b_d" shows a blood donor, "p_d@text" a plasma donor with the text
     * after "@", "later#n" compares n with today's day count, and anything else hides the phone
     * and shows "Can't Donate Now!". loadDonorDetails calls this only with a non-null status.
     */
    public void showDonorInfo() {
        nameTextView.setText(nameText);
        groupTextView.setText(bloodGroupDisplay);
        districtTextView.setText(districtText);
        locationTextView.setText(locationText);
        countryTextView.setText(countryText);
        phoneTextView.setText(phoneText);

        // Tested first because it is an exact match, while the next branch compares only the first
        // three characters.
        if (donationStatus.equals("b_d")) {
            statusTextView.setText("Blood Donor-(BloodHero)");
        } else if (donationStatus.substring(0, 3).equals("p_d")) {
            // For example "p_d@Dengue" splits into ["p_d", "Dengue"] and shows "Plasma
            // Donor-(Dengue)".
            String[] strParts = donationStatus.split("@");
            if (strParts[1] != null) {
                String strSpecial = "Plasma Donor-(" + strParts[1] + ")";
                statusTextView.setText(strSpecial);
            }
        } else if ((donationStatus.length() >= 5) && (donationStatus.substring(0, 5).equals("later"))) {
            // Approximate day count, compared with the one stored after "later#"
            Calendar ctz = Calendar.getInstance();
            int cd = ctz.get(Calendar.DAY_OF_MONTH);
            int cm = ctz.get(Calendar.MONTH) + 1;
            int cy = ctz.get(Calendar.YEAR);
            // For 15 March 2024: 2024*365 = 738760, (int)(3*30.5) = 91, plus 15, plus 2024/4 =
            // 506, giving 739372.
            int totalDays = (cy * 365) + ((int) (cm * 30.5)) + cd + (cy / 4);
            String[] strParts = donationStatus.split("#");
            if (strParts[1] != null) {
                // With status "later#739297" (1 January 2024) and today at 739372, daysAgo is 75,
                // below 120, so "75 days ago" is shown and the phone hidden; at 120 days or more
                // the blood donor text is shown again.
                int daysAgo = totalDays - Integer.parseInt(strParts[1]);
                if (daysAgo < 120) {
                    String strSpecial = "Last Donation: " + daysAgo + " days ago";
                    statusTextView.setText(strSpecial);
                    phoneTextView.setTextColor(Color.GRAY);
                    phoneTextView.setText("Hidden");
                } else {
                    statusTextView.setText("Blood Donor-(BloodHero)");
                }
            }
        } else {
            // Covers "b_n", "p_n", "other" and any status not matched above.
            phoneTextView.setTextColor(Color.GRAY);
            phoneTextView.setText("Hidden");
            statusTextView.setText("Can't Donate Now!");
        }
    }
    /**
     * Builds the edit dialog from update_profile_layout, fills it from the cached profile and
     * wires the status and blood group spinners, the date button and the update, back and delete
     * actions. The chosen status lives in groupValues and the chosen place in profileLatValue,
     * profileLonValue and profileLocationValue, which the update handler reads on submit.
     */
    public void showEditDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivityFinal.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // A View can have only one parent, so the earlier dialog's layout is detached before a new
        // one is inflated and set.
        if (editView != null) {
            ViewGroup parent = (ViewGroup) editView.getParent();
            if (parent != null) parent.removeView(editView);
        }
        try {
            editView = layoutInflater.inflate(R.layout.update_profile_layout, null);
            alertDialog.setView(editView);
        } catch (InflateException e) {
            // Inflation failed, reuse the previously inflated view
            alertDialog.setView(editView);
        }
        Button buttonUpdate = editView.findViewById(R.id.buttonUpdate);
        Button backButton = editView.findViewById(R.id.buttonBack);
        ImageView buttonDelete = editView.findViewById(R.id.imageViewDelete);
        // editDialog is captured by the back, update and delete handlers so each can dismiss it.
        final AlertDialog editDialog = alertDialog.create();
        editDialog.show();
        final Spinner spinnerStatus = editView.findViewById(R.id.spinnerStatus);
        final Spinner spinnerBloodGroup = editView.findViewById(R.id.spinnerBloodGroupUp);
        final EditText editTextName = editView.findViewById(R.id.editTextNameUp);
        final EditText editTextPhNo = editView.findViewById(R.id.editTextPhoneNumUp);
        final EditText editTextDistrict = editView.findViewById(R.id.editTextDistrict);
        final EditText editTextRecovered = editView.findViewById(R.id.editTextRecovered);
        final Button updateDateButton = editView.findViewById(R.id.buttonDateUp);
        // A one-element array so the anonymous listeners can change the chosen status; it starts
        // as "b_d", the first spinner entry.
        final String[] groupValues = {"b_d"};

        // placesReady reflects whatever LocationStatusChecker has reported so far; Places is set
        // up here only when it is true, and the update handler calls initPlaces again when no
        // address is set.
        requestLocationPermission();
        if (placesReady)
            initPlaces();

        // Built from the cached profile; its getters fill the fields and reset the edit location
        // to the stored one, dropping any place picked in an earlier dialog.
        final GetterSetterFinal passData = new GetterSetterFinal(String.valueOf(serialNumber), donorKey,
                profileName, profileCountry, profileBloodGroup, profilePhone,
                profileStatus, profileDistrict, profileLocation,profileLat,profileLon,"!", "@", "#" );
        // Only the phone, name and district fields are prefilled; the spinners start from their
        // own first entries.
        editTextPhNo.setText(passData.getPhN());
        editTextName.setText(passData.getName());
        editTextDistrict.setText(passData.getDis());
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The stored location name appears only as a hint; profileLocationValue keeps the stored
        // value unless a new place is picked.
        autocompleteFragment.setHint(profileLocation);
        profileLatValue = passData.getLat();
        profileLonValue = passData.getLon();
        profileLocationValue = passData.getLoc();
        // The date chosen here only sets lastDonationDays and the button text; it is saved once
        // the status is "later" and Update is pressed.
        updateDateButton.setOnClickListener(new DatePickerClickListener(this, updateDateButton));
        final View dialogView = editView;
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map to status codes in order: 0 "b_d", 1 "p_d", 2 "later", 3
                // "b_n", 4 "p_n"; any other position becomes "other".
                switch (spinnerStatus.getSelectedItemPosition()) {
                    case 0:
                        groupValues[0] = "b_d";
                        break;
                    case 1:
                        groupValues[0] = "p_d";
                        break;
                    case 2:
                        groupValues[0] = "later";
                        break;
                    case 3:
                        groupValues[0] = "b_n";
                        break;
                    case 4:
                        groupValues[0] = "p_n";
                        break;
                    default:
                        groupValues[0] = "other";
                }
                LinearLayout recoveredLayout = dialogView.findViewById(R.id.LayoutRecovered);
                LinearLayout layoutDate = dialogView.findViewById(R.id.layoutDate);
                LinearLayout layoutHide = dialogView.findViewById(R.id.layoutHide);
                LinearLayout layoutName = dialogView.findViewById(R.id.liniarLayoutName);
                LinearLayout layoutLocation = dialogView.findViewById(R.id.layoutLoaction);
                LinearLayout layoutDistrict = dialogView.findViewById(R.id.layoutDistrict);
                // The checkbox is looked up here, and this assignment is what the update handler
                // later reads.
                hideCheckBox = dialogView.findViewById(R.id.checkBoxHide);

                LinearLayout.LayoutParams recoveredLayoutParams = (LinearLayout.LayoutParams) recoveredLayout.getLayoutParams();
                LinearLayout.LayoutParams layoutDateParams = (LinearLayout.LayoutParams) layoutDate.getLayoutParams();
                LinearLayout.LayoutParams layoutHideParams = (LinearLayout.LayoutParams) layoutHide.getLayoutParams();
                LinearLayout.LayoutParams layoutNameParams = (LinearLayout.LayoutParams) layoutName.getLayoutParams();
                LinearLayout.LayoutParams layoutLocationParams = (LinearLayout.LayoutParams) layoutLocation.getLayoutParams();
                LinearLayout.LayoutParams layoutDistrictParams = (LinearLayout.LayoutParams) layoutDistrict.getLayoutParams();

                // Weights decide which rows share the dialog's space: "p_d" gives the
                // recovered-disease row weight 1 and sets the date and hide rows to 0, while
                // "later" gives the date row 0.8 and sets the other two to 0.
                if (groupValues[0].equals("p_d")) {
                    recoveredLayoutParams.weight = 1.0f;
                    layoutDateParams.weight = 0.0f;
                    layoutHideParams.weight = 0.0f;
                    layoutNameParams.weight = 0.8f;
                    layoutLocationParams.weight = 0.5f;
                    layoutDistrictParams.weight = 0.7f;
                } else if (groupValues[0].equals("later")) {
                    recoveredLayoutParams.weight = 0.0f;
                    layoutDateParams.weight = 0.8f;
                    layoutHideParams.weight = 0.0f;
                    layoutNameParams.weight = 0.8f;
                    layoutLocationParams.weight = 0.6f;
                    layoutDistrictParams.weight = 0.8f;
                } else {
                    // For every other status only the recovered, date and hide rows change, and
                    // the early return leaves the name, location and district rows with whatever
                    // weights they had last.
                    recoveredLayoutParams.weight = 0.0f;
                    layoutDateParams.weight = 0.0f;
                    layoutHideParams.weight = 0.5f;
                    recoveredLayout.setLayoutParams(recoveredLayoutParams);
                    layoutDate.setLayoutParams(layoutDateParams);
                    layoutHide.setLayoutParams(layoutHideParams);
                    return;
                }

                recoveredLayout.setLayoutParams(recoveredLayoutParams);
                layoutDate.setLayoutParams(layoutDateParams);
                layoutHide.setLayoutParams(layoutHideParams);
                layoutName.setLayoutParams(layoutNameParams);
                layoutLocation.setLayoutParams(layoutLocationParams);
                layoutDistrict.setLayoutParams(layoutDistrictParams);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no blood group chosen; any other choice reloads the
                // counters for the profile's country and the chosen group, so the serial used on
                // update comes from the new group.
                if (spinnerBloodGroup.getSelectedItemPosition() != 0)
                    loadCurrentValue(profileCountry, spinnerBloodGroup.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to MainActivity and finishes this activity, so it is not left on the
                // back stack.
                editDialog.dismiss();
                final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                Intent intent = new Intent(ProfileActivityFinal.this, MainActivity.class);
                ProfileActivityFinal.this.finish();
                startActivity(intent);
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                boolean proceed = true;
                // A plasma status needs at least two characters of recovered-disease text, which
                // is then appended after "@", so "p_d" with "Dengue" becomes "p_d@Dengue".
                if (groupValues[0].equals("p_d") && editTextRecovered.getText().toString().length() < 2) {
                    proceed = false;
                    Toast.makeText(ProfileActivityFinal.this, "Invalid Disease !",
                            Toast.LENGTH_LONG).show();
                    editTextRecovered.setError("Invalid Disease !");
                } else if (groupValues[0].equals("p_d") && editTextRecovered.getText().toString().length() >= 2)
                    groupValues[0] += "@" + editTextRecovered.getText().toString();

                boolean proceed2 = true;
                // A "later" status needs a picked date, since lastDonationDays stays 0 until one
                // is chosen; the day count is appended after "#", for example "later#739297".
                if (groupValues[0].equals("later") && lastDonationDays <= 1) {
                    Toast.makeText(ProfileActivityFinal.this, "Invalid Last Donation !",
                            Toast.LENGTH_LONG).show();
                    proceed2 = false;
                } else if (groupValues[0].equals("later"))
                    groupValues[0] += "#" + lastDonationDays;

                int bloodGroupCheck = spinnerBloodGroup.getSelectedItemPosition();
                String bloodGroup = spinnerBloodGroup.getSelectedItem().toString().trim();
                String name = editTextName.getText().toString().trim();
                String district = editTextDistrict.getText().toString().trim();
                // Only the first letter is upper case, so "kATHMANDU" becomes "Kathmandu"; an
                // empty district stays empty and then fails the length check.
                String fCapDis = district.isEmpty() ? district
                        : district.toUpperCase().charAt(0) + district.substring(1).toLowerCase();
                String location = profileLocationValue;
                // Submission needs a name, both status checks, a district of at least two
                // characters, a blood group other than position 0 and a location name of at least
                // two characters.
                if (!TextUtils.isEmpty(name) && proceed2 && proceed && fCapDis.length() >= 2
                        && bloodGroupCheck != 0 && location.length() >= 2) {
                    // The longitude length separates a real picked or stored coordinate from the
                    // default "0".
                    if (profileLonValue.length() >= 5) {
                        // Hiding replaces whatever status was chosen, including one already
                        // extended with "@" or "#".
                        if (hideCheckBox.isChecked()) groupValues[0] = "other";

                        // OneSignal tags describe the user's country, district and blood group for
                        // notification targeting; they are sent before the database writes and
                        // whatever those writes' outcome.
                        OneSignal.sendTag("User", "all");
                        OneSignal.sendTag("Country", profileCountry);
                        OneSignal.sendTag("District", fCapDis);
                        OneSignal.sendTag("Bg", bloodGroup);
                        OneSignal.sendTag("CountryBg", profileCountry + bloodGroup);
                        OneSignal.sendTag("DistrictBg", fCapDis + bloodGroup);
                        // Only the two available statuses get these tags, built from the first
                        // three characters of the status: country "Nepal", group "O+" and status
                        // "p_d@Dengue" give CountryBgIs "NepalO+p_d".
                        if (groupValues[0].startsWith("p_d") || groupValues[0].equals("b_d")) {
                            OneSignal.sendTag("CountryBgIs", profileCountry + bloodGroup + groupValues[0].substring(0, 3));
                            OneSignal.sendTag("CountryIs", profileCountry + groupValues[0].substring(0, 3));
                        }

                        // Entries are removed under the old profileCountry and profileBloodGroup
                        // before being written under the chosen bloodGroup, so a blood group
                        // change moves the donor rather than leaving a copy under the old group.
                        countryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).removeValue();
                        bgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();
                        countryRef.child(profileCountry).child(donorKey).removeValue();
                        bgRef.child(profileBloodGroup).child(donorKey).removeValue();
                        donorRef.child(donorKey).removeValue();
                        mapCountryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).removeValue();
                        mapBgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();
                        mapCountryRef.child(profileCountry).child(donorKey).removeValue();
                        mapBgRef.child(profileBloodGroup).child(donorKey).removeValue();
                        mapRef.child(donorKey).removeValue();
                        bgCountryBasicRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();

                        // The group counter is raised and used as the serial of the group-keyed
                        // records; totalDonations below is raised and used for the country record
                        // and as the saved serial number.
                        totalDonationsByGroup += 1;
                        GetterSetterFinal passData = new GetterSetterFinal(String.valueOf(totalDonationsByGroup), donorKey,
                                name, profileCountry, bloodGroup,
                                profilePhone, groupValues[0], fCapDis,location,profileLatValue,profileLonValue,"!", "@", "#" );
                        countryBgRef.child(profileCountry).child(bloodGroup).child(donorKey).setValue(passData);
                        bgCountryRef.child(bloodGroup).child(profileCountry).child(donorKey).setValue(passData);
                        bgRef.child(bloodGroup).child(donorKey).setValue(passData);
                        donorRef.child(donorKey).setValue(passData);

                        totalDonations += 1;
                        GetterSetterFinal countryData = new GetterSetterFinal(String.valueOf(totalDonations), donorKey,
                                name, profileCountry, bloodGroup,
                                profilePhone, groupValues[0], fCapDis,location,profileLatValue,profileLonValue,"!", "@", "#" );
                        countryRef.child(profileCountry).child(donorKey).setValue(countryData);

                        // The basic node gets the shorter constructor without coordinates, and the
                        // map nodes get only key, name, location and coordinates.
                        GetterSetterFinal basicData = new GetterSetterFinal(String.valueOf(totalDonationsByGroup),
                                donorKey, name, profileCountry,bloodGroup, profilePhone,
                                groupValues[0],fCapDis,location);
                        bgCountryBasicRef.child(bloodGroup).child(profileCountry).child(donorKey).setValue(basicData);

                        GetterSetterFinal mapData = new GetterSetterFinal(donorKey, name, location, profileLatValue,profileLonValue,"!");
                        mapCountryBgRef.child(profileCountry).child(bloodGroup).child(donorKey).setValue(mapData);
                        mapBgCountryRef.child(bloodGroup).child(profileCountry).child(donorKey).setValue(mapData);
                        mapCountryRef.child(profileCountry).child(donorKey).setValue(mapData);
                        mapBgRef.child(bloodGroup).child(donorKey).setValue(mapData);
                        mapRef.child(donorKey).setValue(mapData);

                        // The login entry is rewritten with the cached phone and password, which
                        // the edit dialog does not change.
                        GetterSetterFinal loginData = new GetterSetterFinal(donorKey, profilePhone,profilePassword,"!");
                        loginRef.child(donorKey).setValue(loginData);

                        // Counters go back as strings because loadCurrentValue reads them with a
                        // String cast.
                        currentValueRef.child(profileCountry).child("Total").setValue(String.valueOf(totalDonations));
                        currentValueRef.child(profileCountry).child(bloodGroup).setValue(String.valueOf(totalDonationsByGroup));

                        // The cache is refreshed so the dialog and the date handlers start from
                        // the new values next time; loadDonorDetails then reads the record again
                        // to refresh the screen.
                        saveProfile(totalDonations, donorKey, name, profileCountry, profileCountryCode,
                                bloodGroup, profilePhone, groupValues[0], fCapDis,location,
                                profileLatValue, profileLonValue, profilePassword);
                        Toast.makeText(ProfileActivityFinal.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                        editDialog.dismiss();
                        loadDonorDetails(donorKey);
                        final Intent intent = new Intent(ProfileActivityFinal.this, MainActivity.class);
                    } else {
                        Toast.makeText(ProfileActivityFinal.this, "Invalid Location.",
                                Toast.LENGTH_LONG).show();
                        // When the location check has not succeeded yet, a new checker is started
                        // so placesReady can turn true before the next attempt.
                        if (!placesReady) {
                            locationFinder = new LocationStatusChecker(ProfileActivityFinal.this);
                            locationFinder.check();
                        }
                    }
                } else {
                    // Only the first failing field is reported, checked in the order name,
                    // address, district, blood group; the status checks have already shown their
                    // own messages.
                    if (TextUtils.isEmpty(name))
                        Toast.makeText(ProfileActivityFinal.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                    else if (TextUtils.isEmpty(location)) {
                        Toast.makeText(ProfileActivityFinal.this, "Please Pick Your Address !", Toast.LENGTH_SHORT).show();
                        initPlaces();
                    } else if (TextUtils.isEmpty(fCapDis)) {
                        editTextDistrict.setError("Invalid District/State/City/Organization");
                        Toast.makeText(ProfileActivityFinal.this, "Invalid District/State/City/Organization !", Toast.LENGTH_SHORT).show();
                    } else if (bloodGroupCheck == 0)
                        Toast.makeText(ProfileActivityFinal.this, "Invalid Blood Group !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Deleting requires choosing the stored blood group again; loadProfile runs first so the
        // comparison uses the saved value.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProfile();
                if (spinnerBloodGroup.getSelectedItem().toString().equals(profileBloodGroup)) {
                    new AlertDialog.Builder(ProfileActivityFinal.this)
                            .setTitle("Delete Your Account?")
                            .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The eleven DonorDetails entries and the login entry are
                                    // removed under the stored country and blood group.
                                    countryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).removeValue();
                                    bgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();
                                    countryRef.child(profileCountry).child(donorKey).removeValue();
                                    bgRef.child(profileBloodGroup).child(donorKey).removeValue();
                                    donorRef.child(donorKey).removeValue();
                                    mapCountryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).removeValue();
                                    mapBgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();
                                    mapCountryRef.child(profileCountry).child(donorKey).removeValue();
                                    mapBgRef.child(profileBloodGroup).child(donorKey).removeValue();
                                    mapRef.child(donorKey).removeValue();
                                    bgCountryBasicRef.child(profileBloodGroup).child(profileCountry).child(donorKey).removeValue();
                                    loginRef.child(donorKey).removeValue();
                                    editDialog.dismiss();
                                    // The cache is overwritten with key "0" and blank fields, so
                                    // donorKey is shorter than two characters and this screen
                                    // treats the user as having no account.
                                    saveProfile(0, "0", " ", " ", " ", " ", " ",
                                            " ", " ", " "," ", " ", " ");
                                    Intent intent = new Intent(ProfileActivityFinal.this, SplashActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Not Now", null)
                            .show();
                } else
                if (!spinnerBloodGroup.getSelectedItem().toString().equals(profileBloodGroup))
                    Toast.makeText(ProfileActivityFinal.this,
                            "Please Select Your Correct Blood Group", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Binds the views, loads the cached profile and opens the database references only when a
     * donor key exists. The progress dialog is shown first and is dismissed by loadDonorDetails or
     * right away when there is no account.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_final);
        notificationSwitch = findViewById(R.id.notificationSwitch);
        dateText = findViewById(R.id.textViewDate);
        dateButton = findViewById(R.id.buttonDate);
        nameTextView = findViewById(R.id.textViewName);
        groupTextView = findViewById(R.id.textViewGroup);
        districtTextView = findViewById(R.id.textViewDistrict);
        locationTextView = findViewById(R.id.textViewLocation);
        countryTextView = findViewById(R.id.textViewCountry);
        phoneTextView = findViewById(R.id.textViewPhone);
        statusTextView = findViewById(R.id.textViewStatus);
        editTextView = findViewById(R.id.textViewEdit);
        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        loadProfile();
        // The default key "0" fails both checks; opening the references needs at least two
        // characters, while loading and editing need at least five.
        if (donorKey.length() >= 2) {
            countryBgRef    = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorCountryBg");
            bgCountryRef    = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgCountry");
            countryRef      = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorCountry");
            bgRef           = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBg");
            donorRef        = FirebaseDatabase.getInstance().getReference("DonorDetails/Donor");
            bgCountryBasicRef = FirebaseDatabase.getInstance().getReference("DonorDetails/BgCountryBasic");
            mapCountryBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapCountryBg");
            mapBgCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapBgCountry");
            mapCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapCountry");
            mapBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapBg");
            mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/Map");
            loginRef = FirebaseDatabase.getInstance().getReference("login");
            FirebaseDatabase.getInstance().getReference("DetectDevice");
        }
        if (donorKey.length() >= 5)
            loadDonorDetails(donorKey);
        else {
            progressDialog.dismiss();
            Toast.makeText(ProfileActivityFinal.this, "You do not have any account !", Toast.LENGTH_LONG).show();
        }
        editTextView.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing uses the same five-character rule as the initial load.
                if (donorKey.length() >= 5)
                    showEditDialog();
                else {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivityFinal.this, "You do not have any account !", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The switch starts from the saved "notificationState", which defaults to on.
        SharedPreferences sharedPreferences = ProfileActivityFinal.this.getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        notificationEnabled = sharedPreferences.getBoolean("notificationState",true);
        notificationSwitch.setChecked(notificationEnabled);
        if (notificationEnabled) {
            notificationSwitch.setText("Blood Request Notification (ON)");
        }
        else notificationSwitch.setText("Blood Request Notification (OFF)");
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton viewSwitch, boolean isChecked) {
                // A change is applied only when online: the OneSignal subscription is toggled and
                // the state saved; when offline only a message is shown and nothing is saved.
                checkInternet();
                if (internetAvailable) {
                    notificationEnabled = isChecked;
                    SharedPreferences sharedPreferences = ProfileActivityFinal.this.getSharedPreferences("myPrefsKey",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    if (notificationEnabled ) {
                        OneSignal.setSubscription(true);
                        Snackbar snackbar = Snackbar.make(viewSwitch, "Notification Turn ON ", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Action", null);
                        snackbar.show();
                        Toast.makeText(ProfileActivityFinal.this, "Notification Turn ON ", Toast.LENGTH_LONG).show();
                        notificationSwitch.setText("Blood Request Notification (ON)");
                        editor.putBoolean("notificationState",true);
                    } else {
                        OneSignal.setSubscription(false);
                        Snackbar snackbar = Snackbar.make(viewSwitch, "Notification Turn OFF !", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Action", null);
                        snackbar.show();
                        Toast.makeText(ProfileActivityFinal.this, "Notification Turn OFF !", Toast.LENGTH_LONG).show();
                        notificationSwitch.setText("Blood Request Notification (OFF)");
                        editor.putBoolean("notificationState",false);
                    }
                    editor.apply();
                } else {
                    Snackbar snackbar = Snackbar.make(viewSwitch, "No Internet Connection !", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                    Toast.makeText(ProfileActivityFinal.this,
                            "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
        calendar = Calendar.getInstance();
        // These are final because the date picker listeners below capture them as the picker's
        // starting date; cm is 1-based, so cm - 1 is passed back to the picker.
        final int cd = calendar.get(Calendar.DAY_OF_MONTH);
        final int cm = calendar.get(Calendar.MONTH) + 1;
        final int cy = calendar.get(Calendar.YEAR);
        // Approximate day count of today, used to work out days since the last donation
        todayDays = (cy * 365) + ((int) (cm * 30.5)) + cd + (cy / 4);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the edit location to the stored profile values so updateDonation writes
                // the stored coordinates, not a place picked earlier in the edit dialog.
                final GetterSetterFinal passData = new GetterSetterFinal(String.valueOf(serialNumber), donorKey,
                        profileName, profileCountry, profileBloodGroup, profilePhone,
                        profileStatus, profileDistrict, profileLocation,profileLat, profileLon,"!", "@", "#");
                profileLatValue = passData.getLat();
                profileLonValue = passData.getLon();
                profileLocationValue = passData.getLoc();

                datePickerDialog = new DatePickerDialog(ProfileActivityFinal.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker arg0, int year, int month, int day) {
                        lastDay = day;
                        // DatePicker months are 0-based, so 1 is added before the day-count
                        // formula.
                        lastMonth = month + 1;
                        lastYear = year;
                        lastDonationDays = (year * 365) + ((int) (lastMonth * 30.5)) + lastDay + (year / 4);
                        String prefDate = lastDay + "/" + lastMonth + "/" + lastYear;
                        // Remaining days are 120 minus the days elapsed: today at 739372 and a
                        // donation on 1 January 2024 (739297) give 120 - 75 = 45; a future date
                        // gives more than 120.
                        saveLastDonation(prefDate, 120 - (todayDays - lastDonationDays), lastDonationDays);
                        dateText.setText("Remaining :" + (120 - (todayDays - lastDonationDays)) + " Days");
                        dateButton.setText("Last Donation : " + lastDay + "/" + lastMonth + "/" + lastYear);
                        // Only an existing account is written to Firebase; otherwise the date
                        // stays in the local preferences.
                        if (donorKey.length() >= 5) {
                            progressDialog.show();
                            updateDonation(String.valueOf(lastDonationDays));
                        }
                    }
                }, cy, (cm - 1), cd);
                datePickerDialog.show();
            }
        });
        // Works like the date button handler but splits the text over two lines, the same layout
        // onStart uses.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GetterSetterFinal passData = new GetterSetterFinal(String.valueOf(serialNumber), donorKey,
                        profileName, profileCountry, profileBloodGroup, profilePhone,
                        profileStatus, profileDistrict, profileLocation,profileLat, profileLon,"!", "@", "#");
                profileLatValue = passData.getLat();
                profileLonValue = passData.getLon();
                profileLocationValue = passData.getLoc();
                datePickerDialog = new DatePickerDialog(ProfileActivityFinal.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker arg0, int year, int month, int day) {
                        lastDay = day;
                        lastMonth = month + 1;
                        lastYear = year;
                        lastDonationDays = (year * 365) + ((int) (lastMonth * 30.5)) + lastDay + (year / 4);
                        String preDate = lastDay + "/" + lastMonth + "/" + lastYear;
                        saveLastDonation(preDate, 120 - (todayDays - lastDonationDays), lastDonationDays);
                        dateText.setText("Remaining " +"\n"+ (120 - (todayDays - lastDonationDays)) +" " + "Days" );
                        dateButton.setText("Last Donation" + " " + "\n " + lastDay + "/" + lastMonth + "/" + lastYear);
                        if (donorKey.length() >= 5) {
                            progressDialog.show();
                            updateDonation(String.valueOf(lastDonationDays));
                        }
                    }
                }, cy, (cm - 1), cd);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Recomputes today's day count, since the activity can be started again on a later day than
     * onCreate ran, then refreshes the remaining-days text from the saved values.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onStart() {
        super.onStart();
        calendar = Calendar.getInstance();
        int cd = calendar.get(Calendar.DAY_OF_MONTH);
        int cm = calendar.get(Calendar.MONTH) + 1;
        int cy = calendar.get(Calendar.YEAR);
        todayDays = (cy * 365) + ((int) (cm * 30.5)) + cd + (cy / 4);
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        String lastDonationDate = sharedPreferences.getString("key101","Last Donation");
        int remainingDays = sharedPreferences.getInt("key102",0);
        int donationDays = sharedPreferences.getInt("key103",0);

        // A saved remaining count larger than the one worked out from the saved day count is
        // replaced with the lower current value. With nothing saved, key103 is 0, so 120 -
        // todayDays (about -739000) is stored.
        if (remainingDays > (120 - (todayDays - donationDays))) {
            saveLastDonation(lastDonationDate,120 - (todayDays - donationDays),donationDays);
            lastDonationDate = sharedPreferences.getString("key101","Last Donation");
            remainingDays = sharedPreferences.getInt("key102",0);
        }
        if (remainingDays >= 0) {
            dateText.setText("Remaining \n"+ remainingDays +" " + "Days" );
            dateButton.setText("Last Donation "+"\n "+lastDonationDate);
        } else if (remainingDays < -500) {
            dateText.setText("Remaining \n ... ");
            dateButton.setText("Set Last Donation"+"\n");
        } else {
            dateText.setText("Remaining \n"+ remainingDays +" " + "Days" );
            dateButton.setText("Last Donation " +"\n "+lastDonationDate);
        }
    }
    /**
     * Starts the counter read for the cached country and group, then reads the donor record once;
     * the two reads complete independently.
     */
    public void loadDonorDetails(final String keyDonor){
        loadCurrentValue(profileCountry, profileBloodGroup);
        donorQueryRef = FirebaseDatabase.getInstance().getReference().child("DonorDetails/Donor").child(keyDonor);
        donorQueryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(ProfileActivityFinal.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children missing from the snapshot read as null.
                nameText = (String) dataSnapshot.child("name").getValue();

                donationStatus = (String) dataSnapshot.child("is").getValue();
                phoneText = (String) dataSnapshot.child("phN").getValue();
                locationText = (String) dataSnapshot.child("loc").getValue();
                districtText = (String) dataSnapshot.child("dis").getValue();
                countryText = (String) dataSnapshot.child("cnty").getValue();
                bloodGroupDisplay = (String) dataSnapshot.child("bG").getValue();
                // The screen is filled only when the status exists and totalDonations is no longer
                // negative.
                if (donationStatus != null && totalDonations >= 0) {
                    showDonorInfo();
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Records a new last donation by setting status "later#<days>" and rewriting every donor node
     * from the cached profile. It refuses while either counter is still negative, meaning it has
     * not been read from CurrentValue. Nothing is removed first because country and blood group
     * are unchanged, so the same paths are overwritten. The progress dialog is dismissed in both
     * branches.
     */
    public void updateDonation(final String dateOfDonation){
        String statusDonation;
        statusDonation = "later#"+dateOfDonation;
        if (totalDonations < 0 || totalDonationsByGroup < 0)
            Toast.makeText(ProfileActivityFinal.this, "Set Last Donation from Edit/Update option", Toast.LENGTH_LONG).show();
        else {
            // Same serial scheme as the edit update: the group counter for group-keyed records,
            // the total for the country record and the saved serial.
            totalDonationsByGroup += 1;
            GetterSetterFinal passData = new GetterSetterFinal(String.valueOf(totalDonationsByGroup),
                    donorKey, profileName, profileCountry, profileBloodGroup, profilePhone,
                    statusDonation,profileDistrict,profileLocation,profileLatValue,profileLonValue,"!", "@", "#");
            countryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).setValue(passData);
            bgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).setValue(passData);
            bgRef.child(profileBloodGroup).child(donorKey).setValue(passData);
            donorRef.child(donorKey).setValue(passData);

            totalDonations += 1;
            GetterSetterFinal countryData = new GetterSetterFinal(String.valueOf(totalDonations),
                    donorKey, profileName, profileCountry, profileBloodGroup, profilePhone,
                    statusDonation,profileDistrict,profileLocation,profileLatValue,profileLonValue,"!", "@", "#");
            countryRef.child(profileCountry).child(donorKey).setValue(countryData);

            GetterSetterFinal basicData = new GetterSetterFinal(String.valueOf(totalDonationsByGroup),
                    donorKey, profileName, profileCountry, profileBloodGroup, profilePhone,
                    statusDonation,profileDistrict,profileLocation);
            bgCountryBasicRef.child(profileBloodGroup).child(profileCountry).child(donorKey).setValue(basicData);

            GetterSetterFinal mapData = new GetterSetterFinal(donorKey, profileName, profileLocation, profileLatValue,profileLonValue,"!");
            mapCountryBgRef.child(profileCountry).child(profileBloodGroup).child(donorKey).setValue(mapData);
            mapBgCountryRef.child(profileBloodGroup).child(profileCountry).child(donorKey).setValue(mapData);
            mapCountryRef.child(profileCountry).child(donorKey).setValue(mapData);
            mapBgRef.child(profileBloodGroup).child(donorKey).setValue(mapData);
            mapRef.child(donorKey).setValue(mapData);

            GetterSetterFinal loginData = new GetterSetterFinal(donorKey, profilePhone,profilePassword,"!");
            loginRef.child(donorKey).setValue(loginData);

            currentValueRef.child(profileCountry).child("Total").setValue(String.valueOf(totalDonations));
            currentValueRef.child(profileCountry).child(profileBloodGroup).setValue(String.valueOf(totalDonationsByGroup));

            saveProfile(totalDonations, donorKey, profileName, profileCountry, profileCountryCode,
                    profileBloodGroup, profilePhone, statusDonation, profileDistrict,profileLocation,
                    profileLatValue, profileLonValue, profilePassword);
            Toast.makeText(ProfileActivityFinal.this, "Successfully Updated", Toast.LENGTH_LONG).show();
            // Reads the record again so showDonorInfo shows the new "days ago" text.
            loadDonorDetails(donorKey);
        }
        progressDialog.dismiss();
    }

    // Picks the last donation date used when the status is "later"
    static class DatePickerClickListener implements View.OnClickListener {
        /**
         * Holds the activity explicitly because the nested class is static and has no implicit
         * outer reference.
         */
        private final ProfileActivityFinal activity;
        private final Button dateButton;

        DatePickerClickListener(ProfileActivityFinal activity, Button dateButton) {
            this.activity = activity;
            this.dateButton = dateButton;
        }

        @Override
        public void onClick(View v) {
            Calendar now = Calendar.getInstance();
            // Writes the picked date into the activity's fields; nothing is saved here, and the
            // update handler consumes lastDonationDays.
            activity.datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day) {
                    activity.lastDay = day;
                    activity.lastMonth = month + 1;
                    activity.lastYear = year;
                    // For 1 January 2024: 738760 + (int)(1*30.5) = 30 + 1 + 506, giving 739297.
                    activity.lastDonationDays = (year * 365) + ((int) (activity.lastMonth * 30.5)) + day + (year / 4);
                    dateButton.setText(day + "/" + activity.lastMonth + "/" + year);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            activity.datePickerDialog.show();
        }
    }
}
