/*
 * Holds the four ids one ad network is set up with: its application id and the ids of its
 * interstitial, splash and native ads. The constructor fixes them, and after that they are only
 * read.
 */
package com.lordavia.ad;

/**
 * One ad network's ids.
 */
public class AdUnits {
    private String applicationId;
    private String interstitialId;
    private String splashId;
    private String nativeId;

    public AdUnits(String applicationId, String interstitialId, String splashId, String nativeId) {
        this.applicationId = applicationId;
        this.interstitialId = interstitialId;
        this.splashId = splashId;
        this.nativeId = nativeId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getNativeId() {
        return nativeId;
    }
}
