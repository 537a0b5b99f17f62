/*
 * The base for native ads shown inside lists. It stores the context, the ad id, the load callback
 * and the application id. The one-argument loadNativeAd forwards to the positional abstract
 * variant at position 1, the lifecycle methods are empty, and getScreenWidth copies BaseNativeAd's
 * logic.
 */
package com.lordavia.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

/**
 * 用于列表的原生广告。
 * 该类用于子类需要访问Context的情况。
 */
public abstract class BaseNativeAdListAdapter implements INativeAdListAdapter {
    /**
     * Null until setOnNativeAdViewLoaded is called. Subclasses read it to report per-item loads or
     * failures.
     */
    protected INativeAd.OnNativeAdViewLoaded onNativeAdViewLoaded;
    protected Context mContext;
    protected String nativeAdId;
    private String mAdAppId;

    public BaseNativeAdListAdapter(Activity mContext, String nativeAdId) {
        this.mContext = mContext;
        this.nativeAdId = nativeAdId;
    }

    /**
     * @see INativeAdListAdapter#destroy()
     */
    @Override
    public void destroy() {

    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    public OnNativeAdViewLoaded getOnNativeAdViewLoaded() {
        return onNativeAdViewLoaded;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    protected int getScreenWidth(Activity context) {
        // Same branch as in BaseNativeAd: the real display width on API 17 and above, otherwise
        // the resource DisplayMetrics width.
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            width = realSize.x;
        } else {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            width = dm.widthPixels;
        }
        return width;
    }

    @Override
    public void loadNativeAd(ViewGroup mContainer) throws Exception {
        loadNativeAd(mContainer, 1);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setAdAppId(String adAppId) {
        mAdAppId = adAppId;
    }

    public void setOnNativeAdViewLoaded(OnNativeAdViewLoaded onNativeAdViewLoaded) {
        this.onNativeAdViewLoaded = onNativeAdViewLoaded;
    }
}
