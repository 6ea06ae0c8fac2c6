/*
 * Opens the map from DistrictActivity with the DonorSearchTest donors and profile. It checks that
 * only the donor with coordinates gets a marker, that the marker leads to CallingActivity, and
 * where the map centres when device location is off.
 */
package com.welvavik.plasma.donation;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** DistrictActivity's map button -> MapsActivityFinal, a marker per donor with coordinates, its info window -> CallingActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void donorsOnTheMap() {
        DonorSearchTest.seedDonors();
        DonorSearchTest.profile();
        DistrictActivity district = DonorSearchTest.district();
        district.findViewById(R.id.imageViewMaps).performClick();
        MapsActivityFinal maps = (MapsActivityFinal) TestSupport.follow(district);

        // Markers are read as TextViews in the first child of the map fragment's view, one per
        // donor with lat and lon, so Karim has none.
        ViewGroup rows = (ViewGroup) ((ViewGroup) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        assertEquals(1, rows.getChildCount());
        TextView marker = (TextView) rows.getChildAt(0);
        // Marker text joins name, id and loc, one per line.
        assertEquals("Rahim\n-Ka1\nMirpur, Dhaka", marker.getText().toString());

        marker.performClick();
        TestSupport.idle();
        CallingActivity calling = (CallingActivity) TestSupport.follow(maps);
        assertEquals("Rahim Blood Donor-(BloodHero)", ((TextView) calling.findViewById(R.id.textViewName)).getText() + " "
                + ((TextView) calling.findViewById(R.id.textViewStatus)).getText());

        // with the device location off the map centres on the profile's place
        TestSupport.location(false);
        district.findViewById(R.id.imageViewMaps).performClick();
        maps = (MapsActivityFinal) TestSupport.follow(district);
        // With location off, the centre comes from the profile's district, Dhaka.
        assertEquals("23.8103 90.3563", maps.currentLatitude + " " + maps.currentLongitude);
    }
}
