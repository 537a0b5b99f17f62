/*
 * Shows the SDK splash ad in a caller-supplied container and turns its callbacks into calls on the
 * base listener. A click or a dismissal both request a skip, a failure forwards its message, and
 * presentation sets isAdLoaded. Each show call creates and requests a new SDK splash object.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.adapter.BaseSplashAd;

public class SplashAd extends BaseSplashAd implements com.xiaomi.ad.SplashAdListener {

    private static final String TAG = "XiaoMi SplashAd";

    public SplashAd(String splashAdUnitId) {
        super(splashAdUnitId);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // The drawable is passed to the SDK as the splash background, and this adapter is the
        // SDK's listener.
        com.xiaomi.ad.adView.SplashAd splashAd = new com.xiaomi.ad.adView.SplashAd(activity, container, R.drawable.splash_ad_background, this);
        splashAd.requestAd(splashAdUnitId);
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdDismissed");
        if (getSplashAdListener() != null) {
            // A click ends the splash the same way a dismissal does, by asking the listener to
            // skip.
            getSplashAdListener().requestSkip();
        }
    }

    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed");
        if (getSplashAdListener() != null) {
            getSplashAdListener().requestSkip();
        }
    }

    @Override
    public void onAdFailed(String message) {
        Log.d(TAG, "onAdFailed, message: " + message);
        if (getSplashAdListener() != null) {
            getSplashAdListener().onFailed(message);
        }
    }

    @Override
    public void onAdPresent() {
        // isAdLoaded is set only here, once the ad is on screen, and not when the request is sent.
        isAdLoaded = true;
        Log.d(TAG, "onAdPresent");
    }
}
