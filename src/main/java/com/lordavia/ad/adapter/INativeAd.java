/*
 * The contract for native ads loaded into a container view. OnNativeAdViewLoaded reports a failure
 * by error code and each successfully loaded item by index, with ALL_LOADED as a separate
 * constant.
 */
package com.lordavia.ad.adapter;

import android.view.ViewGroup;

/**
 * 原生广告沉浸式广告
 */
public interface INativeAd extends IAppAd{

    public interface OnNativeAdViewLoaded{
        public static final int ALL_LOADED = -1;
        public void onFailed(String errorCode);
        /**
         * 每加载一个广告成功调用一次
         * @param itemIndex 加载是第几个条目
         */
        public void onLoaded(int itemIndex);
    }
    void destroy();
    /**
     * @param mContainer 广告家在的容器，从mContainer中获取Context
     */
    void loadNativeAd(ViewGroup mContainer) throws Exception;
    void pause();
    void resume();

}
