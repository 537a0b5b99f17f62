/*
 * Robolectric tests drive GifEditActivity through its views and then read its fields directly,
 * such as frames, currentIndex, playing and indicatorText, to check how photos and GIFs become
 * frames and how playback, tapping, dragging, hiding, copying, deleting, the frame limit and
 * adding frames through the photo picker and crop dialog behave. editor() starts the screen and
 * then pauses the Choreographer, so playback and the clock move only inside idle(), which steps
 * the main looper in 10 ms slices. Helper methods then click, tap, touch or pick on top of that
 * stepped clock, and pick() runs the picker round trip and returns the crop dialog that follows
 * it.
 */
package com.lordavia.gifemoji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.gifemoji.ui.activitys.GifEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GifEditActivityTest {

    /** The loaded editor, its Choreographer then paused: frames and the clock move only when a test idles. */
    private static GifEditActivity editor(int photos) throws Exception {
        // Startup runs with the Choreographer unpaused, so frame callbacks posted while the photos
        // load are delivered without the test stepping frames by hand.
        ShadowChoreographer.setPaused(false);
        GifEditActivity activity = EditorTestSupport.startWithPhotos(photos);
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    /** In small steps: with a paused Choreographer each step lets at most one frame through. */
    private static void idle(long ms) {
        // Whole 10 ms slices, rounded up: idle(25) runs for t = 0, 10 and 20, so it advances 30
        // ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener directly, without any touch event.
        activity.findViewById(id).performClick();
    }

    private static Bitmap shown(GifEditActivity activity) {
        // Throws ClassCastException if the view shows a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) activity.gifView.getDrawable()).getBitmap();
    }

    private static void tapFrame(GifEditActivity activity, int position) {
        // The idle lets the list lay out and bind its holders first;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and the
        // next line would then throw.
        idle(50);
        RecyclerView list = activity.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
    }

    private static void touch(RecyclerView list, long downTime, int action, View item) {
        // Every event of one gesture must carry the same downTime. getX and getY are relative to
        // the item's parent, the list, so these coordinates are the item's centre in the list's
        // own space.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f, 0));
    }

    /** Clicks the button, checks that it opened the picker, hands the image back and returns the CropDialog. */
    private static DialogFragment pick(GifEditActivity activity, int button, int request, File image) {
        click(activity, button);
        // Pops the most recent start recorded by startActivityForResult; the two asserts check
        // that it targets the picker and uses the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image.getPath());
        // Delivers the result as if the picker returned it, with a one-path list under the
        // "SELECTED_PHOTOS" extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // Gives the activity time to decode the image and show the crop dialog; the lookup below
        // returns null if no fragment carries the tag.
        idle(300);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("CropDialogFragment");
    }

    @Test
    public void photosLoadAsFrames() throws Exception {
        GifEditActivity activity = EditorTestSupport.startWithPhotos(2);
        assertEquals(2, activity.frames.size());
        assertEquals(200, activity.frames.get(0).getBitmap().getWidth());
    }

    @Test
    public void gifLoadsItsFramesAndDelay() throws Exception {
        File gif = EditorTestSupport.writeGif("anim.gif", 300, Color.RED, Color.GREEN, Color.BLUE);
        GifEditActivity activity = EditorTestSupport.start(1, null, gif.getPath()).get();
        // Frames arrive asynchronously, so the test waits until the third frame exists and has its
        // sticker view.
        EditorTestSupport.waitFor(() -> activity.frames.size() == 3 && activity.frames.get(2).getStickerView() != null);
        // The 300 ms delay written into the GIF becomes the editor's frameDelay.
        assertEquals(300, activity.frameDelay);
        // A green pixel in the second frame shows the frames keep their order in the file.
        assertEquals(Color.GREEN, activity.frames.get(1).getBitmap().getPixel(20, 20));
    }

    @Test
    public void unreadableFirstImageShowsTheBrokenImage() throws Exception {
        File bad = EditorTestSupport.writePng("bad.png", 1, 1, 0);
        // Overwrites the PNG with plain text so that decoding it fails.
        Files.write(bad.toPath(), "not an image".getBytes());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(bad.getPath());
        GifEditActivity activity = EditorTestSupport.start(0, photos, bad.getPath()).get();
        assertTrue(activity.frames.isEmpty());
        // getDrawable returns a new instance on each call, so the test compares constant states
        // rather than the drawables.
        assertSame(activity.getDrawable(R.drawable.__picker_ic_broken_image_black_48dp).getConstantState(),
                activity.gifView.getDrawable().getConstantState());
    }

    @Test
    public void playShowsTheNextFrameAndPauseHoldsIt() throws Exception {
        GifEditActivity activity = editor(3);
        // The editor starts out playing, so this first click pauses it.
        click(activity, R.id.gif_state);
        assertFalse(activity.playing);
        int held = activity.currentIndex;
        // While paused, a full second of clock time leaves the index where it was.
        idle(1000);
        assertEquals(held, activity.currentIndex);
        tapFrame(activity, held);

        click(activity, R.id.gif_state); // one tick at once, the next a frameDelay later
        idle(activity.frameDelay + 50);
        // Two ticks fire within frameDelay + 50 ms, so the index moves on by two: with held = 2 it
        // lands on (2 + 2) % 3 = 1.
        int next = (held + 2) % 3;
        assertEquals(next, activity.currentIndex);
        // The indicator is 1-based: index 1 of 3 reads "2/3".
        assertEquals((next + 1) + "/3", activity.indicatorText.getText().toString());
        assertSame(activity.frames.get(next).getBitmap(), shown(activity));
        click(activity, R.id.gif_state); // hide acts on the frame playback stopped on
        click(activity, R.id.hide_frame);
        assertTrue(activity.frames.get(next).isHidden());
        assertFalse(activity.frames.get(held).isHidden());
    }

    @Test
    public void playbackSkipsHiddenFramesAndNeedsTwoVisible() throws Exception {
        GifEditActivity single = editor(1);
        assertFalse(single.playing);
        click(single, R.id.gif_state);
        // With a single frame, neither startup nor the play button starts playback.
        assertFalse(single.playing);

        GifEditActivity activity = editor(3);
        // The editor is still playing here; the hide button hides the current frame, which the set
        // asserted below shows to be frame 0.
        click(activity, R.id.hide_frame);
        Set<Integer> played = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            idle(activity.frameDelay);
            played.add(activity.currentIndex);
        }
        // Six ticks sample the index, and only frames 1 and 2 turn up, so the hidden frame is
        // skipped.
        assertEquals(Set.of(1, 2), played);
        tapFrame(activity, 1);
        click(activity, R.id.hide_frame);
        idle(activity.frameDelay);
        // Hiding frame 1 as well leaves one visible frame, and playback stops on it: frame index
        // 2, shown as "3/3".
        assertFalse(activity.playing);
        assertEquals("3/3", activity.indicatorText.getText().toString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void tapSelectsAFrameAndLongPressDragMovesIt() throws Exception {
        GifEditActivity activity = editor(3);
        click(activity, R.id.gif_state);
        tapFrame(activity, 1);
        assertEquals("2/3", activity.indicatorText.getText().toString());
        assertSame(activity.frames.get(1).getBitmap(), shown(activity));

        idle(100);
        RecyclerView list = activity.findViewById(R.id.list);
        Bitmap first = activity.frames.get(0).getBitmap();
        // DOWN, MOVE and UP share this downTime so the list reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        // Holds the finger for 400 ms before moving; the test relies on this to count as a long
        // press, which starts the drag.
        idle(400);
        touch(list, down, MotionEvent.ACTION_MOVE, list.getChildAt(2));
        touch(list, down, MotionEvent.ACTION_UP, list.getChildAt(2));
        idle(500);
        // The frame that was first has moved to the end of the list and becomes the current frame.
        assertSame(first, activity.frames.get(2).getBitmap());
        assertEquals("3/3", activity.indicatorText.getText().toString());
        assertSame(first, shown(activity));
        click(activity, R.id.hide_frame); // acts on the dragged frame, now shown
        assertTrue(activity.frames.get(2).isHidden());
        assertFalse(activity.frames.get(1).isHidden());
    }

    @Test
    public void hideCopyAndDeleteFrames() throws Exception {
        GifEditActivity activity = editor(2);
        click(activity, R.id.gif_state);
        Bitmap first = activity.frames.get(0).getBitmap(), second = activity.frames.get(1).getBitmap();
        click(activity, R.id.hide_frame);
        assertTrue(activity.frames.get(0).isHidden());
        // The button's selected state mirrors whether the current frame is hidden; a second click
        // unhides it.
        assertTrue(activity.hideFrameButton.isSelected());
        click(activity, R.id.hide_frame);
        assertFalse(activity.frames.get(0).isHidden());

        click(activity, R.id.copy_frame); // inserted after frame 0 and made current
        assertEquals(3, activity.frames.size());
        assertSame(first, activity.frames.get(1).getBitmap());
        assertSame(first, shown(activity));
        assertEquals("2/3", activity.indicatorText.getText().toString());

        click(activity, R.id.delete_frame);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the dialog is confirmed, deleting changes nothing.
        assertEquals(3, activity.frames.size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(2, activity.frames.size()); // the copy went: it was the current frame
        // After the copy at index 1 goes, the current index stays at 1, which now holds the
        // original second frame.
        assertSame(second, activity.frames.get(1).getBitmap());
        assertSame(second, shown(activity));
    }

    @Test
    public void deletingTheLastFrameSelectsTheFirstAndTheOnlyFrameStays() throws Exception {
        GifEditActivity activity = editor(2);
        click(activity, R.id.gif_state);
        tapFrame(activity, 1);
        click(activity, R.id.delete_frame);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the last position moves the selection back to index 0.
        idle(100);
        assertEquals(1, activity.frames.size());
        assertSame(activity.frames.get(0).getBitmap(), shown(activity));
        assertEquals("1/1", activity.indicatorText.getText().toString());

        // Clears the last recorded dialog, so the assertNull below shows that the delete click
        // opened no new one.
        ShadowDialog.reset();
        click(activity, R.id.delete_frame);
        assertNull(ShadowDialog.getLatestDialog());
        // With one frame left, delete shows a toast instead of asking, and hide refuses with a
        // toast of its own.
        assertEquals(activity.getString(R.string.delete_frame_alert), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.hide_frame);
        assertFalse(activity.frames.get(0).isHidden());
        assertEquals(activity.getString(R.string.hide_frame_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void framesStopAtTwoHundred() throws Exception {
        GifEditActivity activity = editor(1);
        // 199 copies on top of the single photo make exactly 200 frames, and none of these copies
        // shows a toast.
        for (int i = 1; i < 200; i++) {
            click(activity, R.id.copy_frame);
        }
        assertEquals(200, activity.frames.size());
        click(activity, R.id.copy_frame);
        click(activity, R.id.add_frame);
        // At 200 frames both copy and add are refused. add opens no picker, and the two refusals
        // account for the two toasts counted.
        assertEquals(200, activity.frames.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.add_frame_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void addFrameCropsAStillImageOntoTheEnd() throws Exception {
        GifEditActivity activity = editor(2);
        click(activity, R.id.gif_state);
        File red = EditorTestSupport.writePng("red.png", 200, 100, Color.RED);
        DialogFragment crop = pick(activity, R.id.add_frame, 110, red);
        // The picked image waits in extraBitmaps until the crop is confirmed.
        assertEquals(1, activity.extraBitmaps.size());
        crop.getDialog().findViewById(R.id.iv_crop).performClick();
        assertEquals(3, activity.frames.size());
        // The cropped image is appended as frame 2 and becomes the current frame.
        assertEquals(2, activity.currentIndex);
        Bitmap added = activity.frames.get(2).getBitmap();
        assertEquals(Color.RED, added.getPixel(added.getWidth() / 2, added.getHeight() / 2));
        assertSame(added, shown(activity));
    }

    @Test
    public void photosDecodedInTheBackgroundBecomeFramesOnlyOnTheUiThread() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in this list instead of running, so the test decides when
        // the background part runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(EditorTestSupport.writePng("one.png", 200, 100, Color.RED).getPath());
        paths.add(EditorTestSupport.writePng("two.png", 200, 100, Color.BLUE).getPath());
        GifEditActivity activity = EditorTestSupport.start(0, paths, paths.get(0)).get();
        // Runs the decode on the test thread; its result is then posted to the main looper, which
        // has not run yet.
        background.get(0).run(); // decodes the photos; the UI thread has not taken the result yet
        // A touch on the UI thread before the looper runs still sees no frames: only the posted
        // result adds them.
        activity.gifView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.frames.isEmpty());
        // Running the queued main-thread work delivers the result, and both photos become frames
        // with sticker views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.frames.size());
        assertTrue(activity.frames.get(1).getStickerView() != null);
    }

    @Test
    public void cropDialogKeepsTheEditorRatioInsideThePhoto() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // A 400×100 photo gives the editor a 4:1 ratio.
        paths.add(EditorTestSupport.writePng("wide.png", 400, 100, Color.BLUE).getPath());
        GifEditActivity activity = EditorTestSupport.start(0, paths, paths.get(0)).get();
        EditorTestSupport.waitFor(() -> activity.frames.size() == 1 && activity.frames.get(0).getStickerView() != null);
        File photo = EditorTestSupport.writePng("red.png", 120, 100, Color.RED);
        pick(activity, R.id.add_frame, 110, photo).getDialog().findViewById(R.id.iv_crop).performClick();
        Bitmap added = activity.frames.get(1).getBitmap(); // 4:1, as wide as the photo
        // The crop of a 120×100 photo keeps 4:1 at the photo's full width: 120 wide and 120 / 4 =
        // 30 high, within 1 px.
        assertEquals(120, added.getWidth(), 1);
        assertEquals(30, added.getHeight(), 1);
    }

    @Test
    public void aGifFromAddFrameOrChooseGifAddsAllItsFrames() throws Exception {
        GifEditActivity activity = editor(2);
        click(activity, R.id.gif_state);
        File red = EditorTestSupport.writePng("red.png", 200, 100, Color.RED);
        // Backing out of the crop dialog discards the pending image instead of adding it.
        pick(activity, R.id.add_frame, 110, red).getDialog().onBackPressed(); // back drops the photo
        idle(100);
        assertTrue(activity.extraBitmaps.isEmpty());
        File gif = EditorTestSupport.writeGif("three.gif", 100, Color.RED, Color.GREEN, Color.BLUE);
        DialogFragment crop = pick(activity, R.id.add_frame, 110, gif);
        crop.getDialog().findViewById(R.id.iv_crop).performClick();
        // The GIF's three frames are added to the existing two, making 5.
        assertEquals(5, activity.frames.size());

        // choose_gif takes another request code, and it too adds all three frames: 5 + 3 = 8,
        // ending with the blue one, which is shown.
        crop = pick(activity, R.id.choose_gif, 111, gif);
        crop.getDialog().findViewById(R.id.iv_crop).performClick();
        assertEquals(8, activity.frames.size());
        Bitmap last = activity.frames.get(7).getBitmap();
        assertEquals(Color.BLUE, last.getPixel(last.getWidth() / 2, last.getHeight() / 2));
        assertSame(last, shown(activity));
    }
}
