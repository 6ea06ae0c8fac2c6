/*
 * Lists donor entries from the "Services/adminInfo" node of the Firebase Realtime Database and
 * lets the user search them by name, sign in, sign up or open the contact form. onStart attaches a
 * live query through loadDonors, and onStop detaches whichever query is current, so donorQuery and
 * donorListener name the listener that is attached. A search swaps that query for a name-prefix
 * query, removing the old listener first. Sign-up needs a saved profile key of at least five
 * characters; otherwise a dialog points the user to registration.
 */
package com.welvavik.plasma.donation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PrivateDonorActivity extends AppCompatActivity {
    Button signInButton, signUpButton, contactButton;
    ImageView backImage, searchImage;
    ListView donorListView;
    EditText districtInput;
    ProgressDialog progressDialog;
    String profileKey,phoneNum;
    /**
     * Backing list for the donor adapter; every load clears and refills it in place.
     */
    ArrayList<GetterSetterPrivate> donors;
    DatabaseReference dbReference;
    /**
     * The query that donorListener is attached to. It and donorListener are replaced together, so
     * onStop and searchDonors detach the right one.
     */
    Query donorQuery;
    ValueEventListener donorListener;
    String searchText = "!";
    /**
     * Filled from the "admin" preferences in onCreate.
     */
    boolean isAdmin = false;

    public void loadAdminStatus() {
        SharedPreferences preferences = getSharedPreferences("admin", MODE_PRIVATE);
        isAdmin = preferences.getBoolean("admin", false);
    }

    /**
     * Only profileKey is kept in a field. It falls back to "0" when no profile was saved, and the
     * sign-up check treats that as signed out.
     */
    public void loadProfilePrefs() {
        SharedPreferences preferences;
        preferences = this.getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        profileKey = preferences.getString("keyProfile", "0");
        String profileName = preferences.getString("profileName", "0");
        String profileCountry = preferences.getString("profileCountry", "0");
        String profileLocation = preferences.getString("profileLocation", "0");
        String profileLat = preferences.getString("profileLat", "0");
        String profileLon = preferences.getString("profileLon", "0");
        String profileBloodGroup = preferences.getString("profileBloodGroup", "0");
        String phoneNum = preferences.getString("profilePhoneNum", "0");
        String status = preferences.getString("profileStatus", "0");
        String district = preferences.getString("profileDistrict", "0");
        String password = preferences.getString("profilePasswird", "0");
    }



    /**
     * Orders entries by their "total" child, keeps only those whose getE() is "T", then reverses
     * the list. Firebase delivers ascending order, so the highest total is shown first. The dialog
     * stays up until the first callback.
     */
    public void loadDonors() {

        dbReference = FirebaseDatabase.getInstance().getReference("Services/adminInfo");
        donors.clear();
        progressDialog.show();

        donorQuery = dbReference.orderByChild("total");
        donorListener = donorQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The listener fires again on every change, so the list is rebuilt each time.
                donors.clear();
                Iterator<DataSnapshot> items = snapshot.getChildren().iterator();
                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                    GetterSetterPrivate gsp = item.getValue(GetterSetterPrivate.class);
                    if(gsp.getE().equals("T"))
                        donors.add(gsp);
                }

                Collections.reverse(donors);
                DonorListAdapter donorListAdapter = new DonorListAdapter(PrivateDonorActivity.this, donors);
                donorListView.setAdapter(donorListAdapter);
                progressDialog.cancel();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(PrivateDonorActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Must run after loadDonors, because it detaches donorListener from donorQuery before
     * replacing both. The query is a prefix match on the "name" child: endAt uses the text
     * followed by a very high code point. A search for "DHA" therefore covers every name that
     * starts with "DHA". Unlike loadDonors, the results keep query order and are not filtered on
     * getE().
     */
    public void searchDonors(String searchText) {

        donors.clear();
        progressDialog.show();

        donorQuery.removeEventListener(donorListener);
        donorQuery = dbReference.orderByChild("name").startAt(searchText).endAt(searchText + "\uf8ff");
        donorListener = donorQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                donors.clear();

                Iterator<DataSnapshot> items = snapshot.getChildren().iterator();
                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                    GetterSetterPrivate gsp = item.getValue(GetterSetterPrivate.class);

                    donors.add(gsp);
                }


                DonorListAdapter donorListAdapter = new DonorListAdapter(PrivateDonorActivity.this, donors);
                donorListView.setAdapter(donorListAdapter);

                progressDialog.cancel();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(PrivateDonorActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The dialog cannot be dismissed without a choice. "Sign Up" opens registration with the
     * "first" extra; "No" only closes it.
     */
    public void showSignUpRequired(){
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(PrivateDonorActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Attention ! ");
        builder.setIcon(R.drawable.bloodline_logo);
        builder.setMessage("You have to SignUp in order to create your private donor database .");
        builder.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(PrivateDonorActivity.this, RegisterActivity2.class);
                intent.putExtra("first", "onetime");
                PrivateDonorActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_donor);

        // Keeps the keyboard hidden when the screen opens, so the search box does not bring it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        loadAdminStatus();
        signInButton = findViewById(R.id.buttonSignIn);
        signUpButton = findViewById(R.id.buttonSignUp);
        backImage = findViewById(R.id.imageViewBack);
        searchImage = findViewById(R.id.imageViewSearch);
        donorListView = findViewById(R.id.listViewAdmin);
        contactButton = findViewById(R.id.buttonContact);
        districtInput = findViewById(R.id.editTextDistrict);
        phoneNum = getIntent().getStringExtra("phoneNum");
        donors = new ArrayList<>();
        // initialize database reference------------
        dbReference = FirebaseDatabase.getInstance().getReference("Services/adminInfo");


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        // Not cancelable, so it stays until a load or search callback closes it.
        progressDialog.setCancelable(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                Intent intent = new Intent(PrivateDonorActivity.this, MainActivity.class);
                // Finishes this screen and then opens MainActivity; the animation is only click
                // feedback.
                PrivateDonorActivity.this.finish();
                PrivateDonorActivity.this.startActivity(intent);
            }
        });


        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateDonorActivity.this, AddOrganization.class);
                intent.putExtra("post", 8);
                // Preferences are reread on each click, so a profile saved after this screen
                // opened is picked up.
                loadProfilePrefs();

                // With the default "0" key the length is 1 and the sign-up dialog appears; a key
                // of five or more characters opens the form.
                if (profileKey.length() >= 5) {
                    PrivateDonorActivity.this.startActivity(intent);
                } else
                    showSignUpRequired();
            }
        });


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateDonorActivity.this, SignInActivity.class);
                intent.putExtra("post", 8);
                // Passes on the phone number this screen received, which is null when the extra
                // was absent.
                intent.putExtra("phoneNum",phoneNum);
                PrivateDonorActivity.this.startActivity(intent);

            }
        });


        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateDonorActivity.this, FeedBackActivity.class);
                // Opens the feedback form in ContactUs mode.
                intent.putExtra("activityType","ContactUs");
                PrivateDonorActivity.this.startActivity(intent);

            }
        });


        districtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // A trailing space triggers the search. Typing "dha " toggles the keyboard, trims
                // the text to "dha" and searches for "DHA".
                if (s.toString().endsWith(" ") && s.toString().length() >= 1) {

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


                    // trim already drops the typed trailing space
                    searchText = districtInput.getText().toString().trim();
                    searchDonors(searchText.toUpperCase());

                }

            }
        });


        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);

                // Checks the raw text, so input made only of spaces passes and is searched as an
                // empty prefix after trimming.
                if (districtInput.getText().toString().length() < 1)
                    Toast.makeText(PrivateDonorActivity.this, "Invalid Search Input!", Toast.LENGTH_SHORT).show();
                else {
                    searchText = districtInput.getText().toString().trim();
                    // The search text is uppercased before the query, the same as in the
                    // trailing-space search.
                    searchDonors(searchText.toUpperCase());
                }

            }
        });


        // Item taps are handled by DonorItemClickListener, which is given this activity.
        donorListView.setOnItemClickListener(new DonorItemClickListener(this));


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the listener each time the screen becomes visible; onStop removes it, so the
        // two calls stay paired.
        loadDonors();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listener from whatever query is current, so a search listener is detached
        // too.
        donorQuery.removeEventListener(donorListener);
    }
}
