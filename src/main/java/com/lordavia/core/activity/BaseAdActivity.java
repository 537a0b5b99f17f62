/*
 * Base activity that reacts when the user leaves for another app and then comes back, by showing
 * either a rate prompt or an interstitial ad. onStop checks the top running task, and if it
 * belongs to another package it sets the CoreApplication pending flag and remembers that package.
 * onResume clears the flag and, unless the remembered package handles image capture, picks one of
 * the two at random. Both steps are skipped when the application is not a CoreApplication.
 */
package com.lordavia.core.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.core.CoreApplication;
import com.lordavia.core.rate.RateHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class BaseAdActivity extends AppCompatActivity {
    /**
     * Top task package stored by isOtherAppForeground. It stays null until the running-task query
     * returns a non-empty list, and it keeps its last value when a later query fails.
     */
    private String foregroundPackage;
    private Set<String> imageCapturePackages = null;

    /**
     * Builds the set of capture-handling packages once per activity instance, so that coming back
     * from a camera app triggers neither an ad nor a prompt.
     */
    private boolean isForegroundCameraApp() {
        if (imageCapturePackages == null) {
            imageCapturePackages = new HashSet<>();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // GET_RESOLVED_FILTER fills info.filter, which the hasAction check below needs;
            // without that flag the filter is null and the set stays empty.
            List<ResolveInfo> infos = getPackageManager().queryIntentActivities(
                    captureIntent, PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo info : infos) {
                ActivityInfo activityInfo = info.activityInfo;
                IntentFilter filter = info.filter;
                if (filter != null
                        && filter.hasAction(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    imageCapturePackages.add(activityInfo.packageName);
                }
            }
        }
        return foregroundPackage != null
                && imageCapturePackages.contains(foregroundPackage);
    }

    protected void showRatePrompt() {
        RateHelper.showRatePromptIfNeeded(new WeakReference<>(this));
    }

    protected RelativeLayout getAdContainer() {
        return null;
    }

    protected void showInterstitialAd() {
        LordaViaAds.getInstance().forceShowInterstitialAd(this, getAdContainer());
    }

    protected boolean isOtherAppForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
        try {
            // Asks only for the top task. A SecurityException leaves the list null, and the
            // decision then falls back to LordaViaAds.canInterstitialAdShowNext.
            runningTaskInfoList = activityManager.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (runningTaskInfoList == null) {
            return LordaViaAds.getInstance().canInterstitialAdShowNext(this);
        } else if (!runningTaskInfoList.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(0);
            foregroundPackage = taskInfo.topActivity.getPackageName();
            return !foregroundPackage.equals(getPackageName());
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getApplication() instanceof CoreApplication) {
            CoreApplication app = (CoreApplication) getApplication();
            if (app.isAdPending()) {
                app.clearAdPending();
                if (!isForegroundCameraApp()) {
                    // A coin flip tries the rate prompt half the time. Once RateHelper reports the
                    // app as rated, which it always does outside the Google channel, the
                    // interstitial is shown every time.
                    boolean showRate = (new Random().nextInt(2) == 0)
                            && !RateHelper.isCommented(this);
                    if (showRate) {
                        showRatePrompt();
                    } else {
                        showInterstitialAd();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getApplication() instanceof CoreApplication) {
            if (isOtherAppForeground()) {
                CoreApplication app = (CoreApplication) getApplication();
                app.setAdPending();
            }
        }
    }


}
