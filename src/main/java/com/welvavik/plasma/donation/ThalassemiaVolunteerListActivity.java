/*
 * Shows a Firebase Realtime Database list of thalassemia patients or volunteers, chosen by the
 * "post" intent extra, and lets users search it, call an entry or remove their own. onCreate
 * points eleven DatabaseReference fields at one of two parallel path sets, reads preferences, then
 * fills the list through loadDonors. searchDonors replaces the list with the result of a district
 * prefix query. Both methods refill the shared donorList that the item click handler indexes by
 * list position. Admins get an edit dialog, the owner of a record gets a delete dialog, and other
 * signed-up users open CallingActivity, which for volunteers is limited to their listed hours.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class ThalassemiaVolunteerListActivity extends AppCompatActivity {

    /**
     * Filled from the intent in onCreate; searchDistrict and selectedGroup hold the last search
     * input.
     */
    String bloodGroup,country,searchDistrict,selectedGroup;
    ImageView backImage,searchImage;
    Button addButton;
    ListView listView;
    List<GetterSetterFinal> donorList;
    Spinner bloodGroupSpinner;
    EditText districtEditText;
    /**
     * Eleven index paths, all set in onCreate under the root that postType selects, and read by
     * DeleteConfirmListener through the activity.
     */
    DatabaseReference countryBgRef,bgCountryRef,countryRef,bgRef,memberRef,bgCountryBasicRef,
            mapCountryBgRef,mapBgCountryRef,mapCountryRef,mapBgRef,mapRef;
    /**
     * postType defaults to 1. Value 6 selects patients and 7 selects volunteers. Both counters are
     * reset at the start of every load.
     */
    int totalMemberCount=0,totalDonorCount=0,postType=1;
    ProgressDialog progressDialog;
    /**
     * reloadPending gates the reload in onStart. isAdmin is set only by loadAdminStatus.
     */
    Boolean reloadPending=false,isAdmin=false;
    /**
     * profileKey falls back to "0", which is one character long, so the sign-up length checks
     * below fail for a user with no saved profile.
     */
    String profileKey,savedPhone,phoneNumber;

    public void loadAdminStatus(){
        // A missing preference file or key yields false, so users are non-admin by default.
        SharedPreferences prefs=getSharedPreferences("admin",MODE_PRIVATE);
        isAdmin=prefs.getBoolean("admin",false);
    }

    public void loadProfilePrefs(){

        SharedPreferences prefs=getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        profileKey =prefs.getString("keyProfile","0");
        prefs.getString("profileLocation"," ");
        prefs.getString("profileName"," ");
        savedPhone =prefs.getString("profilePhoneNum"," ");

    }

    public void loadDonors(){

        // Counters restart at zero so the admin toast reports only this load.
        totalMemberCount=0;totalDonorCount=0;
        progressDialog.show();

        // A one-shot read of every child under memberRef. The listener is not kept, so later
        // database changes do not reach the list until loadDonors runs again.
        memberRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is cleared inside the callback rather than before the query, so the old
                // entries stay on screen until new data arrives.
                donorList.clear();

                for(DataSnapshot child : snapshot.getChildren()){

                    // Each child is mapped onto GetterSetterFinal by field name; totalMemberCount
                    // ends equal to the number of children.
                    GetterSetterFinal member=child.getValue(GetterSetterFinal.class);

                    donorList.add(member);
                    totalMemberCount++;

                }

                progressDialog.dismiss();

                // Admins see the children in reversed key order plus a count toast. Everyone else
                // gets a fresh random order on each load.
                if(isAdmin){
                    Collections.reverse(donorList);
                    if(isAdmin){
                        Toast.makeText(ThalassemiaVolunteerListActivity.this,"Total Member : "+totalMemberCount+"\n\nTotal Donor : "+
                                totalDonorCount,Toast.LENGTH_LONG).show();}}

                else Collections.shuffle(donorList);


                // The adapter is built over donorList itself, which keeps list positions equal to
                // donorList indexes for the item click handler.
                DonorListAdapter adapter =new DonorListAdapter(ThalassemiaVolunteerListActivity.this, donorList);
                listView.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(ThalassemiaVolunteerListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fills the list with members whose "dis" value starts with index. The group argument can
     * narrow that to one blood group.
     */
    public void searchDonors(final String index, final String group){

        totalMemberCount=0;totalDonorCount=0;
        progressDialog.show();

        Intent i= getIntent();
        country= i.getStringExtra("country");

        // Prefix search on the district name
        memberRef.orderByChild("dis").startAt(index).endAt(index + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                donorList.clear();

                for(DataSnapshot child : snapshot.getChildren()){


                    GetterSetterFinal member=child.getValue(GetterSetterFinal.class);
                    // A group label longer than three characters keeps every match. A shorter
                    // label such as "AB+" must equal the member's bG exactly.
                    if(group.length()>3 || member.getbG().equals(group)){
                        donorList.add(member);

                    }
                }
                progressDialog.dismiss();
                // Search results are always shuffled, admins included, unlike loadDonors.
                Collections.shuffle(donorList);
                DonorListAdapter adapter =new DonorListAdapter(ThalassemiaVolunteerListActivity.this, donorList);
                listView.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(ThalassemiaVolunteerListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Closes the progress dialog and offers sign-up. setCancelable(false) means only a button
     * closes it. "No" does nothing, and "Sign Up" opens RegisterActivity2 with first=onetime,
     * leaving this screen on the back stack.
     */
    public void showSignUpDialog() {

        progressDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(ThalassemiaVolunteerListActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Attention ! ");
        builder.setIcon(R.drawable.bloodline_logo);
        builder.setMessage("You have to SignUp in order to see the phone number");
        builder.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent(ThalassemiaVolunteerListActivity.this, RegisterActivity2.class);
                i.putExtra("first", "onetime");
                startActivity(i);
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    /**
     * Same sign-up offer as showSignUpDialog. The message depends on postType: 7 reads as
     * volunteer, any other value as patient. It does not touch the progress dialog.
     */
    public void showSignUpPrompt(){

        AlertDialog.Builder builder=new AlertDialog.Builder(ThalassemiaVolunteerListActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Attention ! ");
        builder.setIcon(R.drawable.bloodline_logo);
        if(postType==7) builder.setMessage("You have to SignUp in order to be a Volunteer !");
        else builder.setMessage("You have to SignUp in order to add Thalassemia Patient!");
        builder.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i=new Intent(ThalassemiaVolunteerListActivity.this, RegisterActivity2.class);
                i.putExtra("first","onetime");
                startActivity(i);
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    /**
     * Of the parameters, only id, country and bloodGroup are passed on. They go with the dialog,
     * which DeleteConfirmListener dismisses once the removals are issued.
     */
    public void showDeleteDialog(final String id,final String name,final String country,final String bloodGroup,
                                 final String phone, final String status,final String district,
                                 String address,final String lat, final String lon){

        AlertDialog.Builder builder=new AlertDialog.Builder(ThalassemiaVolunteerListActivity.this);
        View view= getLayoutInflater().inflate(R.layout.remove_volunteer,null);

        builder.setView(view);

        Button buttonBack=view.findViewById(R.id.buttonBack);
        Button buttonDelete=view.findViewById(R.id.buttonDelete);

        final AlertDialog dialog=builder.create();
        dialog.show();

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        buttonDelete.setOnClickListener(new AdminDeleteListener(this,country,bloodGroup,id,dialog));

    }

    /**
     * Admin edit dialog. The status row gets a fixed height and the date row is collapsed to zero,
     * so the date is hidden. Its delete button follows the same AdminDeleteListener path as
     * showDeleteDialog.
     */
    public void showUpdateDialog(String id,String name,String country,String bloodGroup,
                                 String phone, String status,String district,String address,
                                 String lat, String lon){

        AlertDialog.Builder builder=new AlertDialog.Builder(ThalassemiaVolunteerListActivity.this);
        View view= getLayoutInflater().inflate(R.layout.update_profile_layout_admin,null);

        builder.setView(view);

        LinearLayout layoutStatus=view.findViewById(R.id.layoutStatusUp);
        LinearLayout layoutDate=view.findViewById(R.id.layoutDateUp);
        LinearLayout.LayoutParams paramsStatus=(LinearLayout.LayoutParams)layoutStatus.getLayoutParams();
        LinearLayout.LayoutParams paramsDate=(LinearLayout.LayoutParams)layoutDate.getLayoutParams();

        // These heights are raw pixels, not dp, so the row's on-screen size varies with screen
        // density.
        paramsStatus.height=130;
        paramsDate.height=0;

        layoutStatus.setLayoutParams(paramsStatus);
        layoutDate.setLayoutParams(paramsDate);

        // A one-element array lets DatePickerOpener change a value that this dialog also holds.
        final int[] dateSelectState = {0};
        Button dateButton=view.findViewById(R.id.buttonDateUp);
        dateButton.setOnClickListener(new DatePickerOpener(this,dateSelectState,dateButton));

        Button buttonUpdate=view.findViewById(R.id.buttonUpdate);
        Button buttonDelete=view.findViewById(R.id.buttonDelete);

        final AlertDialog dialog=builder.create();
        dialog.show();

        Spinner spinnerStatus,spinnerBloodGroup;
        EditText editTextName,editTextPhone;

        spinnerStatus=view.findViewById(R.id.spinnerStatus);
        spinnerBloodGroup=view.findViewById(R.id.spinnerBloodGroupUp);
        editTextName=view.findViewById(R.id.editTextNameUp);
        editTextPhone=view.findViewById(R.id.editTextPhoneNumUp);

        buttonDelete.setOnClickListener(new AdminDeleteListener(this,country,bloodGroup,id,dialog));

    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thalassemia_volunteer_list);
        // Keeps the keyboard hidden on entry even though districtEditText is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Created before any load runs, because loadDonors and searchDonors both call show() on
        // it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        bloodGroupSpinner=findViewById(R.id.spinnerSelectedBloodGroup);
        districtEditText=findViewById(R.id.editTextDistrict);

        // If building the spinner adapter fails, only a toast is shown and setup continues.
        try{

            ArrayAdapter<CharSequence> adapter= ArrayAdapter.createFromResource(ThalassemiaVolunteerListActivity.this,
                    R.array.bloodGroup3,R.layout.spinneer_style);

            bloodGroupSpinner.setAdapter(adapter);

        }catch (Exception e){

            Toast.makeText(ThalassemiaVolunteerListActivity.this,"Invalid Blood Group !",Toast.LENGTH_SHORT).show();

        }

        searchImage=findViewById(R.id.imageViewSearch);
        backImage=findViewById(R.id.imageViewBack);
        addButton=findViewById(R.id.buttonAdd);

        listView=findViewById(R.id.listViewDonor);

        // Created once here. Later loads clear and refill this same list rather than replacing it.
        donorList=new ArrayList<>();

        Intent i=getIntent();
        postType=i.getIntExtra("post",1);
        bloodGroup=i.getStringExtra("group");
        country= i.getStringExtra("country");
        phoneNumber= i.getStringExtra("phoneNum");

        // A missing phone extra becomes a single space instead of null.
        if(phoneNumber==null) phoneNumber=" ";


        // Both branches set the same eleven fields to parallel paths under a different root,
        // Thalassemia or Volunteer. Loading, searching and deleting therefore run the same code
        // for patients and volunteers.
        if (postType == 6) {

            countryBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia" + "/" + "PatientCountryBg");
            bgCountryRef = FirebaseDatabase.getInstance().getReference("Thalassemia" + "/" + "PatientBgCountry");
            countryRef = FirebaseDatabase.getInstance().getReference("Thalassemia" + "/" + "PatientCountry");
            bgRef = FirebaseDatabase.getInstance().getReference("Thalassemia" + "/" + "PatientBg");
            memberRef = FirebaseDatabase.getInstance().getReference("Thalassemia" + "/" + "Patient");
            bgCountryBasicRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"BgCountryBasic");
            mapCountryBgRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"MapCountryBg");
            mapBgCountryRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"MapBgCountry");
            mapCountryRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"MapCountry");
            mapBgRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"MapBg");
            mapRef=FirebaseDatabase.getInstance().getReference("Thalassemia"+"/"+"Map");

        }else if(postType==7){

            // Only the volunteer list relabels the add button.
            addButton.setText("Be a Volunteer");

            countryBgRef = FirebaseDatabase.getInstance().getReference("Volunteer" + "/" + "MemberCountryBg");
            bgCountryRef = FirebaseDatabase.getInstance().getReference("Volunteer" + "/" + "MemberBgCountry");
            countryRef = FirebaseDatabase.getInstance().getReference("Volunteer" + "/" + "MemberCountry");
            bgRef = FirebaseDatabase.getInstance().getReference("Volunteer" + "/" + "MemberBg");
            memberRef = FirebaseDatabase.getInstance().getReference("Volunteer" + "/" + "Member");
            bgCountryBasicRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"BgCountryBasic");

            mapCountryBgRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"MapCountryBg");
            mapBgCountryRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"MapBgCountry");
            mapCountryRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"MapCountry");
            mapBgRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"MapBg");
            mapRef=FirebaseDatabase.getInstance().getReference("Volunteer"+"/"+"Map");


        }

        // Preferences are read before loadDonors so that isAdmin is already set when its callback
        // chooses between reversing and shuffling.
        loadProfilePrefs();
        loadAdminStatus();
        loadDonors();

        FloatingActionButton mapSearch=findViewById(R.id.mapSearch);
        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MapsActivityFinal receives the same post, group and country values this screen
                // received.
                Intent i=new Intent(ThalassemiaVolunteerListActivity.this,MapsActivityFinal.class);
                i.putExtra("post",postType);
                i.putExtra("group",bloodGroup);
                i.putExtra("country",country);
                startActivity(i);
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Preferences are re-read on each click, so a sign-up done after onCreate is seen
                // without restarting the screen.
                loadProfilePrefs();

                // A key longer than five characters counts as signed up. This screen finishes
                // before ThalassemiaActivity starts, so Back does not return here.
                if(profileKey.length()>5){

                    Intent i2=new Intent(ThalassemiaVolunteerListActivity.this, ThalassemiaActivity.class);
                    i2.putExtra("post",postType);

                    finish();
                    startActivity(i2);}
                else{
                    showSignUpPrompt();
                }


            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fades the icon as click feedback. MainActivity then opens and this screen
                // finishes, so a later visit rebuilds the list from scratch.
                view.startAnimation(new AlphaAnimation(1.0f, 0.2f));

                Intent i=new Intent(ThalassemiaVolunteerListActivity.this,MainActivity.class);
                finish();
                startActivity(i);
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(new AlphaAnimation(1.0f, 0.2f));

                searchDistrict=districtEditText.getText().toString().trim();
                selectedGroup=bloodGroupSpinner.getSelectedItem().toString().trim();


                // The district needs at least two characters, and the spinner must be past its
                // first entry, which is treated as no group chosen. Otherwise the spinner opens or
                // an error is shown.
                if(searchDistrict.length()>1){

                    if(bloodGroupSpinner.getSelectedItemPosition()!=0){

                        String tmp=searchDistrict.toUpperCase();
                        // Normalises the case for the case-sensitive prefix query: "rIVERside"
                        // becomes "Riverside".
                        searchDistrict=tmp.charAt(0)+searchDistrict.substring(1).toLowerCase();

                        searchDonors(searchDistrict,selectedGroup);}

                    else{

                        bloodGroupSpinner.performClick();
                        Toast.makeText(ThalassemiaVolunteerListActivity.this,"Invalid Search Input",Toast.LENGTH_LONG).show();

                    }


                }else{
                    districtEditText.setError("Invalid Search Input");
                    Toast.makeText(ThalassemiaVolunteerListActivity.this,"Invalid Search Input",Toast.LENGTH_LONG).show();

                }


            }
        });

        districtEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A trailing space triggers the search
                if(editable.toString().endsWith(" ") && editable.toString().trim().length()>=1){

                    // The trimmed length of at least 1 guarantees that charAt(0) below has a
                    // character. Unlike the search button, this path accepts a single letter and
                    // the spinner's first entry.
                    InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput hides the keyboard if it is showing and shows it otherwise.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                    searchDistrict=districtEditText.getText().toString().trim();
                    String tmp=searchDistrict.toUpperCase();
                    searchDistrict=tmp.charAt(0)+searchDistrict.substring(1).toLowerCase();
                    // The raw spinner label is passed, so its length decides whether searchDonors
                    // filters by group.
                    searchDonors(searchDistrict,bloodGroupSpinner.getSelectedItem().toString());



                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Clicks act only on patient and volunteer lists; position i indexes donorList
                // directly.
                if(postType==6 || postType==7){

                    final GetterSetterFinal donor= donorList.get(i);

                    String status=donor.getIs();

                    // Patients always show this fixed status in CallingActivity; volunteers show
                    // their stored availability.
                    if(postType==6) status="Thalassemia Patient";

                    if(isAdmin){
                        showUpdateDialog(donor.getId(),donor.getName(),donor.getCnty(),donor.getbG(),donor.getPhN(),
                                donor.getIs(),donor.getDis(),donor.getLoc(),donor.getLat(),donor.getLon());
                    }else{
                        Intent i1=new Intent(ThalassemiaVolunteerListActivity.this, CallingActivity.class);
                        i1.putExtra("name",donor.getName());
                        i1.putExtra("group",donor.getbG());
                        i1.putExtra("district",donor.getDis());
                        i1.putExtra("status",status);
                        i1.putExtra("phone",donor.getPhN());
                        i1.putExtra("address",donor.getLoc());
                        i1.putExtra("country",donor.getCnty());
                        i1.putExtra("post",postType);

                        loadProfilePrefs();


                        // Here the signed-in test is five characters or more, which is one shorter
                        // than the add button requires.
                        if(profileKey.length()>=5){
                            // A record whose E1 equals the saved phone belongs to this user, so a
                            // delete dialog opens instead of the call screen.
                            if(savedPhone.equals(donor.getE1())){

                                showDeleteDialog(donor.getId(),donor.getName(),donor.getCnty(),donor.getbG(),
                                        donor.getPhN(), donor.getIs(),donor.getDis(),donor.getLoc(),
                                        donor.getLat(),donor.getLon());

                            }else{

                                // Volunteers can be called only within their listed hours.
                                // Patients open CallingActivity at once.
                                if(postType==7){
                                    Calendar calendar=Calendar.getInstance();
                                    int hour24= calendar.get(Calendar.HOUR_OF_DAY);
                                    if(savedPhone.equals(donor.getE1())){
                                        showDeleteDialog(donor.getId(),donor.getName(),donor.getCnty(),donor.getbG(),
                                                donor.getPhN(), donor.getIs(),donor.getDis(),donor.getLoc(),
                                                donor.getLat(),donor.getLon());

                                    }else{

                                        // A value that is "Any Time" plus one final character
                                        // skips the hour check.
                                        if(!donor.getIs().substring(0,donor.getIs().length()-1).equals("Any Time")){

                                            // Availability holds a start and an end hour, each followed by an AM/PM marker
                                            int start=Integer.valueOf(donor.getIs().substring(0,2));
                                            // Worked example "09 PM - 02 AM": positions 0-1 give
                                            // start 9, positions 8-9 give finish 2, and positions
                                            // 3 and 11 hold the markers P and A.
                                            int finish=Integer.valueOf(donor.getIs().substring(8,10));

                                            // PM adds 12 except to 12, and 12 AM becomes 0, so
                                            // start becomes a 0-23 hour. In the example, start is
                                            // 21.
                                            if(donor.getIs().charAt(3)=='P') {

                                                if(start!=12) start+=12;

                                            }
                                            else if(start==12) start=0;

                                            // The end hour gets the same PM shift. Its AM case is
                                            // handled only in the overnight branch below.
                                            if(donor.getIs().charAt(11)=='P') {

                                                if(finish!=12) finish+=12;

                                            }
                                            // A PM start with an AM end crosses midnight. Finish
                                            // moves into the next day (2 becomes 26), and any hour
                                            // before the start shifts by 24 as well, so 1 AM reads
                                            // as 25 and falls within 21 to 26.
                                            if(donor.getIs().charAt(3)=='P' && donor.getIs().charAt(11)=='A') {
                                                if(finish==12) finish=0;
                                                finish=finish+24;
                                                if(hour24<start) hour24+=24;

                                            }

                                            // Both ends are inclusive and only whole hours are
                                            // compared, so a window ending at 2 still matches at
                                            // 2:59.
                                            if(hour24>=start && hour24<=finish){

                                                startActivity(i1);


                                            }else{
                                                Toast.makeText(ThalassemiaVolunteerListActivity.this,"Not Available at this Moment !",Toast.LENGTH_LONG).show();

                                            }

                                        }else{
                                            startActivity(i1);

                                        }

                                    }

                                }
                                else startActivity(i1);

                            }


                        }
                        else{
                            showSignUpDialog();
                        }

                    }}

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The reload runs only for postType 8 while no reload is pending. Types 6 and 7 load only
        // from onCreate.
        if(postType==8 && reloadPending==false ) loadDonors();

    }

}
