/*
 * Loads and shows a single feed ad in a caller's container. loadNativeAd fixes the display width
 * and requests one ad with this object as the listener. onNativeInfoSuccess builds a view for the
 * first result at that width, and the build listener swaps the view into the container returned by
 * getNativeAdContainer. A failure in either step is passed on through onFailed, and a build
 * failure also empties the container.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.adapter.BaseNativeAd;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.StandardNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.List;

/**
 * 信息流广告，单个
 */
public class NativeAd extends BaseNativeAd implements NativeAdListener {

    private static final String TAG = "XiaoMi NativeAd";
    /**
     * Measured once at construction and used only as the fallback display width.
     */
    private int screenWidth = 0;
    private StandardNewsFeedAd standardNewsFeedAd = null;

    private int mDisplayWidth = 0; // 广告展示实际宽度，如果容器宽度为 0，用屏幕宽度

    public NativeAd(Activity context, String nativeAdId) {
        super(context, nativeAdId);

        screenWidth = getScreenWidth(context);

        standardNewsFeedAd = new StandardNewsFeedAd(context);
    }

    @Override
    public void loadNativeAd(ViewGroup container) throws Exception {
        super.loadNativeAd(container);

        // Read on every load, so each request uses the container's width at that moment.
        mDisplayWidth = container.getWidth();
        if (mDisplayWidth == 0) {
            mDisplayWidth = screenWidth;
        }

        // Asks for exactly one ad, which matches onNativeInfoSuccess using only index 0.
        standardNewsFeedAd.requestAd(nativeAdUnitId, 1, this);
    }

    @Override
    public void onNativeInfoFail(AdError adError) {
        Log.e(TAG, "onNativeInfoFail e : " + adError);
        if (getNativeAdViewLoaded() != null) {
            getNativeAdViewLoaded().onFailed("onNativeInfoFail e : " + adError);
        }
    }

    @Override
    public void onNativeInfoSuccess(List<NativeAdInfoIndex> nativeAdInfoIndexList) {
        // Only the first entry is used; an empty list would throw IndexOutOfBoundsException here.
        NativeAdInfoIndex nativeAdInfoIndex = nativeAdInfoIndexList.get(0);

        standardNewsFeedAd.buildViewAsync(nativeAdInfoIndex, mDisplayWidth, new AdListener() {
            @Override
            public void onAdError(AdError adError) {
                Log.e(TAG, "error : remove all views");
                ViewGroup adContainer = getNativeAdContainer();
                if (adContainer != null) {
                    // Removes whatever the container held, including an ad shown by an earlier
                    // load, before reporting the failure.
                    adContainer.removeAllViews();
                }
                if (getNativeAdViewLoaded() != null) {
                    getNativeAdViewLoaded().onFailed("onAdError e : " + adError);
                }
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                if (adEvent.mType == 1) {
                    Log.d(TAG, "ad has been clicked!");
                } else if (adEvent.mType == 2) {
                    Log.d(TAG, "x button has been clicked!");
                } else if (adEvent.mType == 0) {
                    Log.d(TAG, "ad has been showed!");
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onViewCreated(View view) {
                Log.e(TAG, "onViewCreated");
                ViewGroup adContainer = getNativeAdContainer();
                if (adContainer != null) {
                    // Replaces any previous content, so repeated loads into one container keep
                    // only the newest ad view.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }
        });
    }
}
