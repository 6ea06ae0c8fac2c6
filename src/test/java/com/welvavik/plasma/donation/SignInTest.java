/*
 * Tests the RegisterActivity2 form for a user who already has an account and for a guest. The
 * setUp method seeds a login record whose password is stored through PasswordHash, plus a matching
 * donor record under the same key, and grants location permission. It then opens the form with the
 * "first" extra. The sign-in test follows the form to SignInActivity and checks which inputs are
 * refused. It also checks which profile fields reach the "myPrefsKey" preferences after a good
 * login.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** From RegisterActivity2 an existing donor signs in, or a guest goes on without a profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private RegisterActivity2 form;

    @Before
    public void setUp() {
        // The login record and the donor record share the key "-K1", and both hold the phone
        // "+8801712345678".
        Map<String, Object> login = new HashMap<>();
        login.put("id", "-K1");
        login.put("phN", "+8801712345678");
        // Only the hash of "pass123" is stored, so the sign-in test passes only if the screen
        // hashes the typed password the same way.
        login.put("pass", PasswordHash.hash("pass123"));
        login.put("e1", "!");
        Map<String, Object> donor = new HashMap<>();
        // "sn" is stored as the string "3" and is expected back from the preferences as the int 3.
        donor.put("sn", "3");
        donor.put("id", "-K1");
        donor.put("name", "Karim Ali");
        donor.put("cnty", "Bangladesh");
        donor.put("bG", "B+");
        donor.put("phN", "+8801712345678");
        donor.put("is", "b_d");
        donor.put("dis", "Dhaka");
        donor.put("loc", "Mirpur");
        TestSupport.seed("login", Map.of("-K1", login), "DonorDetails", Map.of("Donor", Map.of("-K1", donor)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        form = TestSupport.start(RegisterActivity2.class,
                new Intent(TestSupport.context(), RegisterActivity2.class).putExtra("first", "onetime"));
    }

    /**
     * Types the phone and password, taps sign in, and lets pending work finish before the caller
     * checks the toast.
     */
    private void signIn(SignInActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.editText_carrierNumber)).setText(phone);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
        TestSupport.idle();
    }

    @Test
    public void donorSignsInWithRightPasswordOnly() {
        form.findViewById(R.id.buttonAlready).performClick();
        SignInActivity screen = (SignInActivity) TestSupport.follow(form);
        SharedPreferences profile = TestSupport.context().getSharedPreferences("myPrefsKey", 0);

        // "0171" is too short and is refused before any password check.
        signIn(screen, "0171", "pass123");
        assertEquals("Invalid Phone Number  !", ShadowToast.getTextOfLatestToast());
        // The local form "01712345678" has to match the stored "+8801712345678", so only the wrong
        // password causes this refusal. No activity may start and no profile key may be saved.
        signIn(screen, "01712345678", "wrong1");
        assertEquals("Wrong Phone Number or Password !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(profile.contains("keyProfile"));

        signIn(screen, "01712345678", "pass123");
        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("-K1", profile.getString("keyProfile", null));
        assertEquals("Karim Ali", profile.getString("profileName", null));
        assertEquals("B+", profile.getString("profileBloodGroup", null));
        assertEquals(3, profile.getInt("snProfile", 0));
        // The country code is saved as "880", and the saved password is the stored hash exactly as
        // read from the login record.
        assertEquals("880", profile.getString("profileCountryCode", null));
        assertEquals(TestSupport.read("login/-K1/pass"), profile.getString("profilePasswird", null));
    }

    @Test
    public void locationPermissionRevokedAfterUseIsAskedAgain() {
        // With permission granted, the first tap goes straight to SignInActivity.
        form.findViewById(R.id.buttonAlready).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Once the permissions are denied, the same tap starts a permission request instead, and
        // nothing else is queued after it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        form.findViewById(R.id.buttonAlready).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivity().getAction());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void guestGoesOnWithoutProfile() {
        // A guest reaches MainActivity, which stays open, without any profile key being saved.
        form.findViewById(R.id.buttonGuest).performClick();
        MainActivity main = (MainActivity) TestSupport.follow(form);
        assertFalse(main.isFinishing());
        assertFalse(TestSupport.context().getSharedPreferences("myPrefsKey", 0).contains("keyProfile"));
    }
}
