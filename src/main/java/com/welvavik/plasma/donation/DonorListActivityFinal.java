/*
 * Shows donors of one blood group and country from the Firebase node DonorDetails/BgCountryBasic
 * in a shuffled list, narrows that list by a district prefix, and opens a donor's full record when
 * one is tapped. onCreate reads the post, group and country extras, builds the list query only
 * when post is 1, and wires up the search box, the search button, the map button and list clicks.
 * A tap goes through openDonorCall, which fetches DonorDetails/Donor/<id> into the donor* fields.
 * Ordinary users then go to CallingActivity, while admins get showDeleteAccountDialog, which reads
 * those same fields and so must run only after that fetch. Admin and sign-up state come from two
 * SharedPreferences files.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DonorListActivityFinal extends AppCompatActivity {
    ListView donorListView;
    /**
     * Backing list for the adapter; both loadAllDonors and searchDonors clear and refill it, and
     * the item click handler indexes it by list position, so it must match what the adapter shows.
     */
    List<GetterSetterFinal> donors;
    /**
     * Boxed flags, set to false in onCreate before any use; listLoaded turns true only after
     * loadAllDonors succeeds, never after a search.
     */
    Boolean isAdmin, listLoaded;
    EditText districtInput;
    ImageView searchButton, backButton;
    /**
     * searchText starts as "!" and each search overwrites it; openDonorCall fills the donor*
     * fields and the delete dialog later reads them; loadProfile refreshes profileKey.
     */
    String searchText = "!", donorName, donorStatus, donorPhone, donorAddress, donorDistrict, donorCountry, bloodGroup, donorBloodGroup, donorId, profileKey, country;
    /**
     * Mode code from the "post" extra, defaulting to 1; the value 1 enables the list query and the
     * map button, and the value is passed on to MapsActivityFinal and CallingActivity.
     */
    int post = 1;
    ProgressDialog loadingDialog;
    /**
     * selectedDonorQuery points at one donor record; donorListQuery stays null unless post is 1,
     * and while it is null loadAllDonors and searchDonors do nothing.
     */
    DatabaseReference selectedDonorQuery, donorListQuery;
    DatabaseReference donorCountryBgRef, donorCountryRef, donorBgCountryRef, donorBgRef, donorRef, bgCountryBasicRef, mapCountryBgRef, mapBgCountryRef, mapCountryRef, mapBgRef, mapRef;

    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // hides keyboard on activity start
        listLoaded = false;
        isAdmin = false;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        searchButton = findViewById(R.id.imageViewSearch);
        backButton = findViewById(R.id.imageViewBack);
        districtInput = findViewById(R.id.editTextDistrict);
        donorListView = findViewById(R.id.listViewDonor);
        donors = new ArrayList<>();
        post = getIntent().getIntExtra("post", 1);
        bloodGroup = getIntent().getStringExtra("group");
        country = getIntent().getStringExtra("country");
        // The list node is keyed by blood group first, then country, e.g. group A+ and country X
        // read DonorDetails/BgCountryBasic/A+/X; for any other post value no query is built.
        if (post == 1){
            donorListQuery = FirebaseDatabase.getInstance().getReference().child("DonorDetails/BgCountryBasic").child(bloodGroup).child(country);
        }
        // The profile key and admin flag are read before the first load, and the click handler
        // reads them again at tap time.
        loadProfile();
        loadAdminStatus();
        loadAllDonors();
        FloatingActionButton mapSearch = findViewById(R.id.mapSearch);
        // The map button shows only in mode 1; INVISIBLE keeps its layout space rather than
        // collapsing it.
        if (post == 1){
            mapSearch.setVisibility(View.VISIBLE);
        }else {
            mapSearch.setVisibility(View.INVISIBLE);
        }
        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapActivity = new Intent(DonorListActivityFinal.this, MapsActivityFinal.class);
                mapActivity.putExtra("post", post);
                mapActivity.putExtra("group", bloodGroup);
                mapActivity.putExtra("country", country);
                startActivity(mapActivity);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.2f));
                Intent open = new Intent(DonorListActivityFinal.this, MainActivity.class);
                // finish is called before startActivity, but both take effect: this screen leaves
                // the back stack and MainActivity opens.
                finish();
                startActivity(open);
            }
        });

        // after every word search
        districtInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A search fires only when the text ends in a space, that is, after each completed
                // word; typing in the middle of a word does nothing.
                if (s.toString().endsWith(" ") && s.toString().length() >= 1){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    searchText = districtInput.getText().toString().trim();
                    // Input of only spaces trims to empty and is ignored, which also keeps
                    // charAt(0) below from running on an empty string.
                    if (searchText.isEmpty()) {
                        return;
                    }
                    // Puts the first letter in upper case and the rest in lower case, e.g. "nORTH
                    // " trims to "nORTH" and becomes "North", because the database prefix match is
                    // case-sensitive.
                    searchText = searchText.toUpperCase().charAt(0) + searchText.substring(1).toLowerCase();
                    searchDonors(searchText);
                }
            }
        });

        // action after clicking search
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.2f));
                searchText = districtInput.getText().toString().trim();
                // Unlike the typing path, the button needs at least two characters after trimming;
                // shorter input shows a toast and an error on the field instead of querying.
                if (searchText.length() >= 2){
                    searchText = searchText.toUpperCase().charAt(0) + searchText.substring(1).toLowerCase();
                    searchDonors(searchText);
                }else {
                    Toast.makeText(DonorListActivityFinal.this, "Search Input Too Short!", Toast.LENGTH_LONG).show();
                    districtInput.setError("Input too short!");
                }
            }
        });

        // to call the donor
        donorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes donors directly, which holds because the current adapter was
                // built on this same list.
                GetterSetterFinal gs = donors.get(position);
                if (!isAdmin){
                    loadProfile();
                    // loadProfile defaults profileKey to "0", so a user with no saved key (length
                    // 1), or with any key under five characters, gets the sign-up prompt instead
                    // of donor details.
                    if (profileKey.length() < 5){
                        showSignUpDialog();
                    }else {
                        loadingDialog.show();
                        openDonorCall(gs.getId());
                    }
                }else {
                    // Admins skip the profile check; openDonorCall then sends them to the delete
                    // dialog rather than the call screen.
                    loadingDialog.show();
                    openDonorCall(gs.getId());
                }
            }
        });
    }

    protected void onStart() {
        super.onStart();
        // In mode 8, a list that has not loaded yet is retried each time the screen starts;
        // loadAllDonors returns at once while donorListQuery is null.
        if(post == 8){
            if (!listLoaded){
                loadAllDonors();
            }
        }
    }

    public void loadAdminStatus(){
        SharedPreferences adminSharedPreferences = getSharedPreferences("admin",MODE_PRIVATE);
        String isAdminKey = "admin";
        // A missing key reads as false, so only a stored true turns on admin handling.
        isAdmin = adminSharedPreferences.getBoolean(isAdminKey, false);
    }

    /**
     * Only profileKey is kept in a field; the other preference reads stay local to this method.
     */
    public void loadProfile(){
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        String keyProfile = "keyProfile", profilePhoneNum = "profilePhoneNum", profileName = "profileName", profileLocation = "profileLocation";
        profileKey = sharedPreferences.getString(keyProfile, "0");
        String profileLoc = sharedPreferences.getString(profileLocation, " ");
        String profileN = sharedPreferences.getString(profileName, " ");
        String profileNum = sharedPreferences.getString(profilePhoneNum, " ");
    }

    public void loadAllDonors(){
        if (donorListQuery == null) {
            return;
        }
        loadingDialog.show();
        country = getIntent().getStringExtra("country");
        // This is a single-value read, so the list is a snapshot and does not update when the
        // database changes later.
        donorListQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                donors.clear();
                // Each child of the blood-group/country node becomes one GetterSetterFinal;
                // children arrive in database key order and are shuffled afterwards.
                for (DataSnapshot ds : snapshot.getChildren()){
                    GetterSetterFinal getterSetter = ds.getValue(GetterSetterFinal.class);
                    donors.add(getterSetter);
                }
                loadingDialog.dismiss();
                listLoaded = true;
                // Shuffling after each load gives a different donor order every time; a fresh
                // adapter is created each time rather than notifying the old one.
                Collections.shuffle(donors);
                DonorListAdapter donorListAdapter = new DonorListAdapter(DonorListActivityFinal.this, donors);
                donorListView.setAdapter(donorListAdapter);
            }
            public void onCancelled(DatabaseError error) {
                loadingDialog.dismiss();
                Toast.makeText(DonorListActivityFinal.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void searchDonors(String district){
        if (donorListQuery == null) {
            return;
        }
        loadingDialog.show();
        country = getIntent().getStringExtra("country");
        donorListQuery.orderByChild("dis").startAt(district).endAt(district + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                // Results replace the current list, and an empty result leaves an empty list view.
                donors.clear();
                for (DataSnapshot ds : snapshot.getChildren()){
                    GetterSetterFinal getterSetter = ds.getValue(GetterSetterFinal.class);
                    donors.add(getterSetter);
                }
                loadingDialog.dismiss();
                Collections.shuffle(donors);
                DonorListAdapter donorListAdapter = new DonorListAdapter(DonorListActivityFinal.this, donors);
                donorListView.setAdapter(donorListAdapter);
            }

            public void onCancelled(DatabaseError error) {
                loadingDialog.dismiss();
                Toast.makeText(DonorListActivityFinal.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dismisses the loading dialog first in case it is showing; the alert cannot be cancelled by
     * back or an outside tap, only closed by its buttons.
     */
    public void showSignUpDialog() {
        loadingDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Attention ! ");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setMessage("You have to SignUp in order to see the phone number");

        alertDialog.setPositiveButton(" Sign Up ",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent open = new Intent(DonorListActivityFinal.this, RegisterActivity2.class);
                // Passes the "first" extra as "onetime" to RegisterActivity2 without finishing
                // this screen, so it stays on the back stack.
                open.putExtra("first", "onetime");
                startActivity(open);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    /**
     * Relies on donorId, donorCountry and donorBloodGroup being set by openDonorCall; all the node
     * references are rebuilt on each call.
     */
    public void showDeleteAccountDialog() {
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
        FirebaseDatabase.getInstance().getReference("login");
        FirebaseDatabase.getInstance().getReference("DetectDevice");
        new AlertDialog.Builder(DonorListActivityFinal.this)
                .setTitle("Delete Your Account?")
                .setIcon(R.drawable.alert)
                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes the same donor id from eleven index nodes, each path nested in
                        // the order its node name gives, e.g. DonorCountryBg goes country, then
                        // group, then id; each removeValue runs on its own and no completion
                        // result is checked.
                        donorCountryBgRef.child(donorCountry).child(donorBloodGroup).child(donorId).removeValue();
                        donorBgCountryRef.child(donorBloodGroup).child(donorCountry).child(donorId).removeValue();
                        donorCountryRef.child(donorCountry).child(donorId).removeValue();
                        donorBgRef.child(donorBloodGroup).child(donorId).removeValue();
                        donorRef.child(donorId).removeValue();
                        mapCountryBgRef.child(donorCountry).child(donorBloodGroup).child(donorId).removeValue();
                        mapBgCountryRef.child(donorBloodGroup).child(donorCountry).child(donorId).removeValue();
                        mapCountryRef.child(donorCountry).child(donorId).removeValue();
                        mapBgRef.child(donorBloodGroup).child(donorId).removeValue();
                        mapRef.child(donorId).removeValue();
                        bgCountryBasicRef.child(donorBloodGroup).child(donorCountry).child(donorId).removeValue();
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(true)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    public void openDonorCall(String id) {
        // Reads the full record from DonorDetails/Donor/<id>, the node holding phone and address,
        // rather than the list entry.
        selectedDonorQuery = FirebaseDatabase.getInstance().getReference().child("DonorDetails/Donor");
        selectedDonorQuery = selectedDonorQuery.child(id);
        selectedDonorQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child is cast straight to String; a missing child leaves the matching field
                // null, and that null is passed on in the intent extras.
                donorName = (String) dataSnapshot.child("name").getValue();
                donorStatus = (String) dataSnapshot.child("is").getValue();
                donorPhone = (String) dataSnapshot.child("phN").getValue();
                donorAddress = (String) dataSnapshot.child("loc").getValue();
                donorDistrict = (String) dataSnapshot.child("dis").getValue();
                donorCountry = (String) dataSnapshot.child("cnty").getValue();
                donorBloodGroup = (String) dataSnapshot.child("bG").getValue();
                donorId = (String) dataSnapshot.child("id").getValue();
                Intent open = new Intent(DonorListActivityFinal.this, CallingActivity.class);
                open.putExtra("name", donorName);
                open.putExtra("group", donorBloodGroup);
                open.putExtra("district", donorDistrict);
                open.putExtra("status", donorStatus);
                open.putExtra("phone", donorPhone);
                open.putExtra("address", donorAddress);
                open.putExtra("country", donorCountry);
                open.putExtra("post", post);
                loadingDialog.dismiss();
                // Admin status is read again here, after the fetch, to choose between the call
                // screen and the delete dialog; the intent is built in both cases but started only
                // for non-admins.
                loadAdminStatus();
                if (!isAdmin){
                    startActivity(open);
                }else {
                    showDeleteAccountDialog();
                }
            }
            public void onCancelled(DatabaseError databaseError) {
                loadingDialog.dismiss();
                // On a failed read the loading dialog closes and the database error text is shown;
                // none of the donor fields change.
                Toast.makeText(DonorListActivityFinal.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
