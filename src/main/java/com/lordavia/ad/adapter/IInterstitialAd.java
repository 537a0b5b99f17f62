/*
 * The interstitial contract: show with or without a layout. isLoaded is deprecated and returns
 * true in BaseInterstitialAd.
 */
package com.lordavia.ad.adapter;

import android.widget.RelativeLayout;

/**
 * 插页广告，需要调用该广告初始化代码
 */
public interface IInterstitialAd extends IAppAd {

    @Deprecated
    boolean isLoaded();
    void show();

    /**
     * 显示广告，并且可以选择更新广告图片
     * @param layout
     */
    void show(RelativeLayout layout);
}
