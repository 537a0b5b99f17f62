package com.lordavia.ad.adapter;

import android.view.ViewGroup;

/**
 * 用于在列表中插入原生广告的接口，多用于ListView,RecyclerView.
 */
public interface INativeAdListAdapter extends INativeAd {

    /**
     * 渲染指定位置广告
     * @param mContainer 包含广告的容器
     * @param position 广告在容器里的位置
     */
    void renderAd(ViewGroup mContainer, int position);

    /**
     * 加载指定位置的广告
     * @param mContainer 显示广告的容器
     * @param position 广告在容器里的位置
     */
    void loadNativeAd(ViewGroup mContainer,int position) throws Exception;
}
