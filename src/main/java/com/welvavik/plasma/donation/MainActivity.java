/*
 * Home screen of a blood and plasma donation app. It builds a navigation drawer, a circular
 * blood-group menu and a grid of tiles, and most tiles and every blood-group slice check
 * connectivity (some also location readiness) before opening another screen. The user and donor
 * counters are first filled from SharedPreferences and later replaced by values read once from the
 * Firebase "Info" node. State is spread over several SharedPreferences files that later callbacks
 * read back, so the order of calls in onCreate and onStart matters. Location readiness arrives
 * through onLocationCheckDone into isReady, and update results through showUpdateDialog.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hitomi.cmlibrary.CircleMenu;
import com.hitomi.cmlibrary.OnMenuSelectedListener;

import location.status.checker.LocationStatusChecker;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives three callbacks: location readiness from LocationStatusChecker (started in
 * checkPermissions), drawer item selection (registered in setupToolbarAndViews) and update results
 * from UpdateChecker (started in onStart).
 */
public class MainActivity extends AppCompatActivity implements LocationStatusChecker.LocationStatusListener, NavigationView.OnNavigationItemSelectedListener, UpdateChecker.UpdateListener {
    /**
     * Logcat tag used by getAppVersion and the remote-config fetch.
     */
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    Button rateButton;
    /**
     * Created in onCreate and dismissed in onStart, so onStart depends on the onCreate assignment
     * having run first.
     */
    ProgressDialog loading;
    ImageView requestImage,feedImage,thalassemiaImage,donorImage,feedbackImage,volunteerImage;
    TextView totalUserText,totalDonorText,versionText,copyRightText,appNameText;
    /**
     * Points at the "Info" node; its TotalUser, TotalDonor and Cancel children are each read once
     * per onCreate.
     */
    DatabaseReference dbRef;

    /**
     * Bound in setupCircleMenu; onStart and loadDonorCounts both call openMenu on it, so it must
     * be assigned before either runs.
     */
    CircleMenu circleMenu;

