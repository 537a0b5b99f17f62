/*
 * At process start, after the base application setup, registers the Xiaomi ids from string
 * resources with the shared ad singleton. It then makes that network the main one, switches ads on
 * and initializes it with the Xiaomi app id.
 */
package com.lordavia.gifemoji;

import com.lordavia.ad.AdUnits;
import com.lordavia.ad.LordaViaAds;
import com.lordavia.core.CoreApplication;

/**
 * Sets up the ad library for the Xiaomi network, with the ad ids from strings.xml.
 */
public class GifEmojiApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LordaViaAds ads = LordaViaAds.getInstance();
        ads.addAdUnits(LordaViaAds.AD_XIAOMI, new AdUnits(getString(R.string.xiaomi_app_id),
                getString(R.string.xiaomi_interstitial_id),
                getString(R.string.xiaomi_splash_id),
                getString(R.string.xiaomi_native_id)));
        ads.setMainAdTypeName(LordaViaAds.AD_XIAOMI);
        ads.setShowAd(true);
        ads.initialize(this, getString(R.string.xiaomi_app_id));
    }
}
