/*
 * Shows records from a Firebase Realtime Database as markers on a Google map and reacts when the
 * user taps a marker's info window. onCreate reads the mode from the "post" intent extra, loads
 * saved profile values and sets the starting coordinates. onMapReady then either draws one marker
 * for a single post, or reads one database node once and adds a blood-group icon for each record
 * before centering the camera. A tap opens the dialer with the marker title, shows a toast for a
 * managed or cancelled post, or, in modes 1, 6 and 7, loads that record and opens CallingActivity
 * when a profile key is saved. Several string fields are shared between the read callbacks and the
 * click handler.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import location.status.checker.LocationStatusChecker;

/**
 * Serves as the map-ready callback, a LocationListener and the listener for LocationStatusChecker
 * results, so all three kinds of callback reach this one instance and share its fields.
 */
public class MapsActivityFinal extends FragmentActivity implements OnMapReadyCallback, LocationListener, LocationStatusChecker.LocationStatusListener {

    /**
     * Set only in onMapReady; showPostMarker and the marker loop both draw on it, so they must run
     * after the map is ready.
     */
    private GoogleMap map;
    /**
     * location, longitude and latitude are overwritten for every record in the read loop, so
     * afterwards they hold the last record's values. name through status are filled by
     * loadCallerDetails and then handed to CallingActivity.
     */
    String location, longitude, latitude, bloodGroup, name, country, district, phone, address,status;
    LocationManager locationManager;
    Location lastLocation;
    /**
     * Camera center for the multi-marker view. onLocationChanged sets it from the last known
     * location or, when there is none, from the saved profile coordinates.
     */
    double currentLongitude, currentLatitude;
    /**
     * Shown before each database read and dismissed in both the success and the cancel callback,
     * so a failed read does not leave the spinner up.
     */
    ProgressDialog progressDialog;
    /**
     * mapQuery is the node read for markers. callerQuery is the single record read after a marker
     * tap, and it is assigned only for modes 1, 6 and 7.
     */
    DatabaseReference mapQuery, callerQuery;
    LocationStatusChecker locationHelper;
    /**
     * permissionGranted holds the last result from onLocationCheckDone. onCreate reads the last
     * known location only when both flags are true.
     */
    boolean locationNeeded = true, permissionGranted = false;
    /**
     * Filled by loadProfilePrefs as strings with "0" as the default. profileLat and profileLon
     * back the camera center when no location is known, and profileKey gates the caller details.
     */
    String profileKey, profileLat, profileLon;

    /**
     * Read from the "post" intent extra with 1 as the default. Besides the values above, 6 reads
     * Thalassemia/Patient and 7 reads Volunteer/Member.
     */
    int postMode = 0;  /*  1 for donor search , 2 for posting on map*/

