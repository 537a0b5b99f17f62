/*
 * Binds the BaseAds factory interface to this package. initialize starts the SDK with the app id,
 * and each getter returns a new adapter that wraps the matching SDK ad type. Nothing is cached, so
 * every call yields a fresh instance that holds no state from earlier ones.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.adapter.BaseAds;
import com.lordavia.ad.adapter.BaseBannerView;
import com.lordavia.ad.adapter.BaseInterstitialAd;
import com.lordavia.ad.adapter.BaseNativeAd;
import com.lordavia.ad.adapter.BaseNativeAdListAdapter;
import com.lordavia.ad.adapter.BaseSplashAd;
import com.xiaomi.ad.AdSdk;

/***
 * 小米广告
 */
public class XiaoMiAds extends BaseAds {

    @Override
    public void initialize(Context context, String appId) {
        // Forwards the context and app id unchanged to the SDK.
        AdSdk.initialize(context, appId);
    }

    @Override
    public BaseInterstitialAd getInterstitialAd(Activity activity, String interstitialAdUnitId) {
        return new InterstitialAd(activity, interstitialAdUnitId);
    }

    @Override
    public BaseSplashAd getSplashAd(String splashAdUnitId) {
        return new SplashAd(splashAdUnitId);
    }

    @Override
    public BaseNativeAd getNativeAd(Activity context, String nativeAdId) {
        return new NativeAd(context, nativeAdId);
    }

    @Override
    public BaseNativeAdListAdapter getNativeAdListAdapter(Activity context, String nativeAdId) {
        return new NativeAdListAdapter(context, nativeAdId);
    }

    @Override
    public BaseBannerView getBannerView(Context context) {
        // Uses the one-argument constructor, so the banner has no XML attributes, and it requests
        // nothing until load is called.
        return new BannerView(context);
    }

}
