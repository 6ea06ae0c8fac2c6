/*
 * Exercises MainActivity as the splash screen starts it. Before each test the data is seeded, a
 * profile is saved and location permission is granted. The tests cover the home counters and
 * footer, the first-run tap-target tour, the forced-update dialog from remote config, the rating
 * and exit dialogs, the options menu and drawer links, and the location permission and location
 * services checks before location-based screens open. Each test opens a new MainActivity through
 * home and reads the intents it starts through Robolectric's shadow, where each
 * getNextStartedActivity call removes the intent it returns.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, About and links, and the location-off path, from MainActivity as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page that share, rate and update all point to.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.welvavik.plasma.donation";

    @Before
    public void setUp() {
        // Every test starts from seeded data, a profile for Rahim and fine location granted, so
        // location-based screens open at once unless a test changes that.
        TestSupport.seed();
        TestSupport.profile("-K1", "Rahim", "O+", "Dhaka", "+8801711111111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MainActivity home() {
        return TestSupport.start(MainActivity.class, new Intent(TestSupport.context(), MainActivity.class));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and returns the last view whose class name contains
     * TapTarget, or null if there is none. A later child's match replaces an earlier one, so the
     * most recently added prompt wins.
     */
    private static View prompt(View view) {
        View found = view.getClass().getName().contains("TapTarget") ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = prompt(((ViewGroup) view).getChildAt(i));
            if (inner != null) found = inner;
        }
        return found;
    }

    @Test
    public void homeShowsTotalsVersionTourAndNoUpdateDialog() {
        MainActivity main = home();
        // These totals depend on the data seed() provides.
        assertEquals("7", text(main, R.id.textViewTotalUser));
        assertEquals("5", text(main, R.id.textViewTotalDonor));
        assertEquals("Version : 1.0", text(main, R.id.textViewVersion));
        assertEquals("Copyright © 2020-" + Calendar.getInstance().get(Calendar.YEAR) + " | Example Studio",
                text(main, R.id.textViewCopyRight));
        // The seven views in the order the tour prompts them; each step needs a prompt present, or
        // prompt returns null and the touch call fails.
        int[] tour = {R.id.imageViewRequest, R.id.imageViewFeed, R.id.imageView1, R.id.imageViewVolunteer,
                R.id.imageView4, R.id.imageViewFeedback, R.id.circle_menu};
        for (int id : tour) {
            View target = main.findViewById(id);
            // Window coordinates of the target, so the touch on the full-screen prompt lands on
            // the centre of the highlighted view.
            int[] at = new int[2];
            target.getLocationInWindow(at);
            prompt(main.getWindow().getDecorView()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
            TestSupport.idle();
        }
        // Finishing the tour writes tapTarget as false, so a second home shows no prompt; the read
        // defaults to true, so an unset value would fail the assertion.
        assertFalse(TestSupport.context().getSharedPreferences("TapTarget", 0).getBoolean("tapTarget", true));
        assertNull(prompt(home().getWindow().getDecorView()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void requiredUpdateToAnotherVersionShowsUpdateDialog() {
        Map<String, Object> config = new HashMap<>();
        // With updates required and a current version of 2.0, which differs from the shown 1.0,
        // home must open the update dialog, and its positive button opens the store page.
        config.put("force_update_required", true);
        config.put("force_update_current_version", "2.0");
        config.put("force_update_store_url", STORE);
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        MainActivity main = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TIME TO UPDATE !", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingAndExitDialogs() {
        MainActivity main = home();
        main.findViewById(R.id.buttonRate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBarD)).setRating(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Thanks For Your Rating. Your Rating is : 3.0", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press shows the rating dialog again; a rating of 5 opens the store page
        // instead.
        main.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBarD)).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        // reset clears the latest dialog, so the next null check proves the second back press
        // shows no dialog and goes to the home screen instead.
        ShadowAlertDialog.reset();
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void optionsMenuLinksAndSignOut() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share wraps a text intent carrying the store link in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(STORE, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).clickMenuItem(R.id.rateapp);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.profile);
        assertEquals(ProfileActivityFinal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Signing out writes "0" to keyProfile, restarts at SplashActivity and finishes this
        // activity.
        shadowOf(main).clickMenuItem(R.id.signout);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", TestSupport.context().getSharedPreferences("myPrefsKey", 0).getString("keyProfile", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerAboutOpensBrowserWithUrl() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so the selection runs at once and opens
        // BrowserActivity, whose WebView must have loaded the about page.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        BrowserActivity browser = (BrowserActivity) TestSupport.follow(main);
        assertEquals("https://profile.example/about",
                shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void revokedLocationPermissionIsAskedForAgain() {
        MainActivity main = home();
        // With permission granted, the first tap opens the volunteer list directly.
        main.findViewById(R.id.imageView1).performClick();
        assertEquals(ThalassemiaVolunteerListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.imageView1).performClick();
        // After denial the tap starts only the permission request; the following null shows no
        // screen was started along with it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void locationOffShowsDialogAndOpensNothingThenOnOpensAtFirstTap() {
        // With device location off, the tap shows a dialog and starts nothing until its positive
        // button opens the location settings.
        TestSupport.location(false);
        MainActivity main = home();
        main.findViewById(R.id.imageView1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn on your device location to continue.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // After location is turned on, a fresh home opens DistrictActivity on the first tap, here
        // on the circle menu item the asserts tie to group A+.
        TestSupport.location(true);
        main = home();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(1)).getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DistrictActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A+", next.getStringExtra("group"));
    }
}
