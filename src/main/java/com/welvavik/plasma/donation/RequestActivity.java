/*
 * Form for posting a blood or plasma request. The date dialog and the Places autocomplete store
 * their picks in fields, and the submit handler reads those fields later, together with the text
 * inputs, the spinners and the country code picker. Submit validates in a fixed order and pushes
 * one GetterSetterFinal record under Post/All, using its push key as the id. It then replaces the
 * form with RequestListActivity.
 */
package com.welvavik.plasma.donation;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.hbb20.CountryCodePicker;

import java.util.Arrays;
import java.util.Calendar;

public class RequestActivity extends AppCompatActivity {

    EditText nameEditText, carrierEditText, bagEditText, descriptionEditText;
    Spinner bloodGroupSpinner, typeSpinner, districtSpinner;
    CountryCodePicker countryCodePicker;
    Button dateButton, submitButton;
    /**
     * These are the defaults until a place with coordinates is picked. Latitude and longitude are
     * kept as strings and handed unchanged to GetterSetterFinal. locationName and neededDate start
     * empty, so submit fails until a place and a date are chosen.
     */
    String latitude = "24.0", longitude = "90.0", locationName = "", neededDate = "";

    public void setupPlaceAutocomplete() {
        String apiKey = getString(R.string.google_maps_key);
        // Initialising only when not yet done lets this run safely on every creation of the
        // activity.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Only the id, name and coordinates are requested; the listener reads just the name and
        // the LatLng.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // A place without coordinates is ignored and the earlier values stay. If nothing
                // was picked before, locationName stays empty and submit rejects it.
                if (place.getLatLng() != null) {
                    locationName = place.getName();
                    longitude = String.valueOf(place.getLatLng().longitude);
                    latitude = String.valueOf(place.getLatLng().latitude);
                }
            }

            @Override
            public void onError(@NonNull Status status) {
                // The Status object is appended to the message in its string form.
                Toast.makeText(RequestActivity.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        nameEditText = findViewById(R.id.editTextName);
        countryCodePicker = findViewById(R.id.ccp);
        carrierEditText = findViewById(R.id.editText_carrierNumber);
        // Linking the carrier field lets the picker validate the number and build the full
        // international number used at submit.
        countryCodePicker.registerCarrierNumberEditText(carrierEditText);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        typeSpinner = findViewById(R.id.spinnerType);
        bagEditText = findViewById(R.id.editTextBag);
        dateButton = findViewById(R.id.buttonDate);
        districtSpinner = findViewById(R.id.spinnerDistrict);
        descriptionEditText = findViewById(R.id.editTextDescription);
        submitButton = findViewById(R.id.buttonSubmit);

        // Position 0 of the blood group list acts as a placeholder: submit rejects it.
        bloodGroupSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.bloodGroup, R.layout.spinneer_style));
        // MapsActivityFinal tells plasma requests by "is" starting with "Plasma"
        typeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinneer_style, new String[]{"Blood", "Plasma"}));
        districtSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.districts, R.layout.spinneer_style));

        setupPlaceAutocomplete();

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on the device's current date.
                new DatePickerDialog(RequestActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePickerDialog months are zero-based, hence the +1. For example, day 9
                        // with month index 0 gives "9/1/" followed by the year, with no zero
                        // padding.
                        neededDate = day + "/" + (month + 1) + "/" + year;
                        dateButton.setText(neededDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = nameEditText.getText().toString().trim();
                String bag = bagEditText.getText().toString().trim();
                String description = descriptionEditText.getText().toString().trim();

                // The checks stop at the first failure, so each tap shows at most one toast. The
                // bag count is only checked for being non-empty, not for being a number.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(RequestActivity.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                } else if (!countryCodePicker.isValidFullNumber()) {
                    Toast.makeText(RequestActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                } else if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(RequestActivity.this, "invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bag)) {
                    Toast.makeText(RequestActivity.this, "Invalid Number of Bags !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(neededDate)) {
                    Toast.makeText(RequestActivity.this, "Set Date !", Toast.LENGTH_SHORT).show();
                } else if (locationName.length() < 2) {
                    Toast.makeText(RequestActivity.this, "Invalid location !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(description)) {
                    Toast.makeText(RequestActivity.this, "Invalid Description !", Toast.LENGTH_SHORT).show();
                } else {
                    // push() creates the new child key on the device. Reading it with getKey()
                    // lets the record carry its own key as its id before it is written.
                    DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("Post/All").push();
                    // The phone number is stored in full international form with the plus sign.
                    // The type and district are the texts of the selected spinner items.
                    GetterSetterFinal post = new GetterSetterFinal(postRef.getKey(), userName, countryCodePicker.getSelectedCountryName(),
                            bloodGroupSpinner.getSelectedItem().toString(), countryCodePicker.getFullNumberWithPlus(),
                            typeSpinner.getSelectedItem().toString(), districtSpinner.getSelectedItem().toString(),
                            locationName, latitude, longitude, bag, neededDate, description);
                    // The write has no completion listener, so the success toast does not wait for
                    // the server.
                    postRef.setValue(post);

                    Toast.makeText(RequestActivity.this, "Successfully Posted.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(RequestActivity.this, RequestListActivity.class);
                    // Code 2 is also what RequestListActivity sends on to MapsActivityFinal.
                    intent.putExtra("post", 2);
                    // Finishing first keeps the filled-in form off the back stack.
                    finish();
                    startActivity(intent);
                }
            }
        });
    }
}