    /**
     * Fills the map according to postMode once it is ready, then installs the info-window click
     * handler used in every mode. Single-post mode draws one marker from intent extras; every
     * other case reads one database node once and maps each record to a marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        DatabaseReference query;

        // Post extras must be loaded before postCount is tested. In other modes the && below stops
        // before postCount is read, and it stays null.
        if (postMode == 2) {
            loadPostExtras();
        }

        // A postCount of "One" shows only the post passed in the intent, without reading the
        // database.
        if (postMode == 2 && postCount.equals("One")) {
            progressDialog.show();
            showPostMarker();
        } else {
            // Used only as the child key under DonorDetails/MapBg, so the donor read is already
            // limited to one blood group.
            String selectedGroup = getIntent().getStringExtra("group");

            // Chooses the node by mode: 6 reads patients, 7 reads volunteers, 2 with "Many" reads
            // all posts, and any other mode reads the donors of the selected group.
            if (postMode == 6) {
                query = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
            } else if (postMode == 7) {
                query = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
            } else if (postMode == 2 && postCount.equals("Many")) {
                query = FirebaseDatabase.getInstance().getReference("Post/All");
            } else
                query = FirebaseDatabase.getInstance().getReference("DonorDetails/MapBg").child(selectedGroup);

            mapQuery = query;

            progressDialog.show();

            // Mode 2 reads at most the last 200 posts and other modes the last 10000 records.
            // limitToLast counts from the end of the node's default key order.
            int top;
            if (postMode != 2) {
                top = 10000;
            } else {
                top = 200;
            }
            // A single-value read returns the node once, so later database changes add no markers
            // while this screen stays open.
            mapQuery.limitToLast(top).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child becomes at most one marker. A record is skipped when it lacks
                    // usable coordinates or has a group outside the switch cases.
                    for (DataSnapshot markerSnapshot : dataSnapshot.getChildren()) {
                        // Maps the child onto GetterSetterFinal; the values used below come from
                        // its getters.
                        GetterSetterFinal dataValues = markerSnapshot.getValue(GetterSetterFinal.class);
                        String bloodGroup;
                        location = dataValues.getLoc();
                        longitude = dataValues.getLon();
                        latitude = dataValues.getLat();
                        // Mixed nodes carry the group in each record. The donor node was already
                        // chosen by group, so for it the intent's group is used instead.
                        if (postMode == 6 || postMode == 7 || postMode == 2)
                            bloodGroup = dataValues.getbG();
                        else
                            bloodGroup = getIntent().getStringExtra("group");

                        // Both coordinates must be present and at least two characters long. For
                        // example, a latitude of "0" has length 1 and the record is skipped, while
                        // "23.8" passes.
                        if (longitude != null) {

                            if(latitude != null) {

                                if (latitude.length() >= 2 && longitude.length() >= 2) {
                                    // Both strings must parse as numbers, because
                                    // Double.parseDouble throws NumberFormatException on other
                                    // text.
                                    LatLng currentLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                    // The group picks the pair of icons, and a group outside the
                                    // eight cases adds no marker. Every case applies the same
                                    // rules with its own icons.
                                    switch (bloodGroup) {

                                        // In post mode the snippet joins group and type. For
                                        // example, getbG "A+" and getIs "Blood" give "Required A+
                                        // Blood".
                                        case "A+":
                                            // Outside post mode the title is name, a newline, then
                                            // id, and the snippet is the location. The click
                                            // handler later splits the title on that newline to
                                            // get the record key.
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                // The title defaults to the phone number so the
                                                // click handler can dial it. A bag value of
                                                // "Managed" or "Not Managed" replaces it, so the
                                                // handler shows a toast instead.
                                                tit = dataValues.getPhN();

                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                // Types longer than five characters get the plasma
                                                // icon only when they start with "Plasma", with the
                                                // location as snippet; the length test keeps
                                                // substring(0, 6) in range. For example, "Plasma
                                                // donation" gets plasma_marker_ap, "Platelets" adds
                                                // no marker, and "Blood" (five characters) takes the
                                                // plain branch.
                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_ap)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_ap)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_ap)));

                                            break;

                                        // Same rules as A+, drawing marker_an and
                                        // plasma_marker_an.
                                        case "A-":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_an)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_an)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_an)));
                                            break;

                                        // Same rules with marker_bp and plasma_marker_bp. A post
                                        // whose getIs is exactly "Plasma" has length 6, which
                                        // exceeds 5, so it takes the plasma branch.
                                        case "B+":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_bp)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bp)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bp)));
                                            break;

                                        // Same rules with marker_bn and plasma_marker_bn. With
                                        // getBag "Managed" the title becomes "Managed", so tapping
                                        // this marker only shows a toast.
                                        case "B-":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_bn)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bn)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bn)));
                                            break;

                                        // Same rules with marker_op and plasma_marker_op. In mode
                                        // 1 a record here is titled name + "\n" + id and shows its
                                        // location as snippet.
                                        case "O+":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_op)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_op)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_op)));
                                            break;

                                        // Same rules with marker_on and plasma_marker_on. A post
                                        // type of five characters or fewer, such as "Blood",
                                        // always takes the plain branch with the "Required"
                                        // snippet.
                                        case "O-":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_on)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_on)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_on)));
                                            break;

                                        // Same rules with marker_abp and plasma_marker_abp. Case
                                        // labels must match the group text exactly, so "ab+" or
                                        // "AB +" matches no case and adds no marker.
                                        case "AB+":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();
                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_abp)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abp)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abp)));
                                            break;

                                        // Last of the eight cases, using marker_abn and
                                        // plasma_marker_abn. There is no default branch, so
                                        // nothing is drawn for other group values.
                                        case "AB-":
                                            if (postMode == 2) {
                                                String snip, tit;
                                                snip = "Required " + dataValues.getbG() + " " + dataValues.getIs();
                                                tit = dataValues.getPhN();

                                                if ((dataValues.getBag().equals("Managed")) || (dataValues.getBag().equals("Not Managed")))
                                                    tit = dataValues.getBag();

                                                if (dataValues.getIs().length() > 5) {
                                                    if (dataValues.getIs().substring(0, 6).equals("Plasma")) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(currentLatLng)
                                                                .title(tit)
                                                                .snippet(dataValues.getLoc())
                                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.plasma_marker_abn)));
                                                    }
                                                } else {
                                                    map.addMarker(new MarkerOptions()
                                                            .position(currentLatLng)
                                                            .snippet(snip)
                                                            .title(tit)
                                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abn)));
                                                }
                                            } else

                                                map.addMarker(new MarkerOptions()
                                                        .position(currentLatLng)
                                                        .title(dataValues.getName() + "\n" + dataValues.getId())
                                                        .snippet(dataValues.getLoc())
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abn)));
                                            break;

                                    }
                                }
                            }
                        }
                    }

                    // The spinner closes after the loop, whether or not any marker was added.
                    progressDialog.dismiss();

                    // longitude here is the field last written in the loop, so the camera moves
                    // only when the final record had a longitude; it does not move when no record
                    // set the field. The center is the user's coordinates, not a marker. Zoom 10
                    // for posts shows a wider area than zoom 11 for the other modes.
                    if (longitude != null) {
                        if (postMode == 2)
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 10));
                        else

                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 11));

                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Closes the spinner and shows the database error text when the read is
                    // cancelled.
                    progressDialog.dismiss();
                    Toast.makeText(MapsActivityFinal.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        // Installed in every mode, including the single-post view. What a tap does depends on
        // postMode and on the title format set when the marker was drawn.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                getIntent().getStringExtra("district");

                String pass = getIntent().getStringExtra("pass");
                Intent mapListIntent = new Intent(MapsActivityFinal.this, ListActivity.class);
                mapListIntent.putExtra("locationMap", marker.getSnippet());
                mapListIntent.putExtra("pass", pass);

                Intent phoneIntent;

                // A post marker's title is either a phone number or a status word. The two status
                // words stop here with a toast, and anything else opens the dialer.
                if (postMode == 2) {
                    if (marker.getTitle().equals("Managed")) {
                        Toast.makeText(MapsActivityFinal.this, "Already Managed!", Toast.LENGTH_LONG).show();
                        return;
                    } else if (marker.getTitle().equals("Not Managed")) {
                        Toast.makeText(MapsActivityFinal.this, "Request Canceled!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed.
                        phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", marker.getTitle(), null));
                        startActivity(phoneIntent);
                    }
                } else if (postMode == 1 || postMode == 6 || postMode == 7) {
                    String text = marker.getTitle();
                    String[] parts = text.split("\n");
                    String key = parts[1];
                    // Stays up until the read in loadCallerDetails completes or fails.
                    progressDialog.show();
                    loadCallerDetails(key);
                } else {
                    phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", marker.getTitle(), null));
                    startActivity(phoneIntent);
                }
            }
        });
    }

    /**
     * Called by LocationStatusChecker with whether location is enabled. onCreate reads the stored
     * flag.
     */
    @Override
    public void onLocationCheckDone(boolean locationEnabled) {

        permissionGranted = locationEnabled;
    }

