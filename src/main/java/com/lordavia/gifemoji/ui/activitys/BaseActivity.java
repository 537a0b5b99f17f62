/*
 * Base for this app's screens on top of the ad-enabled activity. It adds a storage write
 * permission check that requests the permission when it is missing, and a builder for spinner
 * progress dialogs.
 */
package com.lordavia.gifemoji.ui.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lordavia.core.activity.BaseAdActivity;

public abstract class BaseActivity extends BaseAdActivity {

    /**
     * True when storage write permission is held; otherwise asks for it (the answer reaches
     * onRequestPermissionsResult with requestCode) and returns false.
     */
    public boolean requestStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        // The caller stops here and continues when the permission result arrives.
        return false;
    }

    /**
     * Builds an indeterminate dialog without showing it, so the caller shows and dismisses it;
     * with cancelable false, back does not close it.
     */
    public ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
