/*
 * The banner lifecycle contract: load by unit id, pause, resume and destroy.
 */
package com.lordavia.ad.adapter;

public interface IBanner extends IAppAd {
    void destroy();
    /**
     * @param adUnitId 广告ID
     */
    void load(String adUnitId);
    void pause();
    void resume();
}
