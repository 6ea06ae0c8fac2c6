/*
 * Asks the caller's listener to show an update dialog with the configured store URL when
 * force_update_required is true in Remote Config and force_update_current_version differs from the
 * installed versionName. Callers chain with(context), setListener and check, and check only reads
 * the active values without fetching.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    public interface UpdateListener {
        void showUpdateDialog(String url);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        final Context context;
        UpdateListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public void check() {

            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

            if (config.getBoolean("force_update_required")) {
                String currentVersion = config.getString("force_update_current_version");
                String storeUrl = config.getString("force_update_store_url");

                // A null versionName never equals the configured string, so it also triggers the
                // dialog, and setListener must already have been called or this line throws.
                if (!currentVersion.equals(getAppVersion()))
                    listener.showUpdateDialog(storeUrl);
            }
        }

        String getAppVersion() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