    /**
     * Creates a checker that reports back to this activity through onLocationCheckDone, then
     * starts its check.
     */
    public void startLocationHelper(){
        locationHelper = new LocationStatusChecker(this);
        locationHelper.check();
        locationNeeded = true;
    }

    /**
     * Filled from intent extras by loadPostExtras in mode 2. showPostMarker reads postLat,
     * postLon, postPhone, postBloodGroup and postType.
     */
    String postLat, postLon, postPhone, postBloodGroup, postType, postCount;

    /**
     * Copies the post extras into fields. It must run before onMapReady tests postCount.
     */
    public void loadPostExtras() {
        postLat = getIntent().getStringExtra("postLat");
        postLon = getIntent().getStringExtra("postLon");
        getIntent().getStringExtra("postLocation");
        postPhone = getIntent().getStringExtra("postPhone");
        postBloodGroup = getIntent().getStringExtra("postBG");
        getIntent().getStringExtra("postCountry");
        getIntent().getStringExtra("postDistrict");
        postType = getIntent().getStringExtra("postType");
        postCount = getIntent().getStringExtra("postCount");

        // Without a "postCount" extra, the activity shows all posts, as if "Many" had been passed.
        if (postCount == null)
            postCount = "Many";
    }

    /**
     * Loads saved profile values from the private "myPrefsKey" preferences. Only the key and the
     * coordinates are kept in fields.
     */
    public void loadProfilePrefs() {

        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        // The "0" default marks a missing profile. As a key, its length of 1 fails the test in
        // loadCallerDetails; as a coordinate, it parses to 0.0.
        profileKey = prefs.getString("keyProfile", "0");//"0" is the default value.
        prefs.getString("profileName", "0");
        prefs.getString("profileCountry", "0");
        prefs.getString("profileLocation", "0");
        profileLat = prefs.getString("profileLat", "0");
        profileLon = prefs.getString("profileLon", "0");
        prefs.getString("profileBloodGroup", "0");
        prefs.getString("profilePhoneNum", "0");
        prefs.getString("profileStatus", "0");
        prefs.getString("profileDistrict", "0");
        prefs.getString("profilePasswird", "0");

    }

