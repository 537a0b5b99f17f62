/*
 * Wraps the SDK interstitial behind BaseInterstitialAd. show displays the ad at once when it is
 * ready; otherwise it requests one with this object as the listener. onAdLoaded then shows it 300
 * ms later on the main thread, so one show call both loads and displays. isLoaded reports
 * readiness, while errors and events are only logged.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lordavia.ad.adapter.BaseInterstitialAd;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * 插屏广告
 */
public class InterstitialAd extends BaseInterstitialAd implements AdListener {
    private static final String TAG = "XiaoMi Interstitial";
    private com.xiaomi.ad.adView.InterstitialAd mInterstitialAd;
    /**
     * Bound to the main looper, so the delayed show in onAdLoaded runs on the main thread
     * whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Activity activity, String interstitialAdUnitId) {
        super(activity, interstitialAdUnitId);
        // The SDK object gets both the application context and the activity itself.
        mInterstitialAd = new com.xiaomi.ad.adView.InterstitialAd(activity.getApplicationContext(), activity);
    }

    @Override
    public void show() {
        try {
            if (mInterstitialAd.isReady()){
                mInterstitialAd.show();

            } else {
                // mAdUnitId comes from the base constructor; the outcome arrives through the
                // AdListener methods below.
                mInterstitialAd.requestAd(mAdUnitId, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isReady();
    }


    @Override
    public void onAdError(AdError adError) {
        Log.e(TAG, "onAdError : " + adError.toString());
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        try {
            // Only types 1 and 2 are logged; any other type passes through silently.
            switch (adEvent.mType) {
                case 1: {
                    Log.e(TAG, "ad click!");
                    break;
                }
                case 2: {
                    Log.e(TAG, "ad skip!");
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "ad is ready : onAdLoaded");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again when the task runs; if the ad is not ready then,
                // nothing is shown and nothing is retried.
                if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                    mInterstitialAd.show();
                }
            }
        }, 300);
    }

    @Override
    public void onViewCreated(View view) {
        Log.d(TAG, "ad is ready : " + mInterstitialAd.isReady());
    }
}
