/*
 * Adapts the SDK banner to the BaseBannerView contract. load wraps this view in a single
 * XiaoMiBannerAd, which renders the banner into it, and destroy recycles that wrapper. An error,
 * or an event of type 12, hides the parent view rather than this one, so the whole slot around the
 * banner collapses. pause and resume do nothing.
 */
package com.lordavia.ad.xiaomi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.lordavia.ad.adapter.BaseBannerView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * 横幅广告
 */
public class BannerView extends BaseBannerView {

    private static final String TAG = "Xiaomi BannerView";
    /**
     * Created on the first load and reused by later loads; it stays null until then, so calling
     * destroy before any load does nothing.
     */
    private XiaoMiBannerAd mBannerAd;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, which truncates to
     * 138.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void destroy() {
        if (mBannerAd != null) {
            mBannerAd.recycle();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void load(String bannerAdUnitId) {
        // Only the first load builds the wrapper, so the listener is attached once and each later
        // load just shows again with the given unit id.
        if (mBannerAd == null) {
            mBannerAd = new XiaoMiBannerAd(getContext(), this, new XiaoMiBannerAd.BannerListener() {
                @Override
                public void onAdError(AdError adError) {
                    ViewParent viewParent = getParent();
                    if (viewParent != null) {
                        ((View) viewParent).setVisibility(GONE);
                    }
                }

                @Override
                public void onAdEvent(AdEvent adEvent) {
                    Log.d(TAG, adEvent.mType + " " + adEvent.name());
                    if (adEvent.mType == 12) {
                        ViewParent viewParent = getParent();
                        if (viewParent != null) {
                            ((View) viewParent).setVisibility(GONE);
                        }
                    }
                }
            });
        }

        // show throws IllegalArgumentException on an empty unit id; here it is logged instead of
        // reaching the caller.
        try {
            mBannerAd.show(bannerAdUnitId);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

}
