/*
 * Walks a new user through sign-up, from SkipActivity through RegisterActivity2 to
 * RegisterActivity3, on top of a database seeded by TestSupport.seed() with location permission
 * granted. The firstForm and secondForm helpers advance the screens in order, and secondForm fills
 * the first form and chooses the donor status by spinner position. The main test checks the
 * written donor, login, device and counter entries, the saved profile, the donor list, and a
 * sign-in with the new password. The other test checks which inputs are refused and that nothing
 * is written.
 */
package com.welvavik.plasma.donation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new user signs up from SkipActivity through RegisterActivity2 and RegisterActivity3. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        TestSupport.seed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private RegisterActivity2 firstForm() {
        SkipActivity skip = TestSupport.start(SkipActivity.class,
                new Intent(TestSupport.context(), SkipActivity.class).putExtra("first", "onetime"));
        skip.findViewById(R.id.buttonSkip).performClick();
        return (RegisterActivity2) TestSupport.follow(skip);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The status position decides what the second form requires: position 0 succeeds with the
     * fields below, while position 1 also needs a disease, which the refusal test leaves empty.
     */
    private RegisterActivity3 secondForm(int status) {
        RegisterActivity2 form = firstForm();
        type(form, R.id.editTextName, "Rahim Uddin");
        type(form, R.id.editText_carrierNumber, "01712345678");
        ((Spinner) form.findViewById(R.id.spinnerBloodGroup)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerStatus)).setSelection(status);
        form.findViewById(R.id.buttonSubmit).performClick();
        return (RegisterActivity3) TestSupport.follow(form);
    }

    @Test
    public void signUpWritesDonorSavesProfileAndListsDonor() {
        RegisterActivity3 form = secondForm(0);
        // The district is typed in lower case and must be saved as "Dhaka". The location and
        // longitude come from the place chosen through searchPlace.
        type(form, R.id.editTextDistrict, "dhaka");
        type(form, R.id.editTextPass1, "pass123");
        TestSupport.searchPlace(form, "Mirpur, Dhaka");
        form.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.idle();

        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences profile = TestSupport.context().getSharedPreferences("myPrefsKey", 0);
        // The new donor's key is taken from the saved profile and used to find every record below.
        String key = profile.getString("keyProfile", null);
        Map<?, ?> donor = (Map<?, ?>) TestSupport.read("DonorDetails/Donor/" + key);
        assertEquals("Rahim Uddin", donor.get("name"));
        assertEquals("+8801712345678", donor.get("phN"));
        assertEquals("Dhaka", donor.get("dis"));
        assertEquals("Mirpur, Dhaka", donor.get("loc"));
        assertEquals("90.3654", donor.get("lon"));
        assertEquals("b_d", donor.get("is"));
        String pass = (String) TestSupport.read("login/" + key + "/pass");
        // The password is not stored as typed, and the preference holds the same stored value.
        assertNotEquals("pass123", pass);
        assertEquals(pass, profile.getString("profilePasswird", null));
        assertEquals(key, TestSupport.read("DetectDevice/a/a1b2/a1b2c3d4e5f6a7b8/id"));
        // The expected counters are the values after this one sign-up on top of the seeded data.
        assertEquals("6", TestSupport.read("Info/TotalUser"));
        assertEquals("5", TestSupport.read("Info/TotalDonor"));
        assertEquals("1", TestSupport.read("CurrentValue/Bangladesh/A+"));
        assertEquals("A+", profile.getString("profileBloodGroup", null));
        assertEquals("880", profile.getString("profileCountryCode", null));

        // Opening the A+ list for Bangladesh directly must show exactly the new donor.
        DonorListActivityFinal list = TestSupport.start(DonorListActivityFinal.class,
                new Intent(TestSupport.context(), DonorListActivityFinal.class).putExtra("group", "A+").putExtra("country", "Bangladesh"));
        ListView donors = list.findViewById(R.id.listViewDonor);
        assertEquals(1, donors.getAdapter().getCount());
        assertEquals("Rahim Uddin", ((TextView) donors.getAdapter().getView(0, null, donors).findViewById(R.id.textName)).getText().toString());

        // Signing in again with the typed password shows that the stored value can be matched at
        // login.
        SignInActivity signIn = TestSupport.start(SignInActivity.class, new Intent(TestSupport.context(), SignInActivity.class));
        type(signIn, R.id.editText_carrierNumber, "01712345678");
        type(signIn, R.id.editTextPassword, "pass123");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        TestSupport.idle();
        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongInputIsRefused() {
        RegisterActivity2 form = firstForm();
        type(form, R.id.editTextName, "Rahim Uddin");
        // A four-digit number is refused on the first form and no next screen starts.
        type(form, R.id.editText_carrierNumber, "0171");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Invalid Phone Number  !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        RegisterActivity3 second = secondForm(1);
        type(second, R.id.editTextDistrict, "Dhaka");
        type(second, R.id.editTextLocation, "Mirpur");
        // A four-character password is refused as too short. After it is lengthened, the empty
        // disease field is the next refusal.
        type(second, R.id.editTextPass1, "pass");
        second.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Password is too short !", ShadowToast.getTextOfLatestToast());
        type(second, R.id.editTextPass1, "pass123");
        second.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Invalid Disease !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
        // The refusals must leave DonorDetails unwritten.
        assertNull(TestSupport.read("DonorDetails"));
    }
}
