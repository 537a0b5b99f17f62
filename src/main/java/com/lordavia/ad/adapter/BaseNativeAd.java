/*
 * Holds the shared state of a native ad: the unit id, the context, the big or small display type,
 * the layout resource id, two callbacks and the application id. loadNativeAd checks the container
 * and keeps it only through a weak reference. Subclasses read it back with getNativeAdContainer,
 * which gives null once the view has been collected. The lifecycle methods are empty defaults, and
 * getScreenWidth helps subclasses size their views.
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

import java.lang.ref.WeakReference;

public abstract class BaseNativeAd implements INativeAd {
    /**
     * The two values nativeAdType takes through setNativeAdType. It starts as NATIVE_SMALL.
     */
    public static final int NATIVE_BIG = 1;
    public static final int NATIVE_SMALL = 2;

    public interface OnNativeAdVideoClicked {
        public void onVideoClicked();
    }

    /**
     * Weak so that this ad does not keep the container view alive. It can be cleared at any time
     * after loading.
     */
    protected WeakReference<ViewGroup> nativeAdContainer;
    protected String nativeAdUnitId;
    protected int nativeAdType = NATIVE_SMALL; // 1大图片，2小图片
    /**
     * Zero until setAdLayoutResId is called.
     */
    protected int adLayoutResId; //显示广告的View的ID
    protected OnNativeAdViewLoaded nativeAdViewLoaded;
    /**
     * The constructor accepts only an Activity, but the field is typed as Context. getScreenWidth
     * therefore takes its Activity as a parameter.
     */
    protected Context mContext;
    protected OnNativeAdVideoClicked mNativeAdVideoClicked;
    private String mAdAppId;

    public BaseNativeAd(Activity mContext, String nativeAdUnitId) {
        this.mContext = mContext;
        this.nativeAdUnitId = nativeAdUnitId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    public int getAdLayoutResId() {
        return adLayoutResId;
    }

    /**
     * 返回NativeAdContainer
     *
     * @return
     */
    protected ViewGroup getNativeAdContainer() {
        // Null when loadNativeAd was never called or when the view has been garbage collected.
        return nativeAdContainer != null && nativeAdContainer.get() != null ? nativeAdContainer.get() : null;
    }

    public OnNativeAdViewLoaded getNativeAdViewLoaded() {
        return nativeAdViewLoaded;
    }

    /**
     * On API 17 and above it uses getRealSize, which gives the full physical display width. Older
     * versions fall back to the resource DisplayMetrics width, which may leave out areas taken by
     * system bars.
     */
    protected int getScreenWidth(Activity context) {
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
    public void loadNativeAd(ViewGroup containerView) throws Exception {
        if (containerView == null) {
            throw new Exception("mNativeAdContainer is null, you need setNativeAdContainer");
        } else {
            nativeAdContainer = new WeakReference<ViewGroup>(containerView);
        }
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

    public void setAdLayoutResId(int adLayoutResId) {
        this.adLayoutResId = adLayoutResId;
    }

    public void setNativeAdType(int type) {
        this.nativeAdType = type;
    }

    public void setNativeAdVideoClicked(OnNativeAdVideoClicked mNativeAdVideoClicked) {
        this.mNativeAdVideoClicked = mNativeAdVideoClicked;
    }

    public void setNativeAdViewLoaded(OnNativeAdViewLoaded nativeAdViewLoaded) {
        this.nativeAdViewLoaded = nativeAdViewLoaded;
    }
}
