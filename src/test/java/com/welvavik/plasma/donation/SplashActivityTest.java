/*
 * Checks where the splash screen sends the user, based only on shared preferences. The launch
 * helper builds and sets up SplashActivity, then polls every 50 ms until it has started something.
 * It asserts that the splash is finishing and returns the started intent. A new user goes to
 * SkipActivity with the "onetime" extra and the admin flag cleared, and a saved profile key leads
 * to MainActivity.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes a new user to SkipActivity and a user with a profile to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // The loop has no timeout, so the test waits until the splash starts another activity.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void newUserGoesToSkipWithAdminCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The admin flag is set to true first, so the false read after launch shows that the
        // splash cleared it.
        context.getSharedPreferences("admin", 0).edit().putBoolean("admin", true).commit();
        Intent next = launch();
        assertEquals(SkipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onetime", next.getStringExtra("first"));
        assertFalse(context.getSharedPreferences("admin", 0).getBoolean("admin", true));
    }

    @Test
    public void savedProfileGoesToMain() throws Exception {
        // Any saved profile key is enough to route the user to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", 0).edit()
                .putString("keyProfile", "-K000000000000000001").commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
