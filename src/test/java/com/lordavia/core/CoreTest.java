/*
 * Tests cover the core library's app-level behaviour: the interstitial queued when the user leaves
 * for another app, the rate prompt and its store link, channel parsing and store intents in
 * MarketHelper, SkipCounterView's timing and drawing, and the bottom exit sheet. Host is a minimal
 * BaseAdActivity. Its controller drives the lifecycle: leaveFor() fakes the task on top and stops
 * the activity, and comeBack() restarts it and lets 300 ms pass. install() registers fake apps
 * with the package manager so intent resolution changes. MarketHelper is shared through
 * getInstance(), so each test sets the channel before relying on it.
 */
package com.lordavia.core;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.ad.xiaomi.XiaoMiAds;
import com.lordavia.core.activity.BaseAdActivity;
import com.lordavia.core.market.MarketHelper;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.core.view.SkipCounterView;
import com.xiaomi.ad.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** The smallest activity of the app's kind. */
    public static class Host extends BaseAdActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate, which builds the window with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * setup() takes Host through create, start and resume. The controller is kept so that tests
     * can later pause, stop, restart and resume the same activity.
     */
    private final ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
    private final Host activity = controller.get();
    private final CoreApplication app = (CoreApplication) activity.getApplication();
    private final MarketHelper market = MarketHelper.getInstance();

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The user leaves: the app of that package is now on top. */
    private void leaveFor(String packageName) {
        // Only topActivity is filled in. The shadow ActivityManager hands back this single task,
        // and the app reads it on stop to decide whether an ad becomes pending.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Pause then stop is the order an activity goes through when the user leaves it.
        controller.pause().stop();
    }

    private void comeBack() {
        // Restart then resume mirrors coming back. The 300 ms advance lets the delayed
        // interstitial show run.
        controller.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Registers an activity of the package with an intent filter, so intents with that action (and
     * scheme, if given) resolve to that package.
     */
    private void install(String packageName, String action, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // With a null scheme the filter matches on the action alone, as the image-capture intent
        // needs.
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void returningFromAnotherAppShowsTheInterstitial() {
        // On the xiao_mi channel, leaving for a foreign package marks an ad as pending, and coming
        // back clears the flag and shows the interstitial.
        market.setChannel("xiao_mi");
        leaveFor("com.other.app");
        assertTrue(app.isAdPending());
        comeBack();
        assertFalse(app.isAdPending());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(Dialog.class, ad.getClass()); // the Xiaomi interstitial; the rate prompt is an AlertDialog
        assertTrue(ad.isShowing());
    }

    @Test
    public void onceRatedAlwaysTheInterstitialAndNothingAfterCameraOrOwnApp() {
        // The fake camera answers ACTION_IMAGE_CAPTURE, so leaving for "com.camera" counts as a
        // trip to the camera.
        install("com.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        market.setChannel("google");
        // Marking the app as rated means that on the google channel a return shows the
        // interstitial, never the rate prompt.
        RateHelper.rateApp(activity);
        leaveFor("com.other.app");
        comeBack();
        assertEquals(Dialog.class, ShadowDialog.getLatestDialog().getClass());

        // Leaving for the app's own package queues nothing.
        leaveFor(activity.getPackageName());
        assertFalse(app.isAdPending());
        comeBack();
        leaveFor("com.camera");
        // A trip to the camera does set the flag, but coming back clears it without showing
        // anything, so only the first dialog was ever shown.
        assertTrue(app.isAdPending());
        comeBack();
        assertFalse(app.isAdPending());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratePromptShowsOnceAtATimeUntilRated() {
        market.setChannel("google");
        WeakReference<Context> ref = new WeakReference<>(activity);
        RateHelper.showRatePromptIfNeeded(ref);
        // The second call finds the first prompt still showing and opens no new one.
        RateHelper.showRatePromptIfNeeded(ref);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(RateHelper.isCommented(activity));

        RateHelper.showRatePromptIfNeeded(ref);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(RateHelper.isCommented(activity));
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.gifemoji",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Once rated, no prompt opens: the count stays at the two shown earlier.
        RateHelper.showRatePromptIfNeeded(ref);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Four increments leave the count at 3, so the start-up counter stops at 3.
        for (int i = 0; i < 4; i++) RateHelper.incrementStartUpTimes(activity);
        assertEquals(3, RateHelper.getStartUpTimes(activity));
    }

    @Test
    public void setChannelPicksTheFirstMatchingStore() {
        // Index i maps to market type i + 1. "google_qq" gives 1 and "qq_vivo" gives 4, so stores
        // are checked in a fixed order (google, xiao_mi, oppo, qq, vivo, huawei) and the first one
        // found in the name wins. Only "xiao_mi_free" is a free channel.
        String[] channels = {"google_qq", "xiao_mi_free", "oppo", "qq_vivo", "vivo", "huawei"};
        for (int i = 0; i < channels.length; i++) {
            market.setChannel(channels[i]);
            assertEquals(i + 1, market.getMarketType());
            assertEquals(i == 1, market.isFreeChannel());
        }
        market.setChannel("xiao_mi_free");
        // An empty channel keeps the previous market type (2) but clears the free flag.
        market.setChannel("");
        assertEquals(2, market.getMarketType());
        assertFalse(market.isFreeChannel());
    }

    /**
     * Sets the channel, opens either the developer page or the app page, and returns the started
     * intent's package and data joined by a space. The package prints as "null" when the intent is
     * not aimed at a store app.
     */
    private String open(String channel, boolean developer) {
        market.setChannel(channel);
        if (developer) market.openDeveloperPage(activity, "dev");
        else market.openMarket(activity, "pkg");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getPackage() + " " + intent.getDataString();
    }

    @Test
    public void storePagesOpenInTheStoreAppElseOnTheWeb() {
        // With no store app installed, the google, xiao_mi and qq channels fall back to web
        // addresses, while oppo always uses the market scheme.
        assertEquals("null https://play.google.com/store/apps/details?id=pkg", open("google", false));
        assertEquals("null http://play.google.com/store/search?q=pub:dev", open("google", true));
        assertEquals("null http://app.mi.com/details?id=pkg", open("xiao_mi", false));
        assertEquals("null http://sj.qq.com/myapp/detail.htm?apkName=pkg", open("qq", false));
        assertEquals("null market://details?id=pkg", open("oppo", false));
        assertEquals("null market://search?q=pub:dev", open("oppo", true));

        // Each store app is registered to view market: links, so the checks below see them as
        // installed.
        for (String store : new String[]{"com.android.vending", "com.xiaomi.market", "com.tencent.android.qqdownloader"}) {
            install(store, Intent.ACTION_VIEW, "market");
        }
        // Once the store is installed, the intent is aimed at the store's package and uses a
        // market: link.
        assertEquals("com.android.vending market://details?id=pkg", open("google", false));
        assertEquals("com.android.vending market://search?q=pub:dev", open("google", true));
        assertEquals("com.xiaomi.market market://details?id=dev", open("xiao_mi", true));
        assertEquals("com.tencent.android.qqdownloader market://details?id=pkg", open("qq", false));
    }

    /** Columns holding any bright (text or ring) pixel. */
    private static int inkWidth(SkipCounterView counter, long remainingMs) {
        // Sets the remaining time, then draws the counter into a 90x90 bitmap to measure how wide
        // its ink is.
        counter.setDuration(remainingMs);
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        counter.draw(new Canvas(bitmap));
        int columns = 0;
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 90; y++) {
                // getPixel returns an ARGB int, so the low byte is the blue channel, and values
                // above 128 count as bright.
                if ((bitmap.getPixel(x, y) & 0xff) > 128) {
                    columns++;
                    // The break stops at the first bright pixel, so each column counts only once.
                    break;
                }
            }
        }
        return columns;
    }

    @Test
    public void skipCounterCountsDownToItsTimeOutOrCancels() throws Exception {
        SkipCounterView counter = new SkipCounterView(activity, null);
        // Callbacks arrive from the counter's own timer thread, so the list and the latch must be
        // safe to use across threads.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch timedOut = new CountDownLatch(1);
        counter.setOnTimeOutListener(new SkipCounterView.OnTimeOutListener() {
            public void onTimeOut() {
                events.add("timeout");
                timedOut.countDown();
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
        // With 1200 ms the counter is not almost finished right after start(), and it is almost
        // finished once it times out.
        counter.setDuration(1200);
        counter.start();
        assertFalse(counter.isAlmostFinished());
        // The countdown runs in real time on its own thread, not on the looper, so the test blocks
        // on the latch for up to 5 s.
        assertTrue(timedOut.await(5, TimeUnit.SECONDS));
        assertTrue(counter.isAlmostFinished());
        assertEquals("[timeout]", events.toString());
        // Starting again and cancelling at once reports onCancel, and the interrupted run adds no
        // second timeout.
        counter.start();
        counter.cancel();
        Thread.sleep(300); // the interrupted timer thread ends without a second time-out
        assertEquals("[timeout, cancel]", events.toString());

        // Exact 90x90 measuring and layout give the view the size that inkWidth draws into.
        int size = View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY);
        counter.measure(size, size);
        counter.layout(0, 0, 90, 90);
        assertTrue(inkWidth(counter, 999) > inkWidth(counter, 1000) + 15); // "Skip" is wider than "1"
    }

    @Test
    public void exitSheetOffersRatingUntilRatedThenExitWithAnAd() {
        market.setChannel("google");
        DialogFragment sheet = showSheet("native");
        // Before the app is rated, the sheet offers "Rate" and "Exit" and shows the rate prompt
        // layout.
        assertEquals("Rate Exit", buttons(sheet));
        assertEquals(View.VISIBLE, find(sheet, R.id.rate_prompt_layout).getVisibility());
        // The sure button rates the app, opens its store page and removes the sheet fragment.
        find(sheet, R.id.btn_sure).performClick();
        idle();
        assertTrue(RateHelper.isCommented(activity));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.lordavia.gifemoji"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment"));

        // The sheet asks for its ad from the network under AD_FACEBOOK. The finally block clears
        // that entry again, so the Xiaomi adapter only serves this one sheet.
        LordaViaAds.getInstance().addAds(LordaViaAds.AD_FACEBOOK, new XiaoMiAds()); // the network the sheet asks
        try {
            sheet = showSheet("native");
        } finally {
            LordaViaAds.getInstance().addAds(LordaViaAds.AD_FACEBOOK, null);
        }
        // Once the app is rated, the buttons become "Exit" and "Cancel", the rate layout is
        // hidden, and the ad container holds the native ad view.
        assertEquals("Exit Cancel", buttons(sheet));
        assertEquals(View.GONE, find(sheet, R.id.rate_prompt_layout).getVisibility());
        assertTrue(this.<FrameLayout>find(sheet, R.id.ad_container).getChildAt(0) instanceof NativeAdView);
        // Cancel only closes the sheet and leaves the activity running.
        find(sheet, R.id.btn_cancel).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // With a null ad unit no ad is loaded and the container stays empty; the sure button then
        // finishes the activity.
        sheet = showSheet(null);
        assertEquals(0, this.<FrameLayout>find(sheet, R.id.ad_container).getChildCount());
        find(sheet, R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    private DialogFragment showSheet(String adUnitId) {
        // idle() lets the fragment transaction commit, so the sheet can be found by its tag and
        // its dialog is already showing.
        RateHelper.showBottomExitDialog(activity, adUnitId);
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment");
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    private String buttons(DialogFragment sheet) {
        return this.<Button>find(sheet, R.id.btn_sure).getText() + " " + this.<Button>find(sheet, R.id.btn_cancel).getText();
    }

    /**
     * The caller chooses T, and findViewById casts to it unchecked, so a wrong type fails only
     * where the result is used.
     */
    private <T extends View> T find(DialogFragment sheet, int id) {
        return sheet.getView().findViewById(id);
    }
}
