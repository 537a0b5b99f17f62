/*
 * A RelativeLayout base for banners. It holds the application id that LordaViaAds sets, and the
 * initial height that subclasses choose.
 */
package com.lordavia.ad.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 在子类的构造函数中，设置mInitialHeight高度。
 */
public abstract class BaseBannerView extends RelativeLayout implements IBanner{
    /**
     * Stays WRAP_CONTENT unless a subclass constructor changes it. Callers read it through
     * getInitialHeight.
     */
    protected int mInitialHeight = ViewGroup.LayoutParams.WRAP_CONTENT; // 初始化的高度
    private String mAdAppId;

    public BaseBannerView(Context context) {
        super(context);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    public int getInitialHeight() {
        return mInitialHeight;
    }

    @Override
    public void setAdAppId(String adAppId) {
        mAdAppId = adAppId;
    }
}
