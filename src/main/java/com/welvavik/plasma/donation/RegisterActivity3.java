/*
 * Collects the last registration step for a new user: address, district, password and, depending
 * on the status passed in, a recovered-disease text or a last-donation date, then writes the
 * profile to Firebase. The values entered on the earlier screens arrive as intent extras. Location
 * comes from the device's last known fix, and the Places autocomplete widget can override both the
 * address text and the coordinates. loadTotals reads running counters into fields; the submit
 * handler increments them, reuses them as serial numbers in the new records and writes them back.
 * On success the same user key is used to fan the record out to many database paths, the profile
 * is cached in SharedPreferences and MainActivity is started.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import location.status.checker.LocationStatusChecker;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Also receives the result of LocationStatusChecker.check() through onLocationCheckDone, which
 * gates both location reading and saving.
 */
public class RegisterActivity3 extends AppCompatActivity implements LocationStatusChecker.LocationStatusListener {
    // Initializing variables
    ProgressDialog progressDialog;
    /**
     * Used as a path under DetectDevice on submit; onCreate makes sure it has at least 4
     * characters because the submit path takes charAt(0) and substring(0, 4).
     */
    String androidId;
    Button dateButton;
    Button submitButton;
    EditText locationInput;
    EditText districtInput;
    EditText passwordInput;
    EditText recoveredInput;
    DatePickerDialog datePickerDialog;
    /**
     * Set by the date picker callback, with month already shifted to 1-based.
     */
    int day, month, year;
    /**
     * latitude and longitude hold the defaults until a device fix or a picked place replaces them;
     * the defaults are only 4 characters long, so they fail the length check on submit.
     */
    String name, bloodGroup, status, phoneNum, country, countryCode, latitude = "24.0", longitude = "90.0";
    /**
     * Counters filled asynchronously by loadTotals; submit pre-increments total and countryBgTotal
     * to get serial numbers for the new records and writes them back.
     */
    int totalUser, totalDonor, total, countryBgTotal, lastDonationDays;
    /**
     * networkAvailable keeps its last value when checkNetwork cannot get a ConnectivityManager.
     */
    boolean locationFetched = false, networkAvailable = false;
    /**
     * Key from push(), reused as the child key under every database path written on submit.
     */
    String userKey;

    // Firebase references
    DatabaseReference donorCountryBgRef, donorBgCountryRef, donorCountryRef,
            donorBgRef, donorRef, bgCountryBasicRef, mapCountryBgRef, mapBgCountryRef,
            mapCountryRef, mapBgRef, mapRef, infoRef, currentValueRef, loginRef, detectDeviceRef;
    /**
     * Recreated on each new check instead of being reused.
     */
    public LocationStatusChecker locationHelper;

    /**
     * Stores the flag passed in; updateLocation, onCreate and the submit handler branch on it.
     */
    @Override
    public void onLocationCheckDone(boolean locationPermissionsGranted) {
        // A false result makes the next submit start another check instead of saving.
        locationFetched = locationPermissionsGranted;
    }

