/*
 * Lets the user pick a country and then opens either a map or a list screen for the chosen blood
 * group and country. onCreate reads the blood group from the launching intent and calls
 * loadProfile to preset the country picker from the saved phone code. Each of the three image
 * buttons leaves this activity. The back button returns to MainActivity. The map and list buttons
 * forward the blood group and the picker's country name to the next screen.
 */
package com.welvavik.plasma.donation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;

public class DistrictActivity extends AppCompatActivity {

    ListView districtList;
    ProgressDialog progressDialog;
    ImageView backButton, mapsButton, listButton;
    CountryCodePicker countryPicker;
    String bloodGroup, country, countryCode;


    /**
     * Reads the saved profile from the private "myPrefsKey" preferences. Only countryCode is kept
     * in a field, and onCreate must call this before it sets up the picker. If no code is stored,
     * countryCode falls back to "880".
     */
    public void loadProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        String profileKey = sharedPreferences.getString("keyProfile", "0");
        String profileName = sharedPreferences.getString("profileName", "0");
        String profileCountry = sharedPreferences.getString("profileCountry", "0");
        countryCode = sharedPreferences.getString("profileCountryCode", "880");
        String profileLocation = sharedPreferences.getString("profileLocation", "0");
        String profileLat = sharedPreferences.getString("profileLat", "0");
        String profileLon = sharedPreferences.getString("profileLon", "0");
        String profileBloodGroup = sharedPreferences.getString("profileBloodGroup", "0");
        String profilePhoneNum = sharedPreferences.getString("profilePhoneNum", "0");
        String profileStatus = sharedPreferences.getString("profileStatus", "0");
        String profileDistrict = sharedPreferences.getString("profileDistrict", "0");
        String profilePasswird = sharedPreferences.getString("profilePasswird", "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);

        progressDialog = new ProgressDialog(DistrictActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);


        // getStringExtra gives null when the launching intent has no "group" extra, and that null
        // would be forwarded as is to both target screens.
        bloodGroup = getIntent().getStringExtra("group");

        districtList = findViewById(R.id.districtList);
        backButton = findViewById(R.id.imageViewBackHome);
        mapsButton = findViewById(R.id.imageViewMaps);
        listButton = findViewById(R.id.imageViewList);
        countryPicker = findViewById(R.id.ccp);

        // Must run before the check below, because countryCode is null until loadProfile assigns
        // it.
        loadProfile();

        // A stored code of one character or less falls back to 880. For example, "44" has length 2
        // and selects code 44, while "7" has length 1 and selects 880.
        if(countryCode.length() > 1) {
            countryPicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
        } else {
            countryPicker.setCountryForPhoneCode(880);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the tapped view from full opacity to 0.2 as visual feedback before
                // navigating.
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                Intent intent = new Intent(DistrictActivity.this, MainActivity.class);
                // finish() removes this screen from the back stack, so Back from MainActivity does
                // not return here.
                finish();
                startActivity(intent);
            }
        });

        mapsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));

                country = countryPicker.getSelectedCountryName();
                Intent intent = new Intent(DistrictActivity.this, MapsActivityFinal.class);
                intent.putExtra("group", bloodGroup);
                intent.putExtra("country", country);

                // A selected country name of two characters or fewer counts as no valid choice.
                // The user gets a toast and stays on this screen, and the intent built above is
                // discarded.
                if(countryPicker.getSelectedCountryName().length() <= 2) {
                    Toast.makeText(DistrictActivity.this, "Select Your Country ", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                    startActivity(intent);
                }
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));

                country = countryPicker.getSelectedCountryName();
                Intent intent = new Intent(DistrictActivity.this, DonorListActivityFinal.class);
                intent.putExtra("group", bloodGroup);
                intent.putExtra("country", country);

                // Same country-name rule as the map button, but the intent opens
                // DonorListActivityFinal instead.
                if(countryPicker.getSelectedCountryName().length() <= 2) {
                    Toast.makeText(DistrictActivity.this, "Select Your Country ", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                    startActivity(intent);
                }
            }
        });
    }
}
