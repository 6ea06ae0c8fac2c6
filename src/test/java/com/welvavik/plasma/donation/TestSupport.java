/*
 * Helpers the tests share for putting the app into a known state and driving it. seed rewrites the
 * whole in-memory database, fixes ANDROID_ID and turns location on, then idles so that listeners
 * see the new data. profile and admin write the SharedPreferences files the app reads. start and
 * follow build activities and idle afterwards. read gets a database value through a one-shot
 * listener and an idle of the main looper.
 */
package com.welvavik.plasma.donation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the tests: a fresh database, a device id, location on, a saved profile. */
final class TestSupport {
    private TestSupport() {
    }

    /** The device's geocoder (set for every test in robolectric.properties): each place name is found at Mirpur, Dhaka. */
    @Implements(Geocoder.class)
    public static class MirpurGeocoder {
        /**
         * Both arguments are ignored, so any name gives the one address 23.8223, 90.3654;
         * ThalassemiaTest asserts that lat as "23.8223" after a place search.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.US);
            address.setLatitude(23.8223);
            address.setLongitude(90.3654);
            return Collections.singletonList(address);
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Replaces the whole database with Info's start values plus the given top-level entries. */
    static void seed(Object... pathsAndValues) {
        Map<String, Object> info = new HashMap<>();
        info.put("TotalUser", "5");
        info.put("TotalDonor", "4");
        info.put("Cancel", "True");
        info.put("AdminPassword", "secret");
        Map<String, Object> root = new HashMap<>();
        root.put("Info", info);
        // Arguments alternate key and value; for example, seed("Volunteer", map) stores map under
        // the root key Volunteer. A later duplicate key, or a key named Info, replaces the earlier
        // entry, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndValues.length; i += 2) root.put((String) pathsAndValues[i], pathsAndValues[i + 1]);
        // Writing at the root drops everything stored before, including earlier tests' writes, so
        // each test starts from this map alone.
        FirebaseDatabase.getInstance().getReference().setValue(root);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        location(true);
        // Delivers the value events the write posted to listeners that are already registered.
        idle();
    }

    static void location(boolean on) {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS and network are switched together, so a check of either provider gives the same
        // answer.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Saves the profile a signed-up donor has, under RegisterActivity3.saveProfile's keys. */
    static void profile(String key, String name, String bloodGroup, String district, String phone) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so an activity started right after
        // reads these values.
        context().getSharedPreferences("myPrefsKey", 0).edit()
                .putInt("snProfile", 1).putString("keyProfile", key).putString("profileName", name)
                .putString("profileCountry", "Bangladesh").putString("profileCountryCode", "880")
                .putString("profileLocation", "Mirpur, Dhaka").putString("profileLat", "23.8103")
                .putString("profileLon", "90.3563").putString("profileBloodGroup", bloodGroup)
                .putString("profilePhoneNum", phone).putString("profileStatus", "b_d")
                .putString("profileDistrict", district).putString("profilePasswird", "pass123").commit();
    }

    static void admin(boolean on) {
        context().getSharedPreferences("admin", 0).edit().putBoolean("admin", on).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible; the idle that follows runs
        // work the activity posted, such as database callbacks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Opens the activity the given one started last, as the system would. */
    static Activity follow(Activity from) {
        // Robolectric hands each started intent back only once. If nothing was started, next is
        // null and the next line throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // Turned into an AssertionError so that a bad class name fails the test without a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** Types a place into the screen's place search and finishes typing, as a user picks an address. */
    static void searchPlace(FragmentActivity screen, String name) {
        // The fragment's root view must be an EditText, or this cast throws ClassCastException.
        EditText search = (EditText) screen.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText(name);
        // Sends DONE to the field's editor-action listener, as the keyboard's Done key would.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Reads a value at a path of the database stand-in. */
    static Object read(String path) {
        // A one-element array gives the anonymous listener somewhere to store a value this method
        // can return.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