    /**
     * Considers only the Wi-Fi and mobile network types; if either one reports connected, the
     * network counts as available.
     */
    public void checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mData = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing NetworkInfo for a type counts as not connected for that type.
            networkAvailable = (mWifi != null && mWifi.isConnected()) || (mData != null && mData.isConnected());
        }
    }

    /**
     * Without a confirmed location check it only starts one. Otherwise it copies the last known
     * coordinates into the fields, reverse-geocodes them into the address box and switches between
     * the two location layouts.
     */
    public void updateLocation() {
        if (!locationFetched) {
            locationHelper = new LocationStatusChecker(this);
            locationHelper.check();
        } else {
            // getCurrentLocation is called again for every value below, so each call repeats the
            // permission check and provider lookup.
            if (getCurrentLocation() != null) {
                latitude = String.valueOf(getCurrentLocation().getLatitude());
                longitude = String.valueOf(getCurrentLocation().getLongitude());
                Toast.makeText(RegisterActivity3.this, getCurrentLocation().getLatitude() + "  " + getCurrentLocation().getLongitude(), Toast.LENGTH_SHORT).show();

                // Only the first result is requested, and only its first address line is used.
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    List<Address> gpsAddress = geocoder.getFromLocation(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude(), 1);
                    if (gpsAddress != null && !gpsAddress.isEmpty()) {
                        Address address = gpsAddress.get(0);
                        String addressString = " ";
                        // Lines shorter than 12 characters are dropped and a single space is
                        // written instead; longer lines have the ", Bangladesh" substring removed.
                        if (address.getAddressLine(0) != null && address.getAddressLine(0).length() >= 12) {
                            addressString = address.getAddressLine(0).replace(", Bangladesh", "");
                        }
                        locationInput.setText(addressString);
                        Toast.makeText(RegisterActivity3.this, "" + addressString, Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // Geocoding failures only show the message; the coordinates read above stay in
                    // the fields.
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity3.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            // These weight changes run even when no fix was found, so the layouts show whether
            // real coordinates replaced the defaults.
            LinearLayout linearLayout1 = findViewById(R.id.layoutLocation1), linearLayout2 = findViewById(R.id.layoutLocation2);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams(), layoutParams2 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();

            // The default "90.0" has 4 characters and selects layoutLocation2; a fix such as
            // "90.41253" has 8 and selects layoutLocation1.
            if (longitude.length() >= 6) {
                layoutParams1.weight = 1f;
                layoutParams2.weight = 0f;
            } else {
                layoutParams1.weight = 0f;
                layoutParams2.weight = 1f;
            }
            linearLayout1.setLayoutParams(layoutParams1);
            linearLayout2.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Starts three independent single-shot reads and returns at once. The fields are set only when
     * the callbacks arrive, so code right after a call still sees the earlier values.
     */
    public void loadTotals() {
        currentValueRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Counters are stored as strings under CurrentValue/<country>, so they are parsed.
                // A country with no node starts both counters at 0.
                if (snapshot.child(country).exists()) {
                    String totalText = (String) snapshot.child(country).child("Total").getValue();
                    total = Integer.parseInt(totalText);
                    // A second read of the same country node fetches the per-blood-group counter;
                    // a missing blood-group child means the first donor of that group, so it is 0.
                    currentValueRef.child(country).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.child(bloodGroup).exists()) {
                                String totalBG = (String) snapshot.child(bloodGroup).getValue();
                                countryBgTotal = Integer.parseInt(totalBG);
                            } else {
                                countryBgTotal = 0;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(RegisterActivity3.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    total = 0;
                    countryBgTotal = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(RegisterActivity3.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // TotalUser and TotalDonor are also kept as strings under Info; the submit handler treats
        // a value of 0 as "not loaded yet" and refuses to save.
        infoRef.child("TotalUser").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String total = (String) snapshot.getValue();
                totalUser = Integer.parseInt(total);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(RegisterActivity3.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        infoRef.child("TotalDonor").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String total = (String) snapshot.getValue();
                totalDonor = Integer.parseInt(total);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(RegisterActivity3.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the GPS provider's last known fix when there is one, otherwise the network
     * provider's fix, which may be null. No new fix is requested.
     */
    public Location getCurrentLocation() {
        // Detect permission
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the lookups below run right away whether or not the
            // user grants it.
            ActivityCompat.requestPermissions(RegisterActivity3.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        // Get current location
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // GPS wins whenever both providers have a cached fix, regardless of which one is newer.
        if (locationGPS != null) return locationGPS;
        return locationNetwork;
    }

    /**
     * Shows or hides the status-specific rows by setting their weight to 0 or a positive value.
     */
    public void updateLayoutWeights() {
        LinearLayout linearLayoutRecovered = findViewById(R.id.LayoutRecovered);
        LinearLayout linearLayoutDate = findViewById(R.id.layoutDate);
        LinearLayout linearLayoutAddress = findViewById(R.id.layoutAddress);
        LinearLayout linearLayoutDistrict = findViewById(R.id.layoutDistrict);
        LinearLayout linearLayoutPassword = findViewById(R.id.layoutPassword);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayoutRecovered.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) linearLayoutDate.getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) linearLayoutAddress.getLayoutParams();
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) linearLayoutDistrict.getLayoutParams();
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) linearLayoutPassword.getLayoutParams();

        // "p_d" shows the recovered-disease row, "later" shows the date row, and any other status
        // hides both and gives the remaining three rows 1.3 each. status must be non-null here.
        if (status.equals("p_d")) {
            layoutParams1.weight = 1.2f;
            layoutParams2.weight = 0f;
            layoutParams3.weight = 1.2f;
            layoutParams4.weight = 1.2f;
            layoutParams5.weight = 1.2f;
        }
        else if (status.equals("later")) {
            layoutParams1.weight = 0f;
            layoutParams2.weight = 1.2f;
            layoutParams3.weight = 1.2f;
            layoutParams4.weight = 1.2f;
            layoutParams5.weight = 1.2f;
        }
        else {
            layoutParams1.weight = 0f;
            layoutParams2.weight = 0f;
            layoutParams3.weight = 1.3f;
            layoutParams4.weight = 1.3f;
            layoutParams5.weight = 1.3f;
        }

        linearLayoutRecovered.setLayoutParams(layoutParams1);
        linearLayoutDate.setLayoutParams(layoutParams2);
        linearLayoutAddress.setLayoutParams(layoutParams3);
        linearLayoutDistrict.setLayoutParams(layoutParams4);
        linearLayoutPassword.setLayoutParams(layoutParams5);
    }

    /**
     * Configures the autocomplete fragment in the layout so that a picked place replaces the
     * address text and, when it has coordinates, latitude and longitude.
     */
    public void setupAutocomplete() {
        final String apiKey = getString(R.string.google_maps_key);
        // Places must be initialised once per process; the check avoids initialising it again on
        // later calls, for example from the empty-address branch on submit.
        if (!Places.isInitialized()) Places.initialize(getApplicationContext(), apiKey);

        // Find the Autocomplete Support Fragment in the layout.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // We want to get the ID, NAME and latitude-longitude properties of the location the user selects.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        // Handling the event which is fired when a place is selected.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                locationInput.setText(place.getName());
                // A place with no coordinates changes only the address text and leaves the
                // previous latitude and longitude.
                if (place.getLatLng() != null) {
                    longitude = String.valueOf(place.getLatLng().longitude);
                    latitude = String.valueOf(place.getLatLng().latitude);
                }
            }

            @Override
            public void onError(Status status) {
                Toast.makeText(RegisterActivity3.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Caches the new profile in the private "myPrefsKey" preferences; the key names written here
     * are the ones other screens must read.
     */
    public void saveProfile(int SnProfile, String keyProfile, String profileName, String profileCountry,
                            String profileCountryCode, String profileBloodGroup, String profilePhoneNum,
                            String profileStatus, String profileDistrict, String profileLocation,
                            String profileLatitude, String profileLongitude, String profilePasswird) {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("snProfile", SnProfile);
        editor.putString("keyProfile", keyProfile);
        editor.putString("profileName", profileName);
        editor.putString("profileCountry", profileCountry);
        editor.putString("profileCountryCode", profileCountryCode);
        editor.putString("profileLocation", profileLocation);
        editor.putString("profileLat", profileLatitude);
        editor.putString("profileLon", profileLongitude);
        editor.putString("profileBloodGroup", profileBloodGroup);
        editor.putString("profilePhoneNum", profilePhoneNum);
        editor.putString("profileStatus", profileStatus);
        editor.putString("profileDistrict", profileDistrict);
        editor.putString("profilePasswird", profilePasswird);
        // apply() updates the in-memory preferences right away and writes to disk in the
        // background.
        editor.apply();
    }

    /**
     * The order below matters: the views must be bound before updateLayoutWeights and
     * updateLocation use them, and the database references must exist before loadTotals reads
     * them.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);

        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);   // Android Id

        // An id shorter than 4 characters, or none at all, becomes "00000", so the DetectDevice
        // path built on submit can always take the first 4 characters.
        if (androidId == null || androidId.length() < 4) androidId = "00000";      // If androidId is not available

        progressDialog = new ProgressDialog(RegisterActivity3.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        name = getIntent().getStringExtra("name");
        bloodGroup = getIntent().getStringExtra("bloodGroup");
        status = getIntent().getStringExtra("status");
        phoneNum = getIntent().getStringExtra("phoneNum");
        country = getIntent().getStringExtra("country");
        countryCode = getIntent().getStringExtra("countryCode");

        // Linking ids
        districtInput = findViewById(R.id.editTextDistrict);
        passwordInput = findViewById(R.id.editTextPass1);
        locationInput = findViewById(R.id.editTextLocation);
        recoveredInput = findViewById(R.id.editTextRecovered);
        dateButton = findViewById(R.id.buttonDate);
        submitButton = findViewById(R.id.buttonSubmit);

        // Reads status, so it must run after the intent extras are copied.
        updateLayoutWeights();          // Updating linear layout's weights
        updateLocation();
        // The autocomplete listener is only set up here when the location check has already
        // passed; otherwise it is set up later from the empty-address branch on submit.
        if (locationFetched) setupAutocomplete();

        // Firebase Database Path
        donorCountryBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorCountryBg");
        donorBgCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgCountry");
        donorCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorCountry");
        donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBg");
        donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/Donor");
        bgCountryBasicRef = FirebaseDatabase.getInstance().getReference("DonorDetails/BgCountryBasic");
        mapCountryBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapCountryBg");
        mapBgCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapBgCountry");
        mapCountryRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapCountry");
        mapBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapBg");
        mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/Map");
        loginRef = FirebaseDatabase.getInstance().getReference("login");
        detectDeviceRef = FirebaseDatabase.getInstance().getReference("DetectDevice");
        infoRef = FirebaseDatabase.getInstance().getReference("Info");
        currentValueRef = FirebaseDatabase.getInstance().getReference("CurrentValue");

        // Loads the counters early so they are likely to have arrived by the time the user
        // submits.
        loadTotals();

        // Date button clicked
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Getting current date
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);       // Current day
                // DatePickerDialog expects a 0-based month, so this 1-based value is passed back
                // as mMonth - 1.
                int mMonth = c.get(Calendar.MONTH) + 1;         // Current month
                int mYear = c.get(Calendar.YEAR);              // Current year

                // Picking date from date picker
                datePickerDialog = new DatePickerDialog(RegisterActivity3.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        day = dayOfMonth;
                        // The picker reports months 0-based; adding 1 makes them match the
                        // displayed date.
                        month = monthOfYear + 1;
                        RegisterActivity3.this.year = year;
                        // Turns the date into a rough day count. For year 4, month 1, day 1: 4*365
                        // + (int)(1*30.5) + 1 + 4/4 = 1460 + 30 + 1 + 1 = 1492. It stays 0 until a
                        // date is picked, which the "later" check rejects.
                        lastDonationDays = year * 365 + (int) (month * 30.5) + day + year / 4;
                        dateButton.setText(" " + day + "/" + month + "/" + RegisterActivity3.this.year);     // Setting text to date button
                    }
                }, mYear, mMonth - 1, mDay);
                datePickerDialog.show();
            }
        });

        // Submit button clicked
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh read whose results arrive later. The checks below use the
                // counters from the reads that have already completed.
                loadTotals();
                // Getting data user inputs
                String location = locationInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                String district = districtInput.getText().toString().trim();
                // Both totals must be positive; with the initial field value of 0 the save is
                // blocked until Info has loaded.
                boolean successOfLoadingTotals = totalDonor > 0 && totalUser > 0;

                view.startAnimation(new AlphaAnimation(1.0f, 0.1f));

                checkNetwork();

                // Saving needs a connection and loaded totals. The fields must also pass: a
                // non-empty address, a district of at least 3 characters and a password of at
                // least 5; the district is then turned into capitalised form, e.g. "nORTH" becomes
                // "North".
                if (networkAvailable && successOfLoadingTotals) {
                    // Field check
                    if (!TextUtils.isEmpty(location) && district.length() > 2 && password.length() >= 5) {
                        // First character caps and rest are lower cases
                        district = district.toUpperCase().charAt(0) + district.substring(1).toLowerCase();

                        // Sending tags to OneSignal
                        OneSignal.sendTag("User", "all");
                        OneSignal.sendTag("Country", country);
                        OneSignal.sendTag("District", district);
                        OneSignal.sendTag("Bg", bloodGroup);
                        OneSignal.sendTag("CountryBg", country + bloodGroup);
                        OneSignal.sendTag("DistrictBg", district + bloodGroup);
                        // The combined country/status tags are sent only for the "p_d" and "b_d"
                        // statuses, before status gets any suffix.
                        if (status.equals("p_d") || status.equals("b_d")) {
                            OneSignal.sendTag("CountryBgIs", country + bloodGroup + status);
                            OneSignal.sendTag("CountryIs", country + status);
                        }

                        // Both flags must stay true for the save to go ahead; each one is cleared
                        // only by its own status.
                        boolean successRecovered = true, successLater = true;
                        // Toast some error messages for previously recovered Users
                        if (status.equals("p_d") && recoveredInput.getText().toString().length() < 2) {
                            Toast.makeText(RegisterActivity3.this, "Invalid Disease !", Toast.LENGTH_LONG).show();
                            recoveredInput.setError("Invalid Disease !");
                            successRecovered = false;
                        } else if (status.equals("p_d") && recoveredInput.getText().toString().length() >= 2) {
                            // status itself is rewritten, e.g. "p_d" with "abc" entered becomes
                            // "p_d@abc", so later checks must use startsWith for this case.
                            status = status + "@" + recoveredInput.getText().toString();
                        }
                        // Rejects a date that was never picked (0). Otherwise the day count is
                        // appended, e.g. "later#1492".
                        if (status.equals("later") && lastDonationDays <= 1) {
                            Toast.makeText(RegisterActivity3.this, "Invalid Last Donation !", Toast.LENGTH_LONG).show();
                            successLater = false;
                        } else if (status.equals("later")) {
                            status = status + "#" + lastDonationDays;        // Adding last donation days
                        }

                        if (locationFetched && successRecovered && successLater) {
                            // Catches coordinates that are still the 4-character defaults or
                            // otherwise shorter than 5 characters.
                            if (longitude.length() < 5) {
                                Toast.makeText(RegisterActivity3.this, "Invalid Location.", Toast.LENGTH_LONG).show();
                            } else {
                                // Data's User
                                userKey = donorCountryBgRef.push().getKey();        // Getting unique user key

                                // ++countryBgTotal gives the new donor the next serial within its
                                // country and blood group; the same object is written under four
                                // paths so each query layout finds it.
                                GetterSetterFinal getterSetterFinal = new GetterSetterFinal(String.valueOf(++countryBgTotal), userKey, name, country,
                                        bloodGroup, phoneNum, status, district, location, latitude, longitude,
                                        "!", "@",
                                        "#");
                                // Every path ends in userKey, so all copies of the record can be
                                // found again with the same key.
                                donorCountryBgRef.child(country).child(bloodGroup).child(userKey).setValue(getterSetterFinal);
                                donorBgCountryRef.child(bloodGroup).child(country).child(userKey).setValue(getterSetterFinal);
                                donorBgRef.child(bloodGroup).child(userKey).setValue(getterSetterFinal);
                                donorRef.child(userKey).setValue(getterSetterFinal);

                                // Uses the next country-wide serial, ++total, and is written only
                                // under DonorCountry.
                                GetterSetterFinal countryGetterSetter = new GetterSetterFinal(String.valueOf(++total), userKey, name, country, bloodGroup, phoneNum, status, district, location, latitude, longitude,
                                        "!", "@",
                                        "#");
                                donorCountryRef.child(country).child(userKey).setValue(countryGetterSetter);

                                // Reuses the already incremented countryBgTotal without
                                // incrementing again, so it matches the serial in the full
                                // records.
                                GetterSetterFinal basicGetterSetter = new GetterSetterFinal(String.valueOf(countryBgTotal), userKey, name, country, bloodGroup, phoneNum, status, district, location);
                                bgCountryBasicRef.child(bloodGroup).child(country).child(userKey).setValue(basicGetterSetter);

                                // The smaller map record is copied under five country/blood-group
                                // groupings, matching the Donor* paths above.
                                GetterSetterFinal mapGetterSetter = new GetterSetterFinal(userKey, name, location, latitude, longitude, "!");
                                mapCountryBgRef.child(country).child(bloodGroup).child(userKey).setValue(mapGetterSetter);
                                mapBgCountryRef.child(bloodGroup).child(country).child(userKey).setValue(mapGetterSetter);
                                mapCountryRef.child(country).child(userKey).setValue(mapGetterSetter);
                                mapBgRef.child(bloodGroup).child(userKey).setValue(mapGetterSetter);
                                mapRef.child(userKey).setValue(mapGetterSetter);

                                // The login record stores the value returned by PasswordHash.hash,
                                // not the entered text.
                                GetterSetterFinal loginInfo = new GetterSetterFinal(userKey, phoneNum, PasswordHash.hash(password), "!");
                                loginRef.child(userKey).setValue(loginInfo);

                                GetterSetterFinal deviceInfo = new GetterSetterFinal(userKey, androidId, phoneNum);
                                // Path is first character / first four characters / full id, e.g.
                                // "a1b2c3" goes to DetectDevice/a/a1b2/a1b2c3.
                                detectDeviceRef.child(String.valueOf(androidId.charAt(0))).child(androidId.substring(0, 4)).child(androidId).setValue(deviceInfo);

                                // Sending to Main activity
                                Intent intent = new Intent(RegisterActivity3.this, MainActivity.class);
                                intent.putExtra("phoneNumber", phoneNum);

                                // Updating info
                                if (totalUser >= 0) infoRef.child("TotalUser").setValue(String.valueOf(++totalUser));
                                // Only statuses that are "b_d" or start with "p_d" count towards
                                // TotalDonor; startsWith is needed because "p_d" may now carry an
                                // "@" suffix.
                                if (status.equals("b_d") || status.startsWith("p_d"))
                                    if (totalDonor >= 0)
                                        infoRef.child("TotalDonor").setValue(String.valueOf(++totalDonor));
                                // Writes the incremented counters back as strings, in the same
                                // format loadTotals parses.
                                currentValueRef.child(country).child("Total").setValue(String.valueOf(total));
                                currentValueRef.child(country).child(bloodGroup).setValue(String.valueOf(countryBgTotal));

                                // Stores the country serial as snProfile and the password value
                                // kept in the login record.
                                saveProfile(total, userKey, name, country, countryCode, bloodGroup, phoneNum, status, district, location, latitude, longitude, loginInfo.getPass());
                                Toast.makeText(RegisterActivity3.this, "Login Successful.", Toast.LENGTH_LONG).show();
                                startActivity(intent);
                            }
                        } else if (!locationFetched) {
                            // When location was not confirmed, the tap starts a new check instead
                            // of saving; the user has to submit again after it reports back.
                            locationHelper = new LocationStatusChecker(RegisterActivity3.this);
                            locationHelper.check();
                        }
                    } else {
                        // Shows only the first failing field, checked in this order, plus a
                        // generic message if none matches.
                        if (TextUtils.isEmpty(name))
                            Toast.makeText(RegisterActivity3.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                        else if (TextUtils.isEmpty(location)) {
                            locationInput.setError("Invalid Location");
                            Toast.makeText(RegisterActivity3.this, "Please Pick Your Address !", Toast.LENGTH_SHORT).show();
                            setupAutocomplete();
                        } else if (district.length() <= 2) {
                            districtInput.setError("Invalid District/State/City/Organization");
                            Toast.makeText(RegisterActivity3.this, "Invalid District/State/City/Organization !", Toast.LENGTH_SHORT).show();
                        } else if (password.length() < 5) {
                            passwordInput.setError("Password is too short");
                            Toast.makeText(RegisterActivity3.this, "Password is too short !", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(RegisterActivity3.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Loaded totals mean the connection check failed; otherwise the totals were
                    // still missing.
                    if (successOfLoadingTotals) {
                        Toast.makeText(RegisterActivity3.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegisterActivity3.this, "Slow internet connection and try again.", Toast.LENGTH_LONG).show();
                    }
                    // Asks for the counters again so a retry can pass the totals check.
                    loadTotals();
                }
            }
        });
    }
}
