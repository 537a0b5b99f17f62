/*
 * The fallback splash ad. Its show leaves the container untouched, and isAdLoaded always reports
 * false.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.lordavia.ad.adapter.BaseSplashAd;

public class SimpleSplashAd extends BaseSplashAd {

    public SimpleSplashAd(String splashAdUnitId) {
        super(splashAdUnitId);
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {

    }

    /**
     * This override ignores the inherited isAdLoaded field, so it stays false even if the field is
     * set.
     */
    @Override
    public boolean isAdLoaded() {
        return false;
    }
}
