/*
 * Shows donor records read from Firebase under Services/Data/<phoneNum>, with the account id and
 * the filters coming from the launching intent. A load or a blood-group search refills the shared
 * donors list and rebuilds the adapter from it. Item clicks index into that same list, so list
 * positions match the rows on screen. Only post type 8 turns on adding, the per-donor call/update
 * options and reloading on start. An update removes the donor from five index nodes keyed by blood
 * group and/or district, then writes the new record under the new keys.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ListActivity extends AppCompatActivity {
    ListView donorList;
    ImageView searchImage, backImage;
    Spinner districtSpinner, bloodGroupSpinner;
    Button addButton;
    String selectedDistrict, selectedGroup;
    DatabaseReference donorRef;
    ProgressDialog progressDialog;
    /**
     * Overwritten in onCreate from the "post" extra. The value 8 unlocks editing, and 6 and 7 keep
     * the layout's own filter widths.
     */
    int postType = 1;
    /**
     * limit comes from the intent, and total is the donor count, refreshed by each load in post
     * type 8. Adding is allowed only while limit > total, so with limit 10, a total of 9 allows it
     * and a total of 10 refuses it.
     */
    int limit, total;
    String phoneNum, pass, userName, district, location, extraInfo, country;
    /**
     * calling is set true when the call screen is opened and is reset only by the add button;
     * while it is true, onStart skips reloading. isAdmin decides the list order in loadDonors.
     */
    Boolean calling = false, isAdmin = false;
    List<GetterSetterUpdate> donors;

    /**
     * Reads the "admin" boolean from the private "admin" preferences file and defaults to false
     * when it was never stored.
     */
    public void loadAdminFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences("admin", MODE_PRIVATE);
        isAdmin = sharedPreferences.getBoolean("admin", false);
    }

    public void loadProfilePrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        String profileStatus = sharedPreferences.getString("keyProfile", "0");
        String profileLocation = sharedPreferences.getString("profileLocation", " ");
        String profileName = sharedPreferences.getString("profileName", " ");
        String profileNum = sharedPreferences.getString("profilePhoneNum", " ");
    }

    /**
     * Reads DonorFinal once rather than listening for changes, so the list only updates when this
     * method runs again. The progress dialog shown here is dismissed in both the success and the
     * error callback.
     */
    public void loadDonors() {
        progressDialog.show();
        // With no "group" extra, bG is null and every record is kept; otherwise only records whose
        // blood group equals it exactly are kept.
        String bG = getIntent().getStringExtra("group");
        country = getIntent().getStringExtra("country");
        donorRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(ListActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first keeps repeated loads from appending duplicates to the list the
                // adapter and item clicks share.
                donors.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GetterSetterUpdate data = child.getValue(GetterSetterUpdate.class);
                    if (bG != null && !data.getbG().equals(bG)) continue;

                    donors.add(data);

                }
                // total is taken before any reordering and counts only the records that passed the
                // blood-group filter.
                if (postType == 8) total = donors.size();
                progressDialog.dismiss();
                // Non-admins outside post type 8 see a random order each load; admins and post
                // type 8 get the snapshot's order reversed instead.
                if (!isAdmin && postType != 8)

                    Collections.shuffle(donors);
                else
                    Collections.reverse(donors);
                DonorAdapter donorAdapter = new DonorAdapter(ListActivity.this, donors);
                donorList.setAdapter(donorAdapter);
            }
        });
    }

    /**
     * Splits the filter row's width between the district and blood-group areas by layout weight.
     */
    public void setupLayouts() {
        LinearLayout listLayout = findViewById(R.id.listLayout);
        LinearLayout addLayout = findViewById(R.id.addLayout);
        LinearLayout districtLayout = findViewById(R.id.layoutDistrict);
        LinearLayout bloodGroupLayout = findViewById(R.id.layoutBloodGroup);
        LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
        LinearLayout.LayoutParams addLayouParams = (LinearLayout.LayoutParams) addLayout.getLayoutParams();
        LinearLayout.LayoutParams districtLayoutParam = (LinearLayout.LayoutParams) districtLayout.getLayoutParams();
        LinearLayout.LayoutParams bloodGroupParams = (LinearLayout.LayoutParams) bloodGroupLayout.getLayoutParams();

        // Every post type other than 6 and 7 gives the district area all the weight and the
        // blood-group area none; post type 8 also passes this check and is then overridden below.
        if (postType != 6 && postType != 7) {

            districtLayoutParam.weight = 4;
            bloodGroupParams.weight = 0;
            districtLayout.setLayoutParams(districtLayoutParam);
            bloodGroupLayout.setLayoutParams(bloodGroupParams);
        }
        if (postType == 8) {

            // Post type 8 ends with a 2.5 : 1.5 split, so both filters stay visible.
            districtLayoutParam.weight = 2.5f;
            bloodGroupParams.weight = 1.5f;
            districtLayout.setLayoutParams(districtLayoutParam);
            bloodGroupLayout.setLayoutParams(bloodGroupParams);


        }

        addButton.setText("Add Donor");


    }

    /**
     * Builds the admin edit dialog for one donor, prefilled from the passed fields. status must be
     * a whole-number string, since it is parsed both as the picker's starting value and for the
     * "days ago" label.
     */
    public void showUpdateDialog(String id, String userName, String district, String bloodGroup, String donorPhoneNum, String status, String upazila, String location, String latitude, String longitude) {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(ListActivity.this);
        View updateView = getLayoutInflater().inflate(R.layout.update_profile_layout_admin, null);
        updateDialog.setView(updateView);

        LinearLayout statusUpLayout = updateView.findViewById(R.id.layoutStatusUp);
        LinearLayout dateUpLayout = updateView.findViewById(R.id.layoutDateUp);
        LinearLayout.LayoutParams statusUpParams = (LinearLayout.LayoutParams) statusUpLayout.getLayoutParams();
        LinearLayout.LayoutParams dateUpParams = (LinearLayout.LayoutParams) dateUpLayout.getLayoutParams();
        // The status row is collapsed to zero height and the date row is given a fixed 130 pixels,
        // so the date button replaces the status spinner.
        statusUpParams.height = 0;
        dateUpParams.height = 130;
        statusUpLayout.setLayoutParams(statusUpParams);
        dateUpLayout.setLayoutParams(dateUpParams);
        // holder starts as the stored day count and is overwritten only when a date is picked. If
        // no date is picked, saving writes back the same status value.
        final int[] holder = {0};

        Button dateButtonUp = updateView.findViewById(R.id.buttonDateUp);
        holder[0] = Integer.parseInt(status);

        dateButtonUp.setOnClickListener(new DatePickerOpener(this,holder,dateButtonUp));

        Button updateBloodButton = updateView.findViewById(R.id.buttonUpdate);
        Button deleteBloodButton = updateView.findViewById(R.id.buttonDelete);
        final AlertDialog alertDialog = updateDialog.create();
        alertDialog.show();

        final Spinner statusSpinner = updateView.findViewById(R.id.spinnerStatus);
        final Spinner upBloodSpinner = updateView.findViewById(R.id.spinnerBloodGroupUp);
        final EditText newNameText = updateView.findViewById(R.id.editTextNameUp);
        final EditText newPhoneNum = updateView.findViewById(R.id.editTextPhoneNumUp);
        final EditText newDisText = updateView.findViewById(R.id.editTextDistrict);



        GetterSetterUpdate obj = new GetterSetterUpdate(id, userName, district, bloodGroup, donorPhoneNum, status, upazila, location, latitude, longitude);
        newPhoneNum.setText(obj.getPhN());
        newNameText.setText(obj.getName());
        newDisText.setText(obj.getDis());

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int leapDays = year / 4;
        // Today's count uses the same formula as DatePickerResultListener, so subtracting the
        // stored count gives days elapsed. For example, today 739372 minus a stored 739342 shows
        // "30 days ago".
        int days = (int) (365 * year + month * 30.5 + day + leapDays);
        int daysLastToDay = days - Integer.parseInt(status);
        dateButtonUp.setText("Last Donation: " + daysLastToDay + " days ago");

        updateBloodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newCal, newBG, newName, newDis, newPhone;
                // Post type 8 saves the day count from the date picker; other types would use the
                // status spinner's text instead.
                newCal = postType == 8 ? "" + holder[0] : statusSpinner.getSelectedItem().toString().trim();
                newBG = upBloodSpinner.getSelectedItem().toString().trim();
                newName = newNameText.getText().toString().trim();
                newDis = newDisText.getText().toString().trim();
                newPhone = newPhoneNum.getText().toString().trim();

                // All four fields must be filled and a real blood group chosen (position 0 is
                // rejected). The message names the first problem in the order: empty name, phone
                // shorter than 3, district shorter than 3, and otherwise blood group.
                if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newPhone) || TextUtils.isEmpty(newDis) || upBloodSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ListActivity.this, TextUtils.isEmpty(newName) ? "Invalid Username !" : newPhone.length() < 3 ? "Invalid Phone Number  !" :
                            newDis.length() < 3 ? "invalid District/State/City  !" : "invalid Blood Group  !", Toast.LENGTH_SHORT).show();


                } else {

                    // Every index path contains the old blood group and/or district, so the old
                    // entries are removed first. Otherwise a changed group or district would leave
                    // a stale copy under the old keys.
                    if (postType == 8) {

                        DatabaseReference donorListFinalRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorListFinal").child(bloodGroup).child(district).child(id);
                        DatabaseReference donorBgRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal").child(bloodGroup).child(id);
                        DatabaseReference donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal").child(id);
                        DatabaseReference donorMapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("MapFinal").child(bloodGroup).child(id);
                        DatabaseReference donorDisRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorDisFinal").child(district).child(id);
                        donorListFinalRef.removeValue();
                        donorBgRef.removeValue();
                        donorRef.removeValue();
                        donorMapRef.removeValue();
                        donorDisRef.removeValue();


                    }

                    if (postType == 8) {

                            // The new paths are built from the edited group and district, and the
                            // id stays the same, so the donor keeps its key in every index.
                            DatabaseReference donorListFinalRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorListFinal").child(newBG).child(newDis);
                            DatabaseReference donorBgRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal").child(newBG);
                            DatabaseReference donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal");
                            DatabaseReference donorMapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("MapFinal").child(newBG);
                            DatabaseReference donorDisRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorDisFinal").child(newDis);
                            GetterSetterUpdate donorObj = new GetterSetterUpdate(id, newName, newDis, newBG, newPhone, newCal, upazila, location, latitude, longitude);
                            donorListFinalRef.child(id).setValue(donorObj);
                            donorBgRef.child(id).setValue(donorObj);
                            donorRef.child(id).setValue(donorObj);
                            donorDisRef.child(id).setValue(donorObj);
                            // The map index stores only location, latitude and longitude, using
                            // the three-argument constructor, not the full donor record.
                            GetterSetterUpdate mapObj = new GetterSetterUpdate(location, latitude, longitude);
                            donorMapRef.child(id).setValue(mapObj);

                    }

                    // The toast, the dismissal and the reload run whatever the post type is, after
                    // the writes have been issued.
                    Toast.makeText(ListActivity.this, "Successfully Updated", Toast.LENGTH_LONG).show();

                    alertDialog.dismiss();
                    loadDonors();

                }

            }
        });
        // Deleting asks for confirmation first; "Not Now" has no listener and just closes the
        // confirmation.
        deleteBloodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ListActivity.this);
                dialog.setTitle("Delete This Account?");

                dialog.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Removes the donor from the same five index paths that an update clears,
                        // using the values it was opened with.
                        DatabaseReference donorListFinalRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorListFinal").child(bloodGroup).child(district).child(id);
                        DatabaseReference donorBgRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal").child(bloodGroup).child(id);
                        DatabaseReference donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal").child(id);
                        DatabaseReference donorMapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("MapFinal").child(bloodGroup).child(id);
                        DatabaseReference donorDisRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorDisFinal").child(district).child(id);
                        donorListFinalRef.removeValue();
                        donorBgRef.removeValue();
                        donorRef.removeValue();
                        donorMapRef.removeValue();
                        donorDisRef.removeValue();

                        // Closes the edit dialog as well as the confirmation, then reloads, so the
                        // deleted row disappears.
                        alertDialog.dismiss();
                        loadDonors();
                    }
                }).setNegativeButton("Not Now", null).show();

            }
        });

    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        bloodGroupSpinner = findViewById(R.id.spinnerSelectedBloodGroup);
        districtSpinner = findViewById(R.id.spinnerSelectedDistrict);
        // If either spinner's array cannot be loaded, a toast is shown and the screen continues
        // without that adapter.
        try {

            ArrayAdapter<CharSequence> disAdapter = ArrayAdapter.createFromResource(this, R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(disAdapter);
            ArrayAdapter<CharSequence> bGAdapter = ArrayAdapter.createFromResource(this, R.array.bloodGroup3, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(bGAdapter);

        } catch (Exception ex) {
            Toast.makeText(ListActivity.this, "Invalid Country && Blood Group !", Toast.LENGTH_SHORT).show();

        }

        searchImage = findViewById(R.id.imageViewSearch);
        backImage = findViewById(R.id.imageViewBack);
        addButton = findViewById(R.id.buttonAdd);
        donorList = findViewById(R.id.listViewDonor);
        donors = new ArrayList<>();
        // Every intent extra is read before setupLayouts and loadDonors, because both depend on
        // postType. The "phoneNum" extra forms the root of every database path used here.
        postType = getIntent().getIntExtra("post", 1);
        selectedGroup = getIntent().getStringExtra("group");
        country = getIntent().getStringExtra("country");
        phoneNum = getIntent().getStringExtra("phoneNum");
        pass = getIntent().getStringExtra("pass");
        userName = getIntent().getStringExtra("name");
        district = getIntent().getStringExtra("dis");
        location = getIntent().getStringExtra("loc");
        extraInfo = getIntent().getStringExtra("e");
        limit = getIntent().getIntExtra("limit", 0);
        total = getIntent().getIntExtra("total", 0);
        donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal");
        loadProfilePrefs();
        loadAdminFlag();
        setupLayouts();
        loadDonors();
        FloatingActionButton mapSearch = findViewById(R.id.mapSearch);
        // The map button starts hidden, but its listener still forwards the current post type,
        // group and country to the map screen.
        mapSearch.setVisibility(View.INVISIBLE);
        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent(ListActivity.this, MapsActivityFinal.class);
                locationIntent.putExtra("post", postType);
                locationIntent.putExtra("group", selectedGroup);
                locationIntent.putExtra("country", country);
                startActivity(locationIntent);
            }
        });



        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only post type 8 can add donors. limit is re-read from the intent, while total
                // reflects the most recent load.
                if (postType == 8) {
                    calling = false;
                    limit = getIntent().getIntExtra("limit", 0);
                    if (limit > total) {
                        // Passes the account details and the current limit and total on to
                        // registration, with post type 8.
                        Intent donorIntent = new Intent(ListActivity.this, RegisterActivity.class);
                        donorIntent.putExtra("post", 8);
                        donorIntent.putExtra("phoneNum", phoneNum);
                        donorIntent.putExtra("name", userName);
                        donorIntent.putExtra("dis", district);
                        donorIntent.putExtra("loc", location);
                        donorIntent.putExtra("pass", pass);
                        donorIntent.putExtra("limit", limit);
                        donorIntent.putExtra("e", extraInfo);
                        donorIntent.putExtra("total", total);
                        donorIntent.putExtra("post", 8);
                        startActivity(donorIntent);

                    } else {
                        Toast.makeText(ListActivity.this, "You have crossed your FREE limit,Contact with us for more Space.", Toast.LENGTH_LONG).show();

                    }
                }

            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                Intent backIntent = new Intent(ListActivity.this, MainActivity.class);
                // finish() removes this screen from the back stack, so returning from MainActivity
                // does not come back here.
                finish();
                startActivity(backIntent);


            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                // Only the blood group drives the query; the selected group is also stored in
                // selectedGroup, which the map button then forwards.
                selectedDistrict = districtSpinner.getSelectedItem().toString();
                selectedGroup = bloodGroupSpinner.getSelectedItem().toString();
                // Position 0 is not accepted as a blood group. The spinner is reopened and the
                // progress dialog is closed, so the screen is not left blocked.
                if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ListActivity.this, "Invalid Blood Group ", Toast.LENGTH_SHORT).show();
                    bloodGroupSpinner.performClick();
                    progressDialog.dismiss();
                } else {
                    // Queries the DonorBgFinal index for that group and shows every record under
                    // it, always in random order.
                    DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal").child(selectedGroup);
                    groupRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            progressDialog.dismiss();
                            Toast.makeText(ListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            donors.clear();
                            for (DataSnapshot data : snapshot.getChildren()) {
                                GetterSetterUpdate obj = data.getValue(GetterSetterUpdate.class);
                                donors.add(obj);
                            }
                            progressDialog.dismiss();
                            Collections.shuffle(donors);

                            DonorAdapter donorAdapter = new DonorAdapter(ListActivity.this, donors);
                            donorList.setAdapter(donorAdapter);

                        }
                    });
                }
            }
        });

        donorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Options appear only in post type 8. The donor is taken from the shared list at
                // click time, so it matches the tapped row.
                if (postType == 8) {
                    GetterSetterUpdate selectedDonor = donors.get(position);
                    AlertDialog.Builder option = new AlertDialog.Builder(ListActivity.this);
                    option.setTitle("Select a option");
                    option.setIcon(R.drawable.bloodline_logo);
                    option.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting calling before leaving keeps onStart from reloading the list
                            // when the user comes back from the call screen.
                            calling = true;
                            Intent callingIntent = new Intent(ListActivity.this, CallingActivity.class);
                            callingIntent.putExtra("name", selectedDonor.getName());
                            callingIntent.putExtra("group", selectedDonor.getbG());
                            callingIntent.putExtra("district", selectedDonor.getDis());
                            callingIntent.putExtra("status", selectedDonor.getIs());
                            callingIntent.putExtra("phone", selectedDonor.getPhN());
                            callingIntent.putExtra("address", selectedDonor.getLoc());
                            callingIntent.putExtra("upazila", selectedDonor.getUpz());
                            callingIntent.putExtra("post", postType);
                            startActivity(callingIntent);
                        }
                    }).setNegativeButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The donor's getIs() value is passed as the status, which
                            // showUpdateDialog parses as a day count.
                            showUpdateDialog(selectedDonor.getId(), selectedDonor.getName(), selectedDonor.getDis(), selectedDonor.getbG(), selectedDonor.getPhN(), selectedDonor.getIs(), selectedDonor.getUpz(), selectedDonor.getLoc(), selectedDonor.getLat(), selectedDonor.getLon());
                        }
                    }).show();

                }


            }
        });


    }

    /**
     * onStart also runs right after onCreate, so in post type 8 the first launch loads twice.
     * Coming back from registration reloads the list to show any new donor, unless calling is
     * true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (postType == 8 && !calling)
            loadDonors();

    }

}
