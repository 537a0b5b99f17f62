/*
 * Robolectric tests of the ad facade. They check that the main network's ad classes are loaded and
 * returned by every getter after initialize. They check that each getter falls back to a Simple ad
 * carrying the main application id when a network is absent or unknown, a unit id is empty, or ads
 * are turned off. They check that interstitials are allowed on every seventh check and again after
 * a forced show.
 */
package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.adapter.IAppAd;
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

    /**
     * A real activity, fully started, built again for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Xiaomi units added and showAd on, as the app sets them up. */
    private static LordaViaAds xiaomiAds(String... extraNetworks) {
        LordaViaAds ads = new LordaViaAds();
        // Extra networks are registered before the main one with placeholder units, so they exist
        // but are not the main type.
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
        // The splash ad carries the application id given to initialize.
        assertEquals("app", ads.getSplashAd("splash").getAdAppId());
    }

    /** Each ad is a Simple* fallback carrying the main network's application id. */
    private static void assertFallbacks(IAppAd... ads) {
        for (IAppAd ad : ads) {
            assertTrue(ad.getClass().getSimpleName().startsWith("Simple"));
            assertEquals("app", ad.getAdAppId());
        }
    }

    @Test
    public void gettersFallBackToSimpleAds() {
        LordaViaAds ads = xiaomiAds(LordaViaAds.AD_ADMOB);
        ads.initialize(activity, "app"); // the absent Admob module is skipped, Xiaomi still loads
        assertTrue(ads.getInterstitialAd(activity, "inter") instanceof InterstitialAd);
        String unknown = "com.example.NoAds";
        // Each argument hits a different fallback case: a registered but absent network, an empty
        // unit id, an unknown class name, and a null network with an empty id.
        assertFallbacks(ads.getBannerView(LordaViaAds.AD_ADMOB, activity),
                ads.getInterstitialAd(activity, ""), ads.getNativeAd(unknown, activity, "native"),
                ads.getNativeAdShowcase(unknown, activity, "native"), ads.getNativeAdListShowcase(null, activity, ""),
                ads.getSplashAd(unknown, "splash"));
        // The list adapter has its own fallback type for an empty unit id.
        assertTrue(ads.getNativeAdListAdapter(activity, "") instanceof SimpleNativeListAdapter);

        // With ads off, requests that returned real ads above now return fallbacks.
        ads.setShowAd(false);
        assertFallbacks(ads.getBannerView(activity), ads.getInterstitialAd(activity, "inter"),
                ads.getNativeAd(activity, "native"), ads.getNativeAdShowcase(null, activity, "native"),
                ads.getNativeAdListShowcase(null, activity, "native"), ads.getSplashAd("splash"));
        assertTrue(ads.getNativeAdListAdapter(activity, "native") instanceof SimpleNativeListAdapter);
    }

    @Test
    public void interstitialShowsEverySeventhCallOrWhenForced() {
        LordaViaAds ads = xiaomiAds();
        ads.initialize(activity, "app");
        // Checks 1 to 6 return false and the seventh true, so the count starts at initialize.
        for (int i = 1; i < 7; i++) assertFalse(ads.canInterstitialAdShowNext(activity));
        assertTrue(ads.canInterstitialAdShowNext(activity));

        ads.forceShowInterstitialAd(activity);
        // The forced show is posted; idling the main looper for 300 ms lets its dialog appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The forced show restarts the count: six more false results, then true.
        for (int i = 1; i < 7; i++) assertFalse(ads.canInterstitialAdShowNext(activity));
        assertTrue(ads.canInterstitialAdShowNext(activity));
    }
}