    /**
     * timeState mirrors the "time" preference (1 until saveTimeReset writes 99999); tapTargetStep
     * counts prompts hidden during the walkthrough; screenWidth and screenHeight are pixel sizes
     * filled in by setupLayoutSizes.
     */
    int totalDonorCount = 0,totalUserCount = 0,timeState=1,tapTargetStep = 0,screenWidth,screenHeight;
    /**
     * language is set by loadLanguage; cancelAble keeps the last value fetched from the Cancel
     * node, while showUpdateDialog reads its own copy from preferences.
     */
    String language="EN",cancelAble="True";
    /**
     * isOnline starts true and changes only in checkNetwork; locationPermitted combines the stored
     * flag with the live permission; showTapTarget is read once per onCreate and not cleared
     * during the walkthrough.
     */
    boolean locationPermitted=false,isOnline=true,isAdmin=false,showTapTarget = false;
    /**
     * Order matters here: the language is read before the layout is built, the tap-target
     * preference is read before the first prompt, and the views are bound before loadDonorCounts
     * writes the counters and before onStart dismisses the dialog and opens the circle menu.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced by activity_main inside setupToolbarAndViews, so every view
        // looked up below comes from activity_main.
        setContentView(R.layout.content_main);
        loadLanguage();
        setupToolbarAndViews(language);
        loadTapTargetPref();
        // The walkthrough starts at the request tile; each time a prompt is hidden, the listener
        // in showTapTargetPrompt moves on to the next target.
        if (showTapTarget){
            showTapTargetPrompt(R.id.imageViewRequest,"Request","Make your Blood/Plasma Request");
        }

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference().child("Donor");

        // Firebase delivers these single-shot callbacks on the main thread after onCreate has
        // returned, so the TextViews assigned further down are bound by then and their text
        // overwrites the cached counts shown by loadDonorCounts.
        dbRef= FirebaseDatabase.getInstance().getReference("Info");
        dbRef.child("TotalUser").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The node is read as a String and parsed, so it holds the count as digit text;
                // the count is shown multiplied by 1.4 and truncated, for example "50" becomes 70
                // and "7" becomes 9 (9.8 cut down).
                String totalText = (String) dataSnapshot.getValue();
                totalUserCount = Integer.parseInt(totalText);
                totalUserText.setText(String.valueOf((int)(totalUserCount*1.4)));
            }
        });
        dbRef.child("TotalDonor").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Same conversion as the user total: a stored "120" is shown as 168.
                String totalText = (String) dataSnapshot.getValue();
                totalDonorCount = Integer.parseInt(totalText);
                totalDonorText.setText(String.valueOf((int)(totalDonorCount*1.4)));
            }
        });
        // Tile and counter views; each gets a click listener below, and the counters are also
        // written by loadDonorCounts and the two Firebase reads above.
        requestImage = findViewById(R.id.imageViewRequest);
        feedImage = findViewById(R.id.imageViewFeed);
        thalassemiaImage = findViewById(R.id.imageView1);
        donorImage = findViewById(R.id.imageView4);
        volunteerImage = findViewById(R.id.imageViewVolunteer);
        feedbackImage = findViewById(R.id.imageViewFeedback);
        totalUserText = findViewById(R.id.textViewTotalUser);
        totalDonorText = findViewById(R.id.textViewTotalDonor);
        versionText = findViewById(R.id.textViewVersion);
        appNameText = findViewById(R.id.textViewAppName);
        copyRightText = findViewById(R.id.textViewCopyRight);
        rateButton = findViewById(R.id.buttonRate);

        // getAppVersion removes letters and hyphens, so a versionName such as "1.2.0-beta" is
        // shown as "1.2.0".
        versionText.setText("Version : "+getAppVersion(getApplicationContext()));

        copyRightText.setText("Copyright © 2020"+"-"+Calendar.getInstance().get(Calendar.YEAR)+" | "+"Example Studio");

        // Built here so onStart can dismiss it; a touch outside does not cancel it.
        loading=new ProgressDialog(MainActivity.this);
        loading.setMessage("Loading...");
        loading.setCanceledOnTouchOutside(false);

        // loadProfile refreshes isAdmin, loadDonorCounts fills the counters from the cache, and
        // fetchCancelStatus stores the remote Cancel value that showUpdateDialog reads later.
        loadProfile();
        loadDonorCounts();
        fetchCancelStatus();
        requestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the tapped view from full to 20% opacity as touch feedback.
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                // isOnline is recomputed on every tap, so any change in connection since the last
                // check is taken into account.
                checkNetwork();
            if (isOnline){
                Intent intent = new Intent(MainActivity.this, RequestActivity.class);
                // checkPermissions may request location permission and start a status check, but
                // both flags are read right after it returns, so the screen opens only if both
                // were already true or were set before checkPermissions returned.
                checkPermissions();
            if (isReady){
            if (locationPermitted){
                MainActivity.this.startActivity(intent);
            }
            }
        }else {
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });
        feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
            if (isOnline){
                Intent intent = new Intent(MainActivity.this, RequestListActivity.class);
                // Same checks as the request tile, with "post" set to 2 for RequestListActivity.
                intent.putExtra("post",2);
                checkPermissions();
            if (isReady){
            if (locationPermitted){
                MainActivity.this.startActivity(intent);
            }
            }
        }else {
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });
        totalUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
            if (isOnline){
                Intent intent = getIntent();
                String pass = intent.getStringExtra("pass");
                Intent intent2 = new Intent(MainActivity.this, ListActivity.class);
                intent2.putExtra("pass", pass);
        }else {
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });
        totalDonorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
            if (isOnline){
                Intent intent = getIntent();
                String pass = intent.getStringExtra("pass");

                Intent intent1 = new Intent(MainActivity.this, ListActivity.class);
                intent1.putExtra("pass", pass);
        }else {
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });

        // This dialog never calls saveRatingDone, so a rating given here does not turn off the
        // rating prompt in onBackPressed.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));

                AlertDialog.Builder ratingAlert = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View ratingView = inflater.inflate(R.layout.rating_dialog_layout, null);
                ratingAlert.setView(ratingView);
                ratingAlert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RatingBar ratingBar = ratingView.findViewById(R.id.ratingBarD);

                        // A rating of 4.5 or more opens the store listing; any lower value,
                        // including 0 when no star is set, shows a toast and opens
                        // FeedBackActivity.
                        if (ratingBar.getRating()>=4.5){
                            String url="https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation";
                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            MainActivity.this.startActivity(intent);
                        }else {
                            Toast.makeText(MainActivity.this, "Thanks For Your Rating. Your Rating is : " + ratingBar.getRating(), Toast.LENGTH_LONG).show();
                            Intent intent3 = new Intent(MainActivity.this, FeedBackActivity.class);
                            MainActivity.this.startActivity(intent3);
                        }
                    }
                });
                ratingAlert.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                ratingAlert.create().show();

            }
        });

        // The donor tile needs only a connection, not location readiness.
        donorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
                if (isOnline){
                    Intent intent = new Intent(MainActivity.this, PrivateDonorActivity.class);
                    MainActivity.this.startActivity(intent);
                }else {
                    Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
                    snackbar.setAction("Action",null);
                    snackbar.show();
                    Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                }

            }
        });
        feedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                // No connection or location check here; "activityType" picks the feedback mode,
                // and onNavigationItemSelected passes "ContactUs" for the other mode.
                intent.putExtra("activityType", "GetterSetterFeedBack");
                MainActivity.this.startActivity(intent);

            }
        });
        thalassemiaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
            if (isOnline){
                Intent intent = new Intent(MainActivity.this, ThalassemiaVolunteerListActivity.class);
                // The thalassemia and volunteer tiles open the same activity and differ only in
                // the "post" extra: 6 here and 7 in the volunteer listener.
                intent.putExtra("post", 6);
                checkPermissions();
            if (isReady){
            if (locationPermitted){
                MainActivity.this.startActivity(intent);
            }
            }
        }else {
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });
        volunteerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                checkNetwork();
            if (isOnline){
                Intent intent = new Intent(MainActivity.this, ThalassemiaVolunteerListActivity.class);
                intent.putExtra("post",7);
                checkPermissions();
            if (isReady){
            if (locationPermitted){
                MainActivity.this.startActivity(intent);
            }
            }
        }else{
            Snackbar snackbar=Snackbar.make(view,"No Internet Connection !",Snackbar.LENGTH_LONG); //Snackbar Notification
            snackbar.setAction("Action",null);
            snackbar.show();
            Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
            }
        });
    }

    //Setup Toolbar and Views
    private void setupToolbarAndViews(String lang) {
        // The default locale and resource configuration are set to English before setContentView,
        // so the layout inflated next resolves English resources.
        Locale myLocale = new Locale("EN");
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Replaces the content_main layout set in onCreate; every later findViewById call resolves
        // against this layout.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An exception in any of these four steps is caught silently and skips the steps after it,
        // but the drawer setup below still runs.
        try {
            checkNetwork();
            setupLayoutSizes();
            setupCircleMenu();
            loadAdminStatus();
        } catch (Exception e) {
        }
        // The toggle links the toolbar's home button to the drawer, and syncState draws the
        // indicator for the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    //Get app version
    private String getAppVersion(Context context) {
        String result = null;
        try {
            // Flag 0 asks for no extra package data, since only versionName is needed.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pInfo.versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the error is logged and null is returned.
            Log.e(LOG_TAG, "Some thing wrong !");
        }
        return result;
    }

    //OpenUrl
    private void openUrl(String url) {
        // FLAG_ACTIVITY_NEW_TASK lets the target app open in its own task; the update dialog's
        // Update buttons use this method.
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.this.startActivity(intent);
    }

    //saveDate method
    public void saveDate(){
        SharedPreferences sharedPrefs =
                getSharedPreferences("date",
                        MODE_PRIVATE);

   // Stores the day of the year (1 to 366) from the device calendar; onStart calls this only while
   // the "time" preference still holds 1, which is the first start after install or after app data
   // is cleared.
   int datetime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("day",datetime);
        prefsEditor.apply();
    }

    //loadTimeState method
    public void loadTimeState(){
        SharedPreferences sharedPrefs =
                getSharedPreferences("time",
                        MODE_PRIVATE);
        // Defaults to 1 when never written; saveTimeReset writes 99999 on every onStart, so only
        // the first onStart ever reads 1.
        timeState  = sharedPrefs.getInt("time",1);
    }

    //showTapTargetPrompt method
    public void showTapTargetPrompt(int targetView, String tittle, String content){
                    // Each call builds one prompt; the chain continues from the hide listener,
                    // which calls this method again with the next target, so only one prompt is
                    // visible at a time.
                    MaterialTapTargetPrompt.Builder tapPrompt = new MaterialTapTargetPrompt.Builder(this);
                    tapPrompt.setTarget(findViewById(targetView));
                    tapPrompt.setPrimaryText(tittle);     //set prompt text
                    tapPrompt.setSecondaryText(content);
                    tapPrompt.setBackgroundColour(Color.parseColor("#D12053"));
                    tapPrompt.setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePromptComplete() {

                        }

                        @Override
                        public void onHidePrompt(@NonNull MotionEvent motionEvent, boolean b) {
                            // tapTargetStep is shared across the whole chain: hiding the request
                            // prompt makes it 1 and shows the feed prompt, then steps 2 to 5 show
                            // thalassemia, volunteer, donor and feedback in that order.
                            tapTargetStep++;
                            if (tapTargetStep==1){
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.imageViewFeed,"Feed","See the post of Blood/Plasma Request");
                                }
                            }
                            if (tapTargetStep==2){
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.imageView1,"Thalassemia","Find out nearest Thalassemia Patient");
                                }
                            }
                            if (tapTargetStep==3){
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.imageViewVolunteer,"Volunteer","Find out the nearest Volunteer");
                                }
                            }
                            if (tapTargetStep==4){
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.imageView4,"MyDonor","Create password protected Donor Database of your Organization");
                                }
                            }
                            if (tapTargetStep==5){
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.imageViewFeedback,"Feedback","Give us feedback about your Experience");
                                }
                            }
                            // At step 6 the walkthrough is marked done in preferences before the
                            // final circle-menu prompt is shown, so later launches skip it. Hiding
                            // that prompt raises the step to 7, which matches no branch and ends
                            // the chain.
                            if (tapTargetStep==6){
                                saveTapTargetDone();
                                if (showTapTarget){
                                    showTapTargetPrompt(R.id.circle_menu,"Plasma/Blood","Find out nearest Plasma/Blood Donor");
                                }
                            }
                        }
                    });
                    tapPrompt.show();
    }

    //showUpdateDialog method
    @Override
    public void showUpdateDialog(final String url) {
        // Called by UpdateChecker after the check started in onStart; url is what the Update
        // button opens.
        AlertDialog ad;
        SharedPreferences prefs = getSharedPreferences("myKey", MODE_PRIVATE);
        // This local reads the value saved by fetchCancelStatus, not the field. Because that fetch
        // is asynchronous, it may still hold the value saved on an earlier launch, and "True" is
        // used when nothing has been saved.
        String cancelAble = prefs.getString("CancelAble", "True");

    // "False" forces the update: the dialog cannot be dismissed with back or an outside touch, and
    // declining sends the user to the home screen.
    if (cancelAble.equals("False")){
        ad = new AlertDialog.Builder(this)
            .setTitle("TIME TO UPDATE !")
            .setMessage("New version of "+ "\"PlasmaLife\""+" is available now. Please update the latest version for more features & better performance ")
            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    openUrl(url);
                }
            }).setCancelable(false)
            .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Launching the home intent moves the app to the background without finishing
                    // this activity.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            })
            .create(); }
    else if (cancelAble.equals("Maintenance")){
        // "Maintenance" shows a dialog that cannot be dismissed, and its only button sends the
        // user to the home screen.
        ad = new AlertDialog.Builder(this)
                .setTitle("Time To Maintenance !")
                .setMessage("Don't be worried , We are taking a short maintenance break.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }).setCancelable(false)
                .create(); }
    else    ad = new AlertDialog.Builder(this)
            .setTitle("TIME TO UPDATE !")
            .setMessage("New version of "+ "\"PlasmaLife\""+" is available now. Please update the latest version for more features & better performance ")
            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    openUrl(url);
                }
            }).setCancelable(true)
            .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .create();

        ad.show();
    }

    //Navigation Item Selected Listener
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch only builds an intent; the shared tail starts it and closes the drawer,
        // while an unknown id just closes the drawer.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_profile){
            intent = new Intent(this, ProfileActivityFinal.class);
        }else if (id == R.id.nav_admin){
            intent = new Intent(this, AdminLogin.class);
        }else if (id == R.id.nav_share){
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            String shareBody="https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation";
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser wraps the send intent so the user picks the target app every time.
            intent= Intent.createChooser(intent, "Share via");
        }else if (id == R.id.nav_send){
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation"));
        }else if (id == R.id.nav_about){
            intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", "https://profile.example/about");
        }else if (id == R.id.privacy_policy){
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing"));
        }else if (id == R.id.feedback){
            intent = new Intent(this, FeedBackActivity.class);
            intent.putExtra("activityType", "GetterSetterFeedBack");
        }else if (id == R.id.nav_contactUs){
            intent = new Intent(this, FeedBackActivity.class);
            intent.putExtra("activityType", "ContactUs");
        }else{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        startActivity(intent);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Set from what the location status check reports back
    boolean isReady =false;
    /**
     * LocationStatusChecker reports its result here, and the click handlers read the stored flag
     * after their own checkPermissions call. A new check is started only while the flag is false.
     */
    @Override
    public void onLocationCheckDone(boolean isReady) {
        this.isReady =isReady;
    }
    public void checkNetwork(){
        // Only Wi-Fi and mobile networks are checked; if the manager is null, isOnline keeps its
        // previous value, which is true at start.
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isWifiConnected = wifi != null && wifi.isConnected();
            boolean isDataConnected = dataNetwork != null && dataNetwork.isConnected();
            // For example, Wi-Fi off with mobile data connected gives true, and both disconnected
            // gives false.
            isOnline = isWifiConnected || isDataConnected;
        }
    }
    public void checkPermissions(){
        // The stored flag and the live permission must both hold for locationPermitted to start
        // out true.
        loadLocationPermission();
        if (!locationPermitted){
            // The system request (code 101) is made only when both fine and coarse location are
            // denied; if either one is granted, the flag is set and saved without asking.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.
                                permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
            else {
                locationPermitted = true;
                saveLocationPermission();
            }
        }
        // A readiness check is started only while isReady is false.
        if (!isReady){
            // The result is delivered to onLocationCheckDone
            LocationStatusChecker checker=new LocationStatusChecker(this);
            checker.check();}
    }
    private void setupCircleMenu(){
        circleMenu = findViewById(R.id.circle_menu);
        // The eight sub-menus are added in a fixed order, and onMenuSelected receives the index of
        // the chosen one; the switch below maps index 0 to 7 onto O+, O-, A+, A-, AB+, AB-, B+ and
        // B-.
        circleMenu.setMainMenu(Color.parseColor("#FF001E"), R.mipmap.icon_home,
                R.mipmap.icon_cancel)
                .addSubMenu(Color.parseColor("#4890C2"), R.mipmap.circle_op)
                .addSubMenu(Color.parseColor("#4A97CC"), R.mipmap.circle_on)
                .addSubMenu(Color.parseColor("#6AC7D4"), R.mipmap.circle_ap)
                .addSubMenu(Color.parseColor("#71AEC5"), R.mipmap.circle_an)
                .addSubMenu(Color.parseColor("#62C2E4"), R.mipmap.circle_abp)
                .addSubMenu(Color.parseColor("#45B37E"), R.mipmap.circle_abn)
                .addSubMenu(Color.parseColor("#6AD483"), R.mipmap.circle_bp)
                .addSubMenu(Color.parseColor("#6AC7D4"), R.mipmap.circle_bn)
                .setOnMenuSelectedListener(new OnMenuSelectedListener() {
                    @Override
                    public void onMenuSelected(int index) {
                        Intent intentPlasma;
                    // Every case runs the same steps and differs only in the "group" extra; when
                    // location is not ready or not permitted, the menu is reopened so the user can
                    // choose again.
                    switch (index){
                        case 0:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "O+");
                                // The "pass" extra from the intent that started this activity is
                                // passed on unchanged, and is null if that intent had none.
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "O-");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 2:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "A+");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 3:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "A-");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 4:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "AB+");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }
                            else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 5:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "AB-");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 6:
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "B+");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 7 :
                            checkNetwork();
                            if (isOnline){
                                intentPlasma = new Intent(MainActivity.this, DistrictActivity.class);
                                intentPlasma.putExtra("group", "B-");
                                intentPlasma.putExtra("pass", getIntent().getStringExtra("pass"));
                                checkPermissions();
                                if (isReady){
                                    if (locationPermitted){
                                        MainActivity.this.startActivity(intentPlasma);}
                                    else circleMenu.openMenu();
                                }else circleMenu.openMenu();
                            }else {
                                Toast.makeText(MainActivity.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                            }
                            break;
                    }            }
                });
    }

    //loadAdminStatus method
    public void loadAdminStatus(){
        SharedPreferences sharedPrefs =
                getSharedPreferences("admin",
                        MODE_PRIVATE);
        // Defaults to false when the admin flag has never been stored.
        isAdmin  = sharedPrefs.getBoolean("admin",false);
}

    //fetchCancelStatus method
    public void fetchCancelStatus(){
        // onCancelled does nothing, so on an error the value saved earlier stays in place.
        dbRef.child("Cancel").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {            }
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Kept in the field and saved under "CancelAble" in the "myKey" file, where
                // showUpdateDialog reads it.
                cancelAble = (String) dataSnapshot.getValue();
                saveCancelAble(cancelAble);
       }
        });
    }

    //loadLocationPermission method
    public void loadLocationPermission(){
        SharedPreferences prefs = getSharedPreferences("location", Context.MODE_PRIVATE);
        // Both must be true: revoking the permission in system settings makes this false even
        // while the stored flag is still true.
        locationPermitted = prefs.getBoolean("permission",false) && LocationStatusChecker.isPermissionGranted(getApplicationContext());
    }

    //loadLanguage method
    public void loadLanguage(){
        SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
        // "BD" is used when no language has been stored.
        language = prefs.getString("language","BD");      }

    public void loadProfile(){
        // Reads the stored profile, using "0" for each missing field, then refreshes isAdmin
        // through loadAdminStatus.
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        String keyProfile = prefs.getString("keyProfile", "0");
        String profileName = prefs.getString("profileName", "0");
        String profileCountry = prefs.getString("profileCountry", "0");
        String profileLocation = prefs.getString("profileLocation", "0");
        String profileLat = prefs.getString("profileLat", "0");
        String profileLon = prefs.getString("profileLon", "0");
        String profileBloodGroup = prefs.getString("profileBloodGroup", "0");
        String profilePhoneNum = prefs.getString("profilePhoneNum", "0");
        String profileStatus = prefs.getString("profileStatus", "0");
        String profileDistrict = prefs.getString("profileDistrict", "0");
        String profilePasswird = prefs.getString("profilePasswird", "0");
        loadAdminStatus();
        if (isAdmin){

        }else {

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it show the rating
        // prompt or go to the home screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            SharedPreferences prefs = getSharedPreferences("myKey", Context.MODE_PRIVATE);
            // 99999 is the default when "Check" was never written; saveRatingDone writes 1, so
            // after one rating is submitted, back goes straight to the home screen.
            int isFine=prefs.getInt("Check",99999);
            if (isFine==99999) {
                final AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                final View ratingView = inflater.inflate(R.layout.rating_dialog_layout, null);
                exitAlert.setView(ratingView);
                exitAlert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RatingBar ratingBar = ratingView.findViewById(R.id.ratingBarD);
                        if (ratingBar.getRating() >= 4.5) {
                            String url = "https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            MainActivity.this.startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, "Thanks For Your Rating. Your Rating is : " + ratingBar.getRating(), Toast.LENGTH_LONG).show();
                            Intent intent3 = new Intent(MainActivity.this, FeedBackActivity.class);
                            MainActivity.this.startActivity(intent3);
                        }
                        // Only a rating above zero is remembered, so submitting with no stars
                        // brings the prompt back on the next back press.
                        if (ratingBar.getRating()>0.0)
                        saveRatingDone();
                    }

                });
                // Exit sends the user to the home screen without finishing the activity.
                exitAlert.setNegativeButton("Exit   ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);                    }
                });
                exitAlert.create().show();
            }else{
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);}
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch either builds an intent for the shared startActivity at the end or returns
        // early.
        int id = item.getItemId();
        Intent intent=null;
        if (id == R.id.facebook){
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/groups/example-group/"));
        }else if (id == R.id.profile){
            // The profile item starts its own activity and returns the superclass result instead
            // of using the shared tail.
            Intent intent3 = new Intent(MainActivity.this, ProfileActivityFinal.class);
            startActivity(intent3);
            return super.onOptionsItemSelected(item);
        }
        else if (id == R.id.rateapp){
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation"));
        }else if (id ==R.id.moreapp){
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        }
        else  if (id == R.id.share){
            intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            String shareBody="https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation";
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent= Intent.createChooser(intent, "Share via");
        } else  if (id == R.id.signout){
            // Sign-out overwrites the stored profile with placeholder values, finishes this
            // activity and then opens SplashActivity through the shared tail.
            saveProfile("0"," "," "," "," ","+880"," ");
            intent = new  Intent(this, SplashActivity.class);
            finish();
        }
        else if (id==R.id.exit){

            // Exit builds a home-screen intent, so the app goes to the background rather than
            // closing.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           }else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }


    @Override
    protected void onStart() {
        // Runs on every start, including returns from other screens, so the steps below repeat
        // each time.
        super.onStart();
        // Needs loading and circleMenu from onCreate; opening the menu on each start shows the
        // blood-group slices without an extra tap.
        loading.dismiss();
        circleMenu.openMenu();
        // The date is saved only while timeState is 1, and saveTimeReset then writes 99999. For
        // example, the first start after install reads 1 and saves the day, and every later start
        // reads 99999 and skips it.
        loadTimeState();
        if (timeState==1){
            saveDate();
        }
        saveTimeReset();
        // UpdateChecker reports back through showUpdateDialog, which this activity implements.
        UpdateChecker.Builder info = UpdateChecker.with(this);
        info.setListener(this);
        info.check();
        setupRemoteConfig();
    }

    @TargetApi(9)
    public void loadTapTargetPref(){
        SharedPreferences sharedPreferences = getSharedPreferences("TapTarget", MODE_PRIVATE);
        // Defaults to true, so the walkthrough shows on every launch until saveTapTargetDone
        // writes false.
        showTapTarget = sharedPreferences.getBoolean("tapTarget", true);
    }
    //RemoteConfig
    public void setupRemoteConfig(){
        // The defaults supply the three force-update keys until a fetch succeeds.
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("force_update_required", Boolean.FALSE);
        parameters.put("force_update_current_version", "1.0.1");
        parameters.put("force_update_store_url",
                "https://play.google.com/store/apps/developer?id=Example+Studio");
        config.setDefaults(parameters);
        // With 5 seconds as the minimum interval, a new server fetch is allowed once cached values
        // are older than that; fetched values are activated only when the task succeeds.
        config.fetch(5L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(LOG_TAG, "remote config is fetched.");
                            config.activate();
                        }
                    }
                });
    }

    public void loadDonorCounts(){
        // Opens the circle menu and refreshes isOnline before filling in the counters.
        circleMenu.openMenu();
        checkNetwork();
        SharedPreferences prefs = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        // Cached counts are shown as stored, without the 1.4 scaling used for the Firebase values.
        // A donor count of 0, the default, shows "..." in both fields. Cached values of 40 donors
        // and 90 users show "40" and "90" until the Firebase reads return and replace them with 56
        // and 126.
        totalDonorCount = prefs.getInt("totalDonor1", 0); //0 is the default value.
        totalUserCount = prefs.getInt("totalUser1", 0 ); //0 is the default value.
        if (totalDonorCount == 0){
            totalUserText.setText("...");
            totalDonorText.setText("...");}
        else {
            totalUserText.setText(String.valueOf(totalUserCount));
            totalDonorText.setText(String.valueOf(totalDonorCount));
        }
    }
    public void setupLayoutSizes(){
        // Sizes are the default display's pixels. On a 1080 by 1920 screen the three grids get 384
        // px each, the second layout 800, the capability layout 720 and the sixth layout 270, all
        // 1080 wide.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        GridLayout grid = findViewById(R.id.mainGrid);
        LinearLayout linearLayout2=findViewById(R.id.secondLayout);
        GridLayout scndGrid = findViewById(R.id.mainGrid2);
        GridLayout thrdGrid = findViewById(R.id.thirdLayout);
        LinearLayout linearLayout5 = findViewById(R.id.capabilityLayout);
        LinearLayout linearLayout6 = findViewById(R.id.sixthLayout);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        ViewGroup.LayoutParams params2 = linearLayout2.getLayoutParams();
        ViewGroup.LayoutParams params3 = scndGrid.getLayoutParams();
        ViewGroup.LayoutParams params4 = thrdGrid.getLayoutParams();
        ViewGroup.LayoutParams params5 = linearLayout5.getLayoutParams();

        ViewGroup.LayoutParams params6 = linearLayout6.getLayoutParams();

        params.width = screenWidth;
        params.height = screenHeight / 5;
        grid.setLayoutParams(params);

        params2.width = screenWidth;
        params2.height =  (int)(screenHeight/2.4);
        linearLayout2.setLayoutParams(params2);

        params3.width = screenWidth;
        params3.height = screenHeight / 5;
        scndGrid.setLayoutParams(params3);

        params4.width = screenWidth;
        params4.height = screenHeight / 5;
        thrdGrid.setLayoutParams(params4);

        params5.width = screenWidth ;
        // This height follows the width rather than the screen height, so the block keeps a 3:2
        // shape on any screen.
        params5.height = (int)(screenWidth/1.5) ;
        linearLayout5.setLayoutParams(params5);

        params6.width = screenWidth ;
        // The height is a quarter of the width just set, which gives a 4:1 strip.
        params6.height = params6.width / 4 ;
        linearLayout6.setLayoutParams(params6);
    }

    //saveCancelAble method
    public void saveCancelAble(String Cancelable){
        // Written to the "myKey" file that showUpdateDialog reads when choosing its dialog.
        SharedPreferences.Editor editor = getSharedPreferences("myKey", Context.MODE_PRIVATE).edit();
        editor.putString("CancelAble", Cancelable);
        editor.apply();
    }

    //saveLocationPermission method
    public void saveLocationPermission(){
        // Saves the current flag; checkPermissions calls this only right after setting the flag to
        // true.
        SharedPreferences.Editor editor = getSharedPreferences("location", MODE_PRIVATE).edit();
        editor.putBoolean("permission",locationPermitted);
        editor.apply();
    }
    //Save Time Reset
    public void saveTimeReset(){
        // 99999 differs from the default of 1 read by loadTimeState, and that difference is what
        // stops saveDate after the first start.
        SharedPreferences.Editor editor = getSharedPreferences("time", MODE_PRIVATE).edit();
        editor.putInt("time",99999);
        editor.apply();
    }

    /**
     * Writes seven of the profile keys that loadProfile reads; profileCountry, profileLat,
     * profileLon and profilePasswird are left unchanged.
     */
    public void saveProfile(String keyProfile,String profileName,String profileDistrict,String profileLocation,String profileBloodGroup,String profilePhoneNum,String profileStatus){
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putString("keyProfile",keyProfile);
        editor.putString("profileName",profileName);
        editor.putString("profileDistrict",profileDistrict);
        editor.putString("profileLocation",profileLocation); //value to store
        editor.putString("profileBloodGroup",profileBloodGroup); //value to store
        editor.putString("profilePhoneNum",profilePhoneNum); //value to store
        editor.putString("profileStatus",profileStatus); //value to store
        editor.apply();
    }

    /**
     * Writing 1 replaces the 99999 default checked in onBackPressed, which turns off the exit
     * rating prompt.
     */
    public void saveRatingDone(){
        SharedPreferences.Editor editor = getSharedPreferences("myKey", MODE_PRIVATE).edit();
        editor.putInt("Check",1);
        editor.apply();
    }
    /**
     * Writing false makes loadTapTargetPref return false on the next onCreate; the walkthrough
     * that is running now is not affected.
     */
    @TargetApi(9)
    public void saveTapTargetDone(){
        SharedPreferences.Editor editor = getSharedPreferences("TapTarget", MODE_PRIVATE).edit();
        editor.putBoolean("tapTarget",false);
        editor.apply();
    }
}
