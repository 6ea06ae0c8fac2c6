/*
 * Collects a new user's name, phone number, blood group and donation status, and hands them to
 * RegisterActivity3 once connectivity and location are confirmed. The location permission state is
 * cached in the "location" preferences and combined with a LocationStatusChecker. That checker's
 * callback, onLocationCheckDone, sets locationPermissionChecked. Each button first refreshes
 * connected and re-runs checkLocationPermission, and proceeds only when both location flags are
 * true, so a tap may need repeating after an asynchronous check finishes. The progress dialog
 * shown before leaving is dismissed in onStart on return.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import location.status.checker.LocationStatusChecker;

public class RegisterActivity2 extends AppCompatActivity implements LocationStatusChecker.LocationStatusListener {

    EditText nameEdit, phoneEdit;
    Spinner bloodGroupSpinner, statusSpinner;
    Button submitButton, alreadyButton, guestButton;
    /**
     * Set only by onLocationCheckDone, with the status reported by the checker.
     */
    boolean locationPermissionChecked = false;
    /**
     * True only when the stored flag and the current runtime grant agree, or after
     * checkSelfPermission succeeds in checkLocationPermission.
     */
    boolean locationPermission = false;
    Boolean connected = true;
    ProgressDialog progressDialog;
    CountryCodePicker countryPicker;

    public void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isConnected = (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
            connected = isConnected;
        }
    }

    /**
     * First reloads the cached permission, then requests it or records the grant, then starts a
     * status check unless one has already reported success.
     */
    public void checkLocationPermission() {
        loadLocationPermission();
        if (!locationPermission) {
            // The request is asynchronous, so locationPermission stays false for this call. A
            // later call sees the grant and saves it.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(RegisterActivity2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            else {
                locationPermission = true;
                saveLocationPermission();
            }
        }
        // A new checker is started on every call until one reports true.
        if (!locationPermissionChecked)
            new LocationStatusChecker(RegisterActivity2.this).check();
    }

    public void loadLocationPermission() {
        SharedPreferences prefs = getSharedPreferences("location", Context.MODE_PRIVATE);
        // Both the saved flag and the live grant are required, so revoking the permission in
        // system settings turns this false even when the preference still says true.
        locationPermission = prefs.getBoolean("permission", false) && LocationStatusChecker.isPermissionGranted(getApplicationContext());
    }

    public void saveLocationPermission() {
        SharedPreferences prefs = getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permission", locationPermission);
        // apply() writes in the background, so the value is readable in memory at once but not yet
        // guaranteed on disk.
        editor.apply();
    }

    @Override
    public void onLocationCheckDone(boolean status) {
        // A false status leaves the check to run again on the next button press.
        locationPermissionChecked = status;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // The dialog can be cancelled by touching outside it.
        progressDialog.setCanceledOnTouchOutside(true);

        checkLocationPermission();

        String pref = getIntent().getStringExtra("first");
        if (pref != null) {
            if (pref.equals("onetime")) {
            }

        }



        SharedPreferences preferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);

        String getter = preferences.getString("keyProfile", "0");

        nameEdit = findViewById(R.id.editTextName);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        statusSpinner = findViewById(R.id.spinnerStatus);
        submitButton = findViewById(R.id.buttonSubmit);
        alreadyButton = findViewById(R.id.buttonAlready);
        guestButton = findViewById(R.id.buttonGuest);
        countryPicker = findViewById(R.id.ccp);
        phoneEdit = findViewById(R.id.editText_carrierNumber);
        // Linking the edit text lets getFullNumberWithPlus and isValidFullNumber read the typed
        // number together with the picked country code.
        countryPicker.registerCarrierNumberEditText(phoneEdit);
        countryPicker.setCountryPreference("BD");
        countryPicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is toggled on every change in number validity.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });


        alreadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);
                v.startAnimation(buttonClick);
                final Intent intent = new Intent(RegisterActivity2.this, SignInActivity.class);
                intent.putExtra("send", 99999);
                checkConnection();
                if (connected) {
                    checkLocationPermission();
                    // When either location flag is false, nothing happens and no message is shown,
                    // unlike the submit button's snackbar.
                    if(locationPermissionChecked && locationPermission)
                        startActivity(intent);

                } else
                    Toast.makeText(RegisterActivity2.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();


            }
        });

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);
                v.startAnimation(buttonClick);
                final Intent intent = new Intent(RegisterActivity2.this, MainActivity.class);
                intent.putExtra("send", 99999);
                checkConnection();
                if (connected) {
                    checkLocationPermission();
                    if(locationPermissionChecked && locationPermission)
                    startActivity(intent);

                } else
                    Toast.makeText(RegisterActivity2.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();


            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This runs before validation so a newly granted permission or finished check can
                // count on this same tap.
                checkLocationPermission();


                String name = nameEdit.getText().toString().trim();
                String country = countryPicker.getSelectedCountryName();
                String bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim();
                String phoneNumber = countryPicker.getFullNumberWithPlus();

                final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F);
                v.startAnimation(buttonClick);

                // Positions map as 0→"b_d", 1→"p_d", 2→"later", 3→"b_n", 4→"p_n". Any other
                // position keeps "other".
                int statusPosition = statusSpinner.getSelectedItemPosition();
                String status = "other";

                switch (statusPosition) {

                    case 0:
                        status = "b_d";
                        break;

                    case 1:
                        status = "p_d";
                        break;

                    case 2:
                        status = "later";
                        break;

                    case 3:
                        status = "b_n";
                        break;

                    case 4:
                        status = "p_n";
                        break;
                    default:
                        break;
                }

                checkConnection();

                if (connected) {
                    // Requires a non-empty name, a number the picker considers valid for the
                    // chosen country, and a blood group other than position 0.
                    if (!TextUtils.isEmpty(name) && countryPicker.isValidFullNumber() && bloodGroupSpinner.getSelectedItemPosition() != 0) {

                        if (locationPermissionChecked && locationPermission) {
                            Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
                            intent.putExtra("name", name);
                            intent.putExtra("bloodGroup", bloodGroup);
                            intent.putExtra("phoneNum", phoneNumber);
                            intent.putExtra("status", status);
                            intent.putExtra("country", country);
                            intent.putExtra("countryCode", countryPicker.getSelectedCountryCode());
                            // Shown just before leaving and dismissed in onStart when this screen
                            // becomes visible again.
                            progressDialog.show();
                            startActivity(intent);
                        } else {
                            // If the permission is held, the failing part must be the status
                            // check, so the message asks for GPS. Otherwise it asks for the
                            // permission.
                            Snackbar snackbar = Snackbar.make(v, locationPermission ? "Turn On your GPS." : "Please allow device location.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null);
                            snackbar.show();
                        }

                    } else if (TextUtils.isEmpty(name)) {
                        nameEdit.setError("Invalid username");
                        Toast.makeText(RegisterActivity2.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                    } else if (!countryPicker.isValidFullNumber()) {
                        phoneEdit.setError("Invalid phone number");
                        Toast.makeText(RegisterActivity2.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                    } else {
                        // Opens the blood-group dropdown so the user can choose at once.
                        bloodGroupSpinner.performClick();
                        Toast.makeText(RegisterActivity2.this, "invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(RegisterActivity2.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is created in onCreate, so a visible dialog here means the user came back
        // from the next screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
