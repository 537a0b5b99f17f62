/*
 * The fallback interstitial. BaseInterstitialAd.show(layout) forwards to this empty show(), so a
 * forced show that lands here displays nothing.
 */
package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.adapter.BaseInterstitialAd;

public class SimpleInterstitialAd extends BaseInterstitialAd{

    public SimpleInterstitialAd(Activity mActivity, String mAdUnitId) {
        super(mActivity,mAdUnitId);
    }

    @Override
    public void show() {

    }
}
