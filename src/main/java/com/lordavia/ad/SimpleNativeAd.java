/*
 * A BaseNativeAd with no overrides, used as the fallback. Its loadNativeAd only records the
 * container, or throws on null.
 */
package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.adapter.BaseNativeAd;

public class SimpleNativeAd extends BaseNativeAd {
    public SimpleNativeAd(Activity mContext, String nativeAdUnitId) {
        super(mContext, nativeAdUnitId);
    }
}
