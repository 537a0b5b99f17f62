/*
 * Static helpers for the editor tests. writePng and writeGif put solid-colour images into the
 * public Pictures folder. waitFor polls the main looper until a condition holds. start() builds
 * GifEditActivity from the same extras the home screen sends, and startWithPhotos chains these
 * helpers so a test begins with an editor whose frames have all loaded.
 */
package com.lordavia.gifemoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.utils.GifEncoder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Starts the editor as the system would and makes the images it loads. */
public final class EditorTestSupport {

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private EditorTestSupport() {
    }

    /** A solid-colour PNG in the device's Pictures folder. */
    public static File writePng(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet. mkdirs returns false when it already does, and that result
        // is not needed.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A GIF in the Pictures folder, one solid 40x40 frame per colour, written by the app's GifEncoder. */
    public static File writeGif(String name, int delay, int... colors) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        GifEncoder encoder = new GifEncoder();
        // The delay is set before start() and applies to every frame added afterwards.
        encoder.setDelay(delay);
        try (FileOutputStream out = new FileOutputStream(file)) {
            encoder.start(out);
            for (int color : colors) {
                Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                encoder.addFrame(bitmap);
            }
            encoder.finish();
        }
        return file;
    }

    /** Runs the main looper and background tasks until the condition holds (10 s at most). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of real time. The check runs after each idle(), so the last chance
        // comes after the deadline has passed, just before the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the main looper first lets results posted by background work reach the
            // views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The 10 ms sleep lets background threads move on between polls.
            Thread.sleep(10);
        }
    }

    public static ActivityController<GifEditActivity> start(int operation, ArrayList<String> photos, String imagePath) {
        // An explicit component with the app's package and the editor's class starts
        // GifEditActivity directly. The extra keys match what the home screen puts in.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.lordavia.gifemoji",
                GifEditActivity.class.getName());
        intent.putStringArrayListExtra("photo_paths_list", photos);
        intent.putExtra("intent_img_path", imagePath);
        intent.putExtra("intent_gif_operation", operation);
        return Robolectric.buildActivity(GifEditActivity.class, intent).setup();
    }

    /** The editor with one loaded frame per photo, each a 200x100 PNG of its own colour. */
    public static GifEditActivity startWithPhotos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each photo gets its own colour: photo 0 is rgb(0, 200, 255) and photo 1 is rgb(40,
            // 200, 215).
            paths.add(writePng("photo" + i + ".png", 200, 100, Color.rgb(40 * i, 200, 255 - 40 * i)).getPath());
        }
        // Operation 0 with the first photo as the image path is the same launch the make-gif
        // button performs.
        final GifEditActivity activity = start(0, paths, paths.get(0)).get();
        // The frames count as loaded once there are count of them and the last one has its sticker
        // view.
        waitFor(() -> activity.frames.size() == count && activity.frames.get(count - 1).getStickerView() != null);
        return activity;
    }
}
