package com.lordavia.ad.adapter;

/**
 * 广告接口，所有广告类都必须继承该接口
 */
public interface IAppAd {
    /**
     * 获取AppId,或者是开发商ID
     */
    String getAdAppId();
    /**
     * Set by LordaViaAds from the main network's application id after each ad is built.
     */
    void setAdAppId(String adAppId);
}
