/*
 * Robolectric tests on a 360×640 dp screen cover the editor's tools: cropping the whole GIF or one
 * frame, stickers placed on several frames that move together, text stickers with animated
 * effects, the speed popup and shake mode, saving behind a storage permission, a failed save, and
 * dialogs after recreation. The field main holds the main looper's shadow, and the helpers use it
 * to advance time in exact steps. pick() chooses spinner items the way the spinner's own dropdown
 * does, waitForTick() steps the clock until playback moves to the next frame, and touch() builds a
 * whole gesture from a list of points.
 */
package com.lordavia.gifemoji;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lordavia.gifemoji.bean.StickerTransform;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.activitys.PicPreviewActivity;
import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;
import com.lordavia.gifemoji.ui.views.sticker.Sticker;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.utils.FileUtils;
import com.lordavia.gifemoji.utils.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's tools: crop, stickers, text, speed and shake, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GifEditActivityToolsTest {

    /**
     * JUnit makes a new test instance for each test, so each one gets this handle afresh.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Test
    public void cropModeCropsTheWholeGifOrTheCurrentFrame() throws Exception {
        File gif = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.gif");
        gif.getParentFile().mkdirs();
        GifEncoder encoder = new GifEncoder();
        // The app's GifEncoder writes two 200×100 frames, red then blue, in the order start,
        // addFrame, finish; the try block closes the stream after finish.
        try (FileOutputStream out = new FileOutputStream(gif)) {
            encoder.start(out);
            for (int color : new int[]{Color.RED, Color.BLUE}) {
                Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
                frame.eraseColor(color);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        GifEditActivity a = EditorTestSupport.start(1, null, gif.getPath()).get();
        EditorTestSupport.waitFor(() -> a.frames.size() == 2 && a.frames.get(1).getStickerView() != null);
        // Stops playback so the current frame stays fixed while the sticker goes onto it.
        a.playButton.performClick();
        StickerView stickers = a.frames.get(a.currentIndex).getStickerView();
        stickers.addSticker(new ImageSticker(new BitmapDrawable(a.getResources(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))));
        // The sticker's centre in view coordinates, used to probe whether the sticker view takes
        // touches.
        PointF c = stickers.getCurrentSticker().getMappedCenterPoint();
        View crop = a.findViewById(R.id.crop_frame);

        crop.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.frame_control_layout).getVisibility());
        assertEquals(View.VISIBLE, a.cropView.getVisibility());
        // In crop mode the frame controls hide, the crop view shows, and the sticker view turns
        // down a touch on its own sticker.
        assertFalse(stickers.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, c.x, c.y)));
        pick(a.findViewById(R.id.spinner2), 1);
        RectF rect = a.cropView.getCropRect();
        // Ratio item 1 makes the crop rectangle square, within half a pixel.
        assertEquals(rect.width(), rect.height(), 0.5f);
        a.findViewById(R.id.iv_crop).performClick();
        for (int i = 0; i < 2; i++) {
            // Confirming in this mode crops every frame, not only the current one.
            assertEquals(50, a.frames.get(i).getBitmap().getWidth(), 1);
            assertEquals(50, a.frames.get(i).getBitmap().getHeight(), 1);
        }
        assertEquals(View.GONE, a.cropView.getVisibility());
        // Leaving crop mode lets the sticker view take touches again.
        assertTrue(stickers.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, c.x, c.y)));

        crop.performClick();
        // Mode item 1 hides the ratio spinner, and iv_save then crops only the current frame: it
        // ends 25 px wide while the other stays at 50.
        pick(a.findViewById(R.id.spinner), 1);
        assertEquals(View.GONE, a.findViewById(R.id.spinner2).getVisibility());
        a.findViewById(R.id.iv_save).performClick();
        assertEquals(25, a.frames.get(a.currentIndex).getBitmap().getWidth(), 1);
        assertEquals(50, a.frames.get(1 - a.currentIndex).getBitmap().getWidth(), 1);

        crop.performClick();
        a.findViewById(R.id.cancel).performClick();
        // Both cancel and iv_back leave crop mode, and neither finishes the activity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_control_layout).getVisibility());
        crop.performClick();
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, a.cropView.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void stickersGoOnChosenFramesAndFollowEachOther() throws Exception {
        GifEditActivity a = EditorTestSupport.startWithPhotos(2);
        a.playButton.performClick();
        a.findViewById(R.id.add_sticker).performClick();
        View dialog = fragment(a, "StickerListDialogFragment").getView();
        GridView grid = dialog.findViewById(R.id.gridview);
        // The grid's adapter items are asset paths.
        assertEquals("stickers/blink.gif", grid.getAdapter().getItem(0));
        View item = grid.getChildAt(1);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        // Waits past the tap timeout and then the long-press timeout, so holding on item 1 opens a
        // preview popup; lifting the finger dismisses it.
        main.idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        main.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        grid.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        assertFalse(preview.isShowing());
        // A plain item click selects the sticker; select-all then puts it on both frames.
        grid.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btn_select_all).performClick();
        dialog.findViewById(R.id.add_sticker).performClick();

        Sticker other = a.frames.get(0).getStickers().get(0).getSticker();
        Sticker shown = a.frames.get(1).getStickers().get(0).getSticker();
        StickerView view = a.frames.get(a.currentIndex).getStickerView();
        assertEquals(1, a.currentIndex);
        Matrix before = new Matrix(shown.getMatrix());
        PointF c = shown.getMappedCenterPoint();
        // A drag from the centre moves the sticker on the current frame, and the copy on the other
        // frame ends up with the same matrix.
        touch(view, c.x, c.y, c.x + 40, c.y + 10, c.x + 40, c.y + 10);
        assertNotEquals(before, shown.getMatrix());
        assertEquals(shown.getMatrix(), other.getMatrix());
        // Bound points are x,y pairs for the four corners; the test uses corners at indices 6–7,
        // 2–3 and 0–1.
        float[] p = shown.getMappedBoundPoints();
        touch(view, p[6], p[7], p[6] + 30, p[7] + 30, p[6] + 30, p[7] + 30);
        assertEquals(shown.getMatrix(), other.getMatrix());
        p = shown.getMappedBoundPoints();
        before.set(shown.getMatrix());
        // A tap on the corner at p[2],p[3] changes the matrix on both frames; a tap on the corner
        // at p[0],p[1] removes the sticker from both.
        touch(view, p[2], p[3], p[2], p[3]);
        assertNotEquals(before, shown.getMatrix());
        assertEquals(shown.getMatrix(), other.getMatrix());
        p = shown.getMappedBoundPoints();
        touch(view, p[0], p[1], p[0], p[1]);
        assertTrue(a.frames.get(0).getStickerView().isEmpty() && view.isEmpty());

        a.findViewById(R.id.add_gif).performClick();
        dialog = fragment(a, "StickerListDialogFragment").getView();
        ((GridView) dialog.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // A GIF sticker hides the frame chooser and goes onto every frame.
        assertEquals(View.GONE, dialog.findViewById(R.id.choose_frames).getVisibility());
        dialog.findViewById(R.id.add_sticker).performClick();
        Bitmap first = a.frames.get(0).getStickerView().createStickerBitmap();
        Bitmap second = a.frames.get(1).getStickerView().createStickerBitmap();
        // Each frame draws a different image of the GIF sticker, yet both entries share one index.
        assertFalse(first.sameAs(second));
        assertEquals(a.frames.get(0).getStickers().get(1).getIndex(), a.frames.get(1).getStickers().get(1).getIndex());
        shown = a.frames.get(1).getStickers().get(1).getSticker();
        before.set(shown.getMatrix());
        c = shown.getMappedCenterPoint();
        touch(view, c.x, c.y, c.x, c.y); // a tap selects it, then a drag from its middle moves it
        touch(view, c.x, c.y, c.x + 40, c.y + 10, c.x + 40, c.y + 10);
        assertFalse(view.isEmpty());
        assertNotEquals(before, shown.getMatrix());
    }

    @Test
    public void textGoesOnChosenFramesOrAnimatesInPlayback() throws Exception {
        GifEditActivity a = EditorTestSupport.startWithPhotos(2);
        a.playButton.performClick();
        a.findViewById(R.id.add_text).performClick();
        View dialog = fragment(a, "AddTextDialogFragment").getView();
        dialog.findViewById(R.id.text_content).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Hi");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main.idle();
        assertEquals("Hi", a.stickerText);
        dialog.findViewById(R.id.text_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(1).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main.idle();
        assertEquals(Color.RED, a.textColor);
        dialog.findViewById(R.id.textfont).performClick();
        ListView wheel = fragment(a, "FontDialogFragment").getView().findViewById(R.id.wheel_view);
        wheel.performItemClick(null, 2, 2);
        // The font wheel offers six typefaces; choosing position 2 makes it the default.
        assertEquals(6, a.typefaces.size());
        assertEquals(a.typefaces.get(2), a.defaultTypeface);
        dialog.findViewById(R.id.btn_select_all).performClick();
        dialog.findViewById(R.id.add_text).performClick();
        for (int i = 0; i < 2; i++) {
            // Mode 0, the spinner's initial mode, puts the text straight onto every chosen frame.
            assertEquals("Hi", a.frames.get(i).getTexts().get(0).getSticker().getText());
            assertFalse(a.frames.get(i).getStickerView().isEmpty());
        }

        for (int mode = 1; mode <= 4; mode++) {
            a.findViewById(R.id.add_text).performClick();
            dialog = fragment(a, "AddTextDialogFragment").getView();
            // Modes 1 to 4 each add one animated effect instead, making 4 frameEffects.
            pick(dialog.findViewById(R.id.spinner), mode);
            dialog.findViewById(R.id.add_text).performClick();
        }
        assertEquals(4, a.frameEffects.size());
        List<Matrix> matrices = new ArrayList<>();
        List<Bitmap> looks = new ArrayList<>();
        List<PointF> centres = new ArrayList<>();
        // Takes snapshots of each effect's matrix, rendered look and centre before playback
        // starts.
        for (StickerTransform effect : a.frameEffects) {
            matrices.add(new Matrix(effect.getSticker().getMatrix()));
            looks.add(look(effect.getSticker()));
            centres.add(effect.getSticker().getMappedCenterPoint());
        }
        // Resumes playback, which was paused at the start of the test.
        a.playButton.performClick();
        waitForTick(a);
        for (int i = 0; i < 4; i++) {
            Sticker text = a.frameEffects.get(i).getSticker();
            // After one tick, every effect differs from its snapshot in matrix or in look.
            assertFalse("effect " + (i + 1), matrices.get(i).equals(text.getMatrix()) && looks.get(i).sameAs(look(text)));
        }
        // Scale and shake keep the centre; marquee starts left of the view, crosses it in one
        // loop and is back at the same place on the next loop's frames.
        StickerTransform marquee = a.frameEffects.get(3);
        assertTrue(marquee.getStartX() < 0);
        float[] at = new float[2];
        // With two frames, at[] keeps one marquee x per index. Ticks 0–3 fill both slots; from
        // tick 4 on, each x is compared with the value written one loop, two ticks, earlier.
        for (int tick = 0; tick < 6; tick++) {
            waitForTick(a);
            for (int i : new int[]{0, 2}) {
                PointF c = a.frameEffects.get(i).getSticker().getMappedCenterPoint();
                assertEquals(centres.get(i).x, c.x, 0.5f);
                assertEquals(centres.get(i).y, c.y, 0.5f);
            }
            float x = marquee.getSticker().getMappedCenterPoint().x;
            if (tick >= 4) assertEquals(at[a.currentIndex], x, 0.5f);
            at[a.currentIndex] = x;
        }
        // On frame 1, the end of the loop, the marquee has moved one view width from its start.
        assertEquals(marquee.getStartX() + a.stickerView.getWidth(), at[1], 0.5f);
    }

    @Test
    public void speedPopupSetsThePlaybackDelayAndShakeEnlargesEvenFrames() throws Exception {
        GifEditActivity a = EditorTestSupport.startWithPhotos(3);
        a.findViewById(R.id.gif_frame_delay).performClick();
        main.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup speed = popup.getContentView().findViewById(R.id.speedSeekBar);
        SeekBar bar = (SeekBar) speed.getChildAt(0);
        float y = bar.getHeight() / 2f;
        // Dragging the bar from a quarter of its width to half sets a delay between 400 and 600
        // ms, shown as "N ms".
        touch(bar, bar.getWidth() / 4f, y, bar.getWidth() / 2f, y, bar.getWidth() / 2f, y);
        int delay = a.frameDelay;
        assertTrue(delay > 400 && delay < 600);
        assertEquals(delay + " ms", ((TextView) speed.getChildAt(1)).getText().toString());
        // The first tick lines the clock up with a tick boundary, so the next interval measures
        // one whole delay in 1 ms steps, within 2 ms.
        waitForTick(a);
        long start = SystemClock.uptimeMillis();
        waitForTick(a);
        assertEquals(delay, SystemClock.uptimeMillis() - start, 2);

        a.animationModeText.performClick();
        assertEquals(a.getString(R.string.shake), a.animationModeText.getText().toString());
        for (int i = 0; i < 3; i++) {
            waitForTick(a);
            // In shake mode, the view is scaled to 1.2 on even indices and 1 on odd ones.
            assertEquals(a.currentIndex % 2 == 0 ? 1.2f : 1f, a.gifView.getScaleX(), 0);
        }
        a.animationModeText.performClick();
        assertEquals(a.getString(R.string.normal), a.animationModeText.getText().toString());
    }

    @Test
    public void saveWaitsForThePermissionThenWritesTheVisibleFrames() throws Exception {
        GifEditActivity a = EditorTestSupport.startWithPhotos(3);
        a.playButton.performClick();
        int hidden = a.currentIndex;
        a.hideFrameButton.performClick(); // hides the frame playback stopped on
        Bitmap magenta = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        // The magenta sticker goes onto a frame that stays visible: onto frame 1 if frame 0 is
        // hidden, otherwise onto frame 0.
        a.frames.get(hidden == 0 ? 1 : 0).getStickerView().addSticker(new ImageSticker(new BitmapDrawable(a.getResources(), magenta)));

        a.findViewById(R.id.iv_save).performClick();
        // Without the permission, save only asks for it: no dialog opens and no file is written.
        assertEquals(105, shadowOf(a).getLastRequestedPermission().requestCode);
        // Discards any start recorded so far, so the check after saving reads the later launch.
        shadowOf(a).getNextStartedActivity();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, FileUtils.getSaveDir().list().length);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission and delivers the answer by hand, which sets off the save that was
        // waiting.
        a.onRequestPermissionsResult(105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        EditorTestSupport.waitFor(a::isFinishing);

        assertEquals(PicPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File[] saved = FileUtils.getSaveDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        GifDrawable gif = new GifDrawable(saved[0].getPath());
        // Two of the three frames are visible, so two are encoded, the first lasting 200 ms.
        assertEquals(2, gif.getNumberOfFrames());
        assertEquals(200, gif.getFrameDuration(0));
        Bitmap first = gif.seekToFrameAndGet(0);
        // The first saved frame is always the one with the magenta sticker, so stickers are drawn
        // into the saved frames.
        assertEquals(Color.MAGENTA, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));
        assertNotEquals(Color.MAGENTA, gif.seekToFrameAndGet(1).getPixel(first.getWidth() / 2, first.getHeight() / 2));
    }

    @Test
    public void aSaveThatCannotBeWrittenShowsTheFailure() throws Exception {
        GifEditActivity a = EditorTestSupport.startWithPhotos(2);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file named GifEmoji stops the folder from being created.
        new FileOutputStream(new File(pictures, "GifEmoji")).close(); // a file where the save folder goes
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_save).performClick();
        EditorTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        // After the failure, the progress dialog is dismissed, nothing is launched and the editor
        // stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void dialogsTheSystemRecreatesClose() throws Exception {
        File photo = EditorTestSupport.writePng("one.png", 200, 100, Color.RED);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        ActivityController<GifEditActivity> controller = EditorTestSupport.start(0, paths, photo.getPath());
        GifEditActivity a = controller.get();
        EditorTestSupport.waitFor(() -> a.frames.size() == 1 && a.frames.get(0).getStickerView() != null);
        a.findViewById(R.id.add_text).performClick();
        fragment(a, "AddTextDialogFragment").getView().findViewById(R.id.textfont).performClick();
        a.findViewById(R.id.add_sticker).performClick();
        a.findViewById(R.id.add_frame).performClick();
        // Handing back a picker result opens the fourth dialog, CropDialogFragment.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        String[] tags = {"AddTextDialogFragment", "FontDialogFragment", "StickerListDialogFragment", "CropDialogFragment"};
        for (String tag : tags) assertNotNull(fragment(a, tag));

        controller.recreate();
        // After recreation, none of the four dialog fragments is restored.
        for (String tag : tags) assertNull(fragment(controller.get(), tag));
    }

    /** The dialog fragment shown under the tag, laid out. */
    private Fragment fragment(Activity activity, String tag) {
        // Gives the fragment 100 ms to be added and laid out before the lookup.
        main.idleFor(Duration.ofMillis(100));
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Picks an item as the spinner's own dropdown list does (it leaves out the selected item). */
    private static void pick(MaterialSpinner spinner, int item) {
        // The list leaves out the selected item, so items after it shift up by one: with 0
        // selected, item 1 sits at position 0; with 2 selected, item 1 stays at 1.
        int position = item > spinner.getSelectedIndex() ? item - 1 : item;
        spinner.getListView().performItemClick(null, position, position);
    }

    /** Advances the clock until playback shows the next frame. */
    private void waitForTick(GifEditActivity activity) {
        // Needs playback running: while paused the index never changes, so the loop does not end.
        // The clock moves in 1 ms steps, so the tick is found to the millisecond.
        int index = activity.currentIndex;
        while (activity.currentIndex == index) {
            main.idleFor(Duration.ofMillis(1));
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is stamped with the current uptime as both down time and event time.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger down at the first point, moved through the middle ones and lifted at the last. */
    private static void touch(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and any between are MOVE; two pairs make a
            // tap. Every call here passes at least two pairs.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(event(action, xy[i], xy[i + 1]));
        }
    }

    private static Bitmap look(Sticker sticker) {
        // Draws the sticker onto a fresh 360×300 bitmap, so looks can be compared with sameAs.
        Bitmap bitmap = Bitmap.createBitmap(360, 300, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }
}