    /**
     * Closes the spinner first so it does not sit over the dialog.
     */
    public void showSignUpDialog() {
        progressDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapsActivityFinal.this);
        // The dialog cannot be cancelled with back or an outside tap, so the user must pick one of
        // the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Attention ! ");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setMessage("You have to SignUp in order to see the phone number");
        alertDialog.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the registration screen with the "first" extra set to "onetime".
                startActivity(new Intent(MapsActivityFinal.this, RegisterActivity2.class).putExtra("first", "onetime"));
            }
        });
        // "No" only closes the dialog and leaves the map as it was.
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Draws the single post passed in the intent with the marker1 icon and centers the camera on
     * it at zoom 11. Its title is the phone number, so the click handler's post branch opens the
     * dialer with it.
     */
    public void showPostMarker() {

        // postLat and postLon must be numeric strings, because Double.parseDouble throws on null
        // or on other text.
        LatLng currentLatLng = new LatLng(Double.parseDouble(postLat), Double.parseDouble(postLon));

        String snip = "Required " + postBloodGroup + " " + postType;
        map.addMarker(new MarkerOptions()
                .position(currentLatLng)
                .snippet(snip)
                .title(postPhone)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker1)));

        // Matches the show() call in onMapReady's single-post branch.
        progressDialog.dismiss();

        if (postLat != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(postLat), Double.parseDouble(postLon)), 11));
        }
    }

    /**
     * Reads one record by key from the node that matches postMode, copies its values into the
     * shared strings, and opens CallingActivity when a profile key is saved; otherwise it asks the
     * user to sign up. The click handler calls it only for modes 1, 6 and 7, the modes that assign
     * callerQuery.
     */
    public void loadCallerDetails(String key) {

        if (postMode == 1)
            callerQuery = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("DonorDetails/Donor")
                    .child(key);
        else if (postMode == 6)
            callerQuery = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("Thalassemia/Patient")
                    .child(key);
        else if (postMode == 7)
            callerQuery = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("Volunteer/Member")
                    .child(key);

        // One-time read. The spinner shown by the click handler is closed in both callbacks.
        callerQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Record values sit under the short keys name, is, phN, loc, dis, cnty and bG. A
                // missing child yields null, which is passed on as a null extra.
                name = (String) dataSnapshot.child("name").getValue();
                status = (String) dataSnapshot.child("is").getValue();
                phone = (String) dataSnapshot.child("phN").getValue();
                address = (String) dataSnapshot.child("loc").getValue();
                district = (String) dataSnapshot.child("dis").getValue();
                country = (String) dataSnapshot.child("cnty").getValue();
                bloodGroup = (String) dataSnapshot.child("bG").getValue();

                Intent callIntent = new Intent(MapsActivityFinal.this,
                        CallingActivity.class);
                callIntent.putExtra("name", name);
                callIntent.putExtra("group", bloodGroup);
                callIntent.putExtra("district", district);
                callIntent.putExtra("status", status);
                callIntent.putExtra("phone", phone);
                callIntent.putExtra("address", address);
                callIntent.putExtra("country", country);
                // postMode is passed as an int extra under "post".
                callIntent.putExtra("post", postMode);
                progressDialog.dismiss();
                // Preferences are reloaded here so that a sign-up finished after onCreate is seen.
                loadProfilePrefs();

                // A key longer than five characters counts as signed up. For example, the default
                // "0" has length 1 and leads to the sign-up dialog.
                if (profileKey.length() > 5)
                    startActivity(callIntent);
                else
                    showSignUpDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(MapsActivityFinal.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets up the map fragment, spinner, mode, profile values and starting coordinates. Markers
     * are drawn later, in onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_final);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives through this callback and relies on progressDialog, postMode and the
        // coordinates that the rest of onCreate sets up.
        mapFragment.getMapAsync(this);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        // A default of 1 selects donor search when the caller passes no "post" extra.
        postMode = getIntent().getIntExtra("post", 1);
        // Must come before the onLocationChanged call below, which falls back to profileLat and
        // profileLon.
        loadProfilePrefs();

        startLocationHelper();

        // The location block runs only if the checker has reported location enabled by this point;
        // otherwise lastLocation stays null.
        if (permissionGranted && locationNeeded) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Permission is requested only when both fine and coarse access are denied. If either
            // one is granted, the network provider's last fix is read instead; 101 is the request
            // code.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

            } else {

                // getLastKnownLocation returns a cached fix and may return null, which leads to
                // the profile fallback.
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        // Called directly to seed currentLatitude and currentLongitude. With a null location, the
        // saved profile coordinates are used.
        onLocationChanged(lastLocation);
    }

    /**
     * Stores the location as the camera center. With null it parses the profile strings, so the
     * "0" defaults give 0.0, 0.0.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location != null) {
            currentLongitude = location.getLongitude();
            currentLatitude = location.getLatitude();
        }else {
            currentLatitude = Double.parseDouble(profileLat);
            currentLongitude = Double.parseDouble(profileLon);
        }

    }

    /**
     * Required by LocationListener; provider status changes are not acted on.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Required by LocationListener; enabling a provider changes nothing here.
     */
    @Override
    public void onProviderEnabled(String s) {

    }

    /**
     * Required by LocationListener; disabling a provider changes nothing here.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

}
