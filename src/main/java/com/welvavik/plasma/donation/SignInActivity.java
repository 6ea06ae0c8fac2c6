/*
 * Sign-in for two kinds of account, chosen by the "post" extra. With 8 it signs in an
 * organisation: either the one passed in the intent, or the one stored under Services/adminInfo at
 * the typed number. openList then checks the password and opens ListActivity. With any other value
 * it signs in a donor: signInDonor looks up login by phN and checks the hash, then reads the
 * donor's details, saves them with saveProfile and opens MainActivity.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

public class SignInActivity extends AppCompatActivity {

    EditText phoneEdit, passwordEdit;
    Button signInButton;
    LinearLayout phoneLayout;
    CountryCodePicker countryPicker;
    /**
     * Holds the "post" extra, defaulting to 0. 8 selects organisation sign-in and any other value
     * selects donor sign-in.
     */
    int postType;
    /**
     * Set only when the intent carries a "pass" extra. When it is non-null it wins on every tap
     * and the typed number is ignored.
     */
    GetterSetterPrivate organization;

    /**
     * Copies the fetched donor record into the "myPrefsKey" preferences; the country code comes
     * from the picker, not from the record. getSn() must hold a decimal integer, or
     * Integer.parseInt throws before anything is saved. A null donor also throws here.
     */
    public void saveProfile(GetterSetterFinal donor, String password) {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("snProfile", Integer.parseInt(donor.getSn()));
        editor.putString("keyProfile", donor.getId());
        editor.putString("profileName", donor.getName());
        editor.putString("profileCountry", donor.getCnty());
        editor.putString("profileCountryCode", countryPicker.getSelectedCountryCode());
        editor.putString("profileLocation", donor.getLoc());
        editor.putString("profileLat", donor.getLat());
        editor.putString("profileLon", donor.getLon());
        editor.putString("profileBloodGroup", donor.getbG());
        editor.putString("profilePhoneNum", donor.getPhN());
        editor.putString("profileStatus", donor.getIs());
        editor.putString("profileDistrict", donor.getDis());
        // The value saved here is the stored hash passed in by signInDonor, not the typed
        // password.
        editor.putString("profilePasswird", password);
        editor.apply();
    }

    public void signInDonor(final String phoneNum, final String password) {
        // The query filters on phN, so only records with exactly this number come back; the number
        // includes the plus sign and country code.
        FirebaseDatabase.getInstance().getReference("login").orderByChild("phN").equalTo(phoneNum).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String id = null, pass = null;
                // Several records may share a number. The loop keeps the last one whose number and
                // hash both match, so a record with a different password does not block one that
                // matches.
                for (DataSnapshot item : snapshot.getChildren()) {
                    GetterSetterFinal login = item.getValue(GetterSetterFinal.class);
                    // PasswordHash.matches returns false for a null stored value or one without a
                    // colon, so such records are skipped.
                    if (phoneNum.equals(login.getPhN()) && PasswordHash.matches(password, login.getPass())) {
                        id = login.getId();
                        pass = login.getPass();
                    }
                }
                // A null id means nothing matched, whether the number is unknown or the password
                // wrong; one message covers both cases.
                if (id == null) {
                    Toast.makeText(SignInActivity.this, "Wrong Phone Number or Password !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copied into a final local so the inner listener can read it.
                final String storedPass = pass;
                // The second read runs only after a match and uses the matched id as the key under
                // DonorDetails/Donor.
                FirebaseDatabase.getInstance().getReference("DonorDetails/Donor").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        saveProfile(snapshot.getValue(GetterSetterFinal.class), storedPass);
                        Toast.makeText(SignInActivity.this, "Login Successful.", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Compares the typed password with the organisation's stored hash. On a match it sends the
     * same extras as AddOrganization, with the stored hash, not the typed text, in "pass".
     */
    public void openList(GetterSetterPrivate org, String password) {
        if (PasswordHash.matches(password, org.getPass())) {
            Intent intent = new Intent(SignInActivity.this, ListActivity.class);
            intent.putExtra("post", 8);
            intent.putExtra("phoneNum", org.getPhN());
            intent.putExtra("pass", org.getPass());
            intent.putExtra("name", org.getName());
            intent.putExtra("dis", org.getDis());
            intent.putExtra("loc", org.getLoc());
            intent.putExtra("e", org.getE());
            intent.putExtra("limit", org.getLimit());
            intent.putExtra("total", org.getTotal());
            startActivity(intent);
        } else
            Toast.makeText(SignInActivity.this, "Wrong Password !", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        phoneLayout = findViewById(R.id.layoutPhone);
        countryPicker = findViewById(R.id.ccp);
        phoneEdit = findViewById(R.id.editText_carrierNumber);
        passwordEdit = findViewById(R.id.editTextPassword);
        signInButton = findViewById(R.id.buttonSignIn);

        Intent intent = getIntent();
        postType = intent.getIntExtra("post", 0);
        // For donors the picker is linked to the phone field instead, so it can validate the
        // number and add the country code.
        if (postType == 8) {
            // Organisations are kept under the phone number as typed
            countryPicker.setVisibility(View.GONE);
            // Any "pass" extra, even an empty one, selects this mode. The intent fields fill a
            // GetterSetterPrivate in the same argument order AddOrganization uses, with 0 for a
            // missing limit or total.
            if (intent.getStringExtra("pass") != null) {
                // An organisation picked from the list: only its password is asked
                organization = new GetterSetterPrivate(intent.getStringExtra("name"), intent.getStringExtra("dis"), intent.getStringExtra("loc"),
                        intent.getStringExtra("phoneNum"), intent.getIntExtra("limit", 0), intent.getIntExtra("total", 0),
                        intent.getStringExtra("pass"), intent.getStringExtra("e"));
                phoneLayout.setVisibility(View.GONE);
            }
        } else
            countryPicker.registerCarrierNumberEditText(phoneEdit);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = passwordEdit.getText().toString().trim();
                String phoneNum = phoneEdit.getText().toString().trim();

                // This branch comes first, so a prefilled organisation skips every phone check.
                if (organization != null)
                    openList(organization, password);
                else if (postType == 8 ? phoneNum.isEmpty() : !countryPicker.isValidFullNumber()) {
                    // Reached when an organisation gives an empty number, or a donor gives a
                    // number the picker does not accept as valid for the chosen country.
                    phoneEdit.setError("Invalid phone number");
                    Toast.makeText(SignInActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                } else if (postType == 8) {
                    // The typed number is used directly as the key. It therefore has to be the
                    // trimmed text AddOrganization stored, without a country code.
                    FirebaseDatabase.getInstance().getReference("Services/adminInfo").child(phoneNum).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            GetterSetterPrivate org = snapshot.getValue(GetterSetterPrivate.class);
                            // A missing node gives a null org, and it is reported with the same
                            // message as a wrong password.
                            if (org == null)
                                Toast.makeText(SignInActivity.this, "Wrong Phone Number or Password !", Toast.LENGTH_SHORT).show();
                            else
                                openList(org, password);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else
                    signInDonor(countryPicker.getFullNumberWithPlus(), password);
            }
        });
    }
}
