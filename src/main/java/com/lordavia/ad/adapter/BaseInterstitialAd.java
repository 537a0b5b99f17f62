/*
 * Stores the activity, the unit id and the application id for interstitials. isLoaded always
 * reports true.
 */
package com.lordavia.ad.adapter;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 插页广告
 */
public abstract class BaseInterstitialAd implements IInterstitialAd {
    protected Activity mActivity;
    protected String mAdUnitId;
    private String mAdAppId;

    public BaseInterstitialAd(Activity mActivity, String mAdUnitId) {
        this.mActivity = mActivity;
        this.mAdUnitId = mAdUnitId;
    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    /**
     * 对于插页广告，都默认已经加载，所以直接返回true
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void setAdAppId(String adAppId) {
        mAdAppId = adAppId;
    }

    /**
     * The layout is dropped here, so only subclasses that override this method can use it.
     */
    @Override
    public void show(RelativeLayout layout) {
        show();
    }
}
