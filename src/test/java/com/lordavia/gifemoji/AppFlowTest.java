/*
 * Tests follow the GIF app's flows between screens: splash to home, both home buttons through the
 * picker result to the editor, a grid tap to the preview, the preview's info and delete actions,
 * and back on home opening the exit sheet. writeGif puts real GIFs into the app's save folder and
 * backdates each one, so their order in lists is fixed. startedClass reads which activity the
 * screen under test launched next.
 */
package com.lordavia.gifemoji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.core.activity.dialog.BottomExitDialogFragment;
import com.lordavia.gifemoji.bean.GifItem;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.activitys.MainActivity;
import com.lordavia.gifemoji.ui.activitys.PicPreviewActivity;
import com.lordavia.gifemoji.ui.activitys.SplashActivity;
import com.lordavia.gifemoji.utils.FileUtils;
import com.lordavia.gifemoji.utils.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /** A GIF of the given size and frame count in the save folder, dated by age. */
    private static File writeGif(String name, int width, int height, int frames, long age) throws Exception {
        // The save folder is where the home grid and the preview find their GIFs.
        File file = new File(FileUtils.getSaveDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            GifEncoder encoder = new GifEncoder();
            encoder.setDelay(100);
            encoder.start(out);
            for (int i = 0; i < frames; i++) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Frame i is opaque black plus i * 0x304050, so frame 0 is black and every later
                // frame gets its own colour.
                bitmap.eraseColor(0xFF000000 | (i * 0x304050));
                encoder.addFrame(bitmap);
            }
            encoder.finish();
        }
        // Backdating by age fixes the order: with ages of 20000, 10000 and 0 ms, "middle.gif" sits
        // at index 1 whichever way the list is sorted.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    private static String startedClass(Activity activity) {
        // Consumes the next started intent. If nothing was started it is null, and the call throws
        // a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashAdDismissedOpensHomeOnce() throws Exception {
        // Ads are shown by default, so after idle() the splash container holds exactly one ad
        // view.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        // Clicking the ad opens home and finishes the splash.
        container.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
        // A skip (and the time-out the cancelled counter then reports) opens no second home.
        splash.findViewById(R.id.skip_counter).performClick();
        // This gives the cancelled counter's thread real time to end, and idle() then runs
        // whatever it posted.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // A null next intent shows that home was opened only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAdTheSkipOrTheTimeOutOpensHome() throws Exception {
        // With ads turned off the splash loads nothing, and the skip counter alone leads to home.
        LordaViaAds.getInstance().setShowAd(false);
        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        skipped.findViewById(R.id.skip_counter).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(skipped));

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        // The 6 s sleep covers the countdown, and waitFor then drains the looper until the posted
        // finish has run.
        Thread.sleep(6000); // the countdown runs 6 s in real time
        EditorTestSupport.waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), startedClass(splash));
    }

    @Test
    public void homeButtonsOpenPickerThenEditor() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/p/a.png", "/p/b.png"));

        // The make-gif button opens the picker for media type 0. Two selected photos open the
        // editor with operation 0, the full list, and the first photo as the image path.
        home.findViewById(R.id.btn_make_gif).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(0, picker.getIntExtra("MEDIA_TYPE", -1));
        // receiveResult delivers the picker's result to the home activity as if the picker had
        // returned it.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(GifEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("intent_gif_operation", -1));
        assertEquals(photos, editor.getStringArrayListExtra("photo_paths_list"));
        assertEquals("/p/a.png", editor.getStringExtra("intent_img_path"));

        home.findViewById(R.id.btn_edit_gif).performClick();
        picker = shadow.getNextStartedActivityForResult().intent;
        // The edit-gif button asks for media type 1 and at most one item. The chosen GIF opens the
        // editor with operation 1 and its path.
        assertEquals(1, picker.getIntExtra("MEDIA_TYPE", -1));
        assertEquals(1, picker.getIntExtra("MAX_COUNT", -1));
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/p/c.gif"))));
        editor = shadow.getNextStartedActivity();
        assertEquals(1, editor.getIntExtra("intent_gif_operation", -1));
        assertEquals("/p/c.gif", editor.getStringExtra("intent_img_path"));
    }

    @Test
    public void gridTapOpensPreviewAtThatGif() throws Exception {
        writeGif("old.gif", 20, 20, 2, 20000);
        File middle = writeGif("middle.gif", 20, 20, 2, 10000);
        writeGif("new.gif", 20, 20, 2, 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid_gifs);
        assertEquals(middle.getPath(), ((GifItem) grid.getAdapter().getItem(1)).getPath());
        // Tapping position 1 passes the position on to the preview.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Building the preview from that same intent checks that it opens on page 1.
        PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void previewInfoThenDeleteUntilNoneLeft() throws Exception {
        writeGif("other.gif", 20, 20, 2, 10000);
        // "made.gif" is the newest file, and with 3 frames of 40x30 it can be told apart from
        // "other.gif".
        File gif = writeGif("made.gif", 40, 30, 3, 0);
        PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ImageView page = (ImageView) pager.getChildAt(0);
        // Glide decodes off the main thread, so the test polls until the page shows a GifDrawable.
        EditorTestSupport.waitFor(() -> page.getDrawable() instanceof GifDrawable);
        assertEquals(3, ((GifDrawable) page.getDrawable()).getFrameCount());
        assertTrue(((GifDrawable) page.getDrawable()).isRunning());

        activity.findViewById(R.id.iv_info).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GifInfoDialog");
        assertEquals(gif.getPath(), ((TextView) info.getView().findViewById(R.id.info_location)).getText().toString());
        assertEquals(FileUtils.formatSize(gif.length()), ((TextView) info.getView().findViewById(R.id.info_size)).getText().toString());
        assertEquals("40 x 30", ((TextView) info.getView().findViewById(R.id.info_resolution)).getText().toString());
        assertEquals("3 frames", ((TextView) info.getView().findViewById(R.id.info_frames)).getText().toString());
        info.dismiss();

        // The first delete removes the shown file and leaves one page, with the activity still
        // open. The second empties the save folder and finishes the activity.
        activity.findViewById(R.id.iv_delete).performClick();
        assertFalse(gif.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, FileUtils.getSaveDir().list().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnHomeShowsExitSheet() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on home opens the exit sheet instead of finishing the activity.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment")
                instanceof BottomExitDialogFragment);
        assertFalse(home.isFinishing());
    }
}
