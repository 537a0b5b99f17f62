/*
 * The fallback list adapter. Both renderAd and the positional loadNativeAd are empty, so the
 * inherited one-argument loadNativeAd, which forwards here with position 1, does nothing too.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.lordavia.ad.adapter.BaseNativeAdListAdapter;

public class SimpleNativeListAdapter extends BaseNativeAdListAdapter {
    public SimpleNativeListAdapter(Activity mContext, String nativeAdId) {
        super(mContext, nativeAdId);
    }

    @Override
    public void renderAd(ViewGroup mContainer, int position) {

    }

    @Override
    public void loadNativeAd(ViewGroup mContainer, int position) {

    }
}
