/*
 * Shows a terms dialog once for each app versionCode and records acceptance in the default
 * SharedPreferences under "eula" plus that code. OK stores the flag and dismisses the dialog.
 * Cancel finishes the hosting activity, which leaves the flag unset, so the dialog appears again
 * the next time show runs.
 */
package com.velradex.satellitedirector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
* Display an EULA (terms and conditions) dialog once per version of the application.
 */
public class eula {
    private String EULA_PREFIX = "eula";
    private Activity mActivity;

    public eula(Activity context) {
        mActivity = context;
    }

    /**
     * Prints the trace and returns null if the package manager cannot find this app's own package.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public void show() {
        PackageInfo versionInfo = getPackageInfo();

        // For versionCode 7 the key is "eula7", so a new versionCode has no stored flag and shows
        // the dialog again.
        final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean hasBeenShown = prefs.getBoolean(eulaKey, false);

        if (!hasBeenShown) {
            // Show the Eula
            String title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(mActivity.getString(R.string.eula))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Mark this version as read.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(eulaKey, true);
                            // commit writes the flag synchronously before the dialog closes.
                            editor.commit();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new CancelListener());

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Inner class, so it can finish the activity held by the enclosing eula.
     */
    class CancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            mActivity.finish();// close the activity
        }

    }

}
