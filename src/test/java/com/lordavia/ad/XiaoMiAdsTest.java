/*
 * Tests drive each Xiaomi ad type (banner, interstitial, single native ad, native list and splash)
 * through the LordaViaAds facade under Robolectric. Each test creates the ad from the facade and
 * calls load or show. It then drains the main looper with idle() so the queued SDK callbacks run,
 * and asserts on views, dialogs, logs or the events list. Order matters here: an assertion made
 * before idle() sees the state before the callback, such as isLoaded() still false.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lordavia.ad.adapter.BaseBannerView;
import com.lordavia.ad.adapter.BaseInterstitialAd;
import com.lordavia.ad.adapter.BaseNativeAd;
import com.lordavia.ad.adapter.BaseNativeAdListAdapter;
import com.lordavia.ad.adapter.BaseSplashAd;
import com.lordavia.ad.adapter.INativeAd;
import com.lordavia.ad.xiaomi.SplashAd;
import com.xiaomi.ad.NativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Xiaomi network as the app reaches it: through LordaViaAds, set up by GifEmojiApplication. */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiAdsTest {

    /**
     * setup() takes the activity through create, start and resume, so views and dialogs made with
     * it behave as on screen. JUnit builds a new test instance per method, so each test gets a
     * fresh activity and an empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LordaViaAds ads = LordaViaAds.getInstance();
    /**
     * The listener stubs append here in call order, and the tests compare its toString(), for
     * example "[skip, skip]".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Runs every task already due on the paused main looper without moving its clock forward, so
     * posts delayed into the future stay queued until idleFor() is called.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannerShowsAdAndHidesItsParentOnError() throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        BaseBannerView banner = ads.getBannerView(activity);
        parent.addView(banner);
        // An empty position id makes load() log an error under the "Xiaomi BannerView" tag and add
        // no child view.
        banner.load("");
        idle();
        assertEquals(0, banner.getChildCount());
        assertEquals("Illegal Argument : positionId is empty",
                ShadowLog.getLogsForTag("Xiaomi BannerView").get(0).msg);

        // With a real id, the SDK view becomes the banner's first child after idle() and the
        // parent stays visible.
        banner.load("banner-id");
        idle();
        assertTrue(banner.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.VISIBLE, parent.getVisibility());
        // XiaoMiBannerAd never renders without a position id: the SDK's error is raised by hand.
        ((NativeAdView) banner.getChildAt(0)).render(null, new JSONObject());
        idle();
        // On a render error the banner hides its parent container, not only itself.
        assertEquals(View.GONE, parent.getVisibility());
    }

    @Test
    public void interstitialRequestsThenShowsWhenReady() {
        BaseInterstitialAd ad = ads.getInterstitialAd(activity, "inter");
        // show() is called before anything has loaded: it starts the load and posts a show for
        // later, so isLoaded() is false now and true after idle().
        ad.show();
        assertFalse(ad.isLoaded());
        idle();
        assertTrue(ad.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the clock by 300 ms runs the posted show. The dialog appears, and isLoaded()
        // goes back to false because the shown ad is used up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ad.isLoaded());

        // Already ready: shown at once, and the delayed show finds nothing left to show.
        BaseInterstitialAd ready = ads.getInterstitialAd(activity, "inter");
        ready.show();
        idle();
        ready.show();
        // Two dialogs: the one from the first ad in this test, plus the one this second show()
        // opened at once because the ad had already loaded.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeAdFillsItsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // A placeholder child checks that loading replaces what the container held; afterwards the
        // ad view is its only child.
        container.addView(new View(activity));
        BaseNativeAd ad = ads.getNativeAd(activity, "native");
        ad.loadNativeAd(container);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        // A null container fails with an exception; the test pins no exception type.
        assertThrows(Exception.class, () -> ad.loadNativeAd(null));
    }

    @Test
    public void nativeListRotatesOverLoadedAdsAndSkipsFilledSlots() throws Exception {
        BaseNativeAdListAdapter adapter = ads.getNativeAdListAdapter(activity, "native");
        adapter.setOnNativeAdViewLoaded(new INativeAd.OnNativeAdViewLoaded() {
            public void onFailed(String errorCode) {
                events.add("failed");
            }

            public void onLoaded(int itemCount) {
                events.add("loaded " + itemCount);
            }
        });
        // A batch of two is requested; the listener then reports onLoaded with -1 rather than the
        // batch size.
        adapter.loadNativeAd(new FrameLayout(activity), 2);
        idle();
        assertEquals("[loaded -1]", events.toString());

        FrameLayout filled = new FrameLayout(activity);
        View own = new View(activity);
        filled.addView(own);
        // The container already holds its own view, so renderAd leaves it alone and that view
        // stays at index 0.
        adapter.renderAd(filled, 0);
        List<FrameLayout> slots = new ArrayList<>();
        for (int i = 0; i < 3; i++) { // three slots over two ads: 0, 1, 0
            slots.add(new FrameLayout(activity));
            adapter.renderAd(slots.get(i), i);
        }
        idle();
        assertSame(own, filled.getChildAt(0));
        for (FrameLayout slot : slots) assertTrue(slot.getChildAt(0) instanceof NativeAdView);

        adapter.loadNativeAd(new FrameLayout(activity), 1); // a smaller batch rotates from its first ad
        idle();
        FrameLayout next = new FrameLayout(activity);
        // Position 3 still receives an ad view after the batch shrank to one, so the position is
        // taken over the new batch size.
        adapter.renderAd(next, 3);
        idle();
        assertTrue(next.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void splashReportsPresenceFailureAndSkip() {
        BaseSplashAd.SplashAdListener listener = new BaseSplashAd.SplashAdListener() {
            public void onVideoClicked() {
                events.add("video");
            }

            public void onFailed(String errorCode) {
                events.add("failed " + errorCode);
            }

            public void onAdLoaded() {
                events.add("loaded");
            }

            public void requestSkip() {
                events.add("skip");
            }
        };
        FrameLayout container = new FrameLayout(activity);
        BaseSplashAd splash = ads.getSplashAd("splash");
        splash.setSplashAdListener(listener);
        // show() only starts the request; isAdLoaded() turns true once idle() delivers the load.
        splash.show(activity, container);
        assertFalse(splash.isAdLoaded());
        idle();
        assertTrue(splash.isAdLoaded());
        // Clicking the view the splash put into the container asks for a skip, and so does the
        // SDK's click callback below, which gives two "skip" events.
        container.getChildAt(0).performClick();
        ((SplashAd) splash).onAdClick(); // the SDK's click callback; the stand-in never clicks
        assertEquals("[skip, skip]", events.toString());

        events.clear();
        BaseSplashAd failing = new SplashAd(""); // the facade never hands Xiaomi an empty id
        failing.setSplashAdListener(listener);
        failing.show(activity, new FrameLayout(activity));
        idle();
        assertFalse(failing.isAdLoaded());
        // The failure carries its reason as the error code, which arrives here as "empty
        // positionId".
        assertEquals("[failed empty positionId]", events.toString());
    }
}
