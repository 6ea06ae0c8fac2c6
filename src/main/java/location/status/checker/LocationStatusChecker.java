/*
 * Checks whether device location is on for an activity. If the GPS or network provider is enabled,
 * it reports true through LocationStatusListener. Otherwise it shows a dialog whose Turn On button
 * opens the system location settings. check() never reports false, so the activity only learns
 * that location is on by calling check() again after the user returns.
 */
package location.status.checker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class LocationStatusChecker {

    public interface LocationStatusListener {
        void onLocationCheckDone(boolean enabled);
    }

    private final Activity activity;
    private final LocationStatusListener listener;

    public LocationStatusChecker(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException during construction unless the activity implements
        // LocationStatusListener.
        this.listener = (LocationStatusListener) activity;
    }

    /** Whether fine or coarse location is granted now (a grant saved earlier may since have been revoked). */
    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void check() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough. A null LocationManager is treated the same as location being
        // off.
        if (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            listener.onLocationCheckDone(true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Location is Off !");
            builder.setMessage("Turn on your device location to continue.");
            builder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            // Not Now only closes the dialog and no callback runs.
            builder.setNegativeButton("Not Now", null);
            builder.show();
        }
    }
}
