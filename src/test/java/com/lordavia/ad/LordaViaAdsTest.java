package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.xiaomi.BannerView;
import com.lordavia.ad.xiaomi.InterstitialAd;
import com.lordavia.ad.xiaomi.NativeAd;
import com.lordavia.ad.xiaomi.NativeAdListAdapter;
import com.lordavia.ad.xiaomi.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LordaViaAdsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Xiaomi units added and showAd on, as the app sets them up. */
    private static LordaViaAds xiaomiAds(String... extraNetworks) {
        LordaViaAds ads = new LordaViaAds();
        for (String name : extraNetworks) ads.addAdUnits(name, new AdUnits("other", "i", "s", "n"));
        ads.addAdUnits(LordaViaAds.AD_XIAOMI, new AdUnits("app", "inter", "splash", "native"));
        ads.setMainAdTypeName(LordaViaAds.AD_XIAOMI);
        ads.setShowAd(true);
        return ads;
    }

    @Test
    public void xiaomiIsLoadedByClassNameAndServesEveryAd() {
        LordaViaAds ads = xiaomiAds();
        ads.initialize(activity, "app");
        assertTrue(ads.getBannerView(activity) instanceof BannerView);
        assertTrue(ads.getInterstitialAd(activity, "inter") instanceof InterstitialAd);
        assertTrue(ads.getNativeAd(activity, "native") instanceof NativeAd);
        assertTrue(ads.getNativeAdListAdapter(activity, "native") instanceof NativeAdListAdapter);
        assertTrue(ads.getNativeAdShowcase(null, activity, "native") instanceof NativeAd);
        assertTrue(ads.getNativeAdListShowcase(null, activity, "native") instanceof NativeAdListAdapter);
        assertTrue(ads.getSplashAd("splash") instanceof SplashAd);
        assertEquals("app", ads.getSplashAd("splash").getAdAppId());
    }

    @Test
    public void gettersFallBackToSimpleAds() {
        LordaViaAds ads = xiaomiAds(LordaViaAds.AD_ADMOB);
        ads.initialize(activity, "app"); // the absent Admob module is skipped, Xiaomi still loads
        String unknown = "com.example.NoAds";
        assertTrue(ads.getBannerView(LordaViaAds.AD_ADMOB, activity) instanceof SimpleBannerView);
        assertTrue(ads.getInterstitialAd(activity, "") instanceof SimpleInterstitialAd);
        assertTrue(ads.getNativeAd(unknown, activity, "native") instanceof SimpleNativeAd);
        assertTrue(ads.getNativeAdListAdapter(activity, "") instanceof SimpleNativeListAdapter);
        assertTrue(ads.getNativeAdShowcase(unknown, activity, "native") instanceof SimpleNativeAd);
        assertTrue(ads.getNativeAdListShowcase(null, activity, "") instanceof SimpleNativeListAdapter);
        assertTrue(ads.getSplashAd(unknown, "splash") instanceof SimpleSplashAd);
        assertTrue(ads.getInterstitialAd(activity, "inter") instanceof InterstitialAd);

        ads.setShowAd(false);
        assertTrue(ads.getBannerView(activity) instanceof SimpleBannerView);
        assertEquals("app", ads.getBannerView(activity).getAdAppId());
        assertEquals("app", ads.getInterstitialAd(activity, "inter").getAdAppId());
        assertEquals("app", ads.getNativeAd(activity, "native").getAdAppId());
        assertTrue(ads.getNativeAdListAdapter(activity, "native") instanceof SimpleNativeListAdapter);
        assertEquals("app", ads.getNativeAdListShowcase(null, activity, "native").getAdAppId());
        assertEquals("app", ads.getNativeAdShowcase(null, activity, "native").getAdAppId());
        assertTrue(ads.getSplashAd("splash") instanceof SimpleSplashAd);
        assertEquals("app", ads.getSplashAd("splash").getAdAppId());
    }

    @Test
    public void interstitialShowsEverySeventhCallOrWhenForced() {
        LordaViaAds ads = xiaomiAds();
        ads.initialize(activity, "app");
        for (int i = 1; i < 7; i++) assertFalse(ads.canInterstitialAdShowNext(activity));
        assertTrue(ads.canInterstitialAdShowNext(activity));

        ads.forceShowInterstitialAd(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 1; i < 7; i++) assertFalse(ads.canInterstitialAdShowNext(activity));
        assertTrue(ads.canInterstitialAdShowNext(activity));
    }
}
