/*
 * Round-trips frames through GifEncoder into a temporary file and decodes them with
 * android-gif-drawable's GifDrawable. It checks frame count, per-frame delay, colours and the
 * transparent colour. encode() sets repeat, delay and transparency before start, adds each frame
 * between start and finish, and closes the stream before decoding.
 */
package com.lordavia.gifemoji.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;

/** The GIF89a written by GifEncoder decodes back to its frames. */
@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    @Test
    public void framesDelayColoursAndTransparencyDecodeBack() throws Exception {
        // Mixing an RGB_565 frame with an ARGB_8888 one covers both bitmap configs. The black
        // pixel matches setTransparent(Color.BLACK), so it must decode as transparent.
        Bitmap yellow = Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565);
        yellow.eraseColor(Color.YELLOW);
        yellow.setPixel(0, 0, Color.BLACK);
        Bitmap blue = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        GifDrawable gif = encode(yellow, blue);
        assertEquals(2, gif.getNumberOfFrames());
        // GIF stores delays in hundredths of a second, so 300 ms is written as 30 and reads back
        // as exactly 300.
        assertEquals(300, gif.getFrameDuration(0));
        assertEquals(300, gif.getFrameDuration(1));
        Bitmap first = gif.seekToFrameAndGet(0);
        assertEquals(Color.YELLOW, first.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, first.getPixel(0, 0));
        assertEquals(Color.BLUE, gif.seekToFrameAndGet(1).getPixel(5, 5));

        // 64 by 48 gives 3072 distinct colours, more than one GIF palette of 256 can hold. The
        // check therefore allows 30 per channel: at (40, 30) red is 160 and green is 150.
        Bitmap gradient = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                gradient.setPixel(x, y, Color.rgb(x * 4, y * 5, 128));
            }
        }
        Bitmap decoded = encode(gradient).seekToFrameAndGet(0);
        assertEquals(64, decoded.getWidth());
        assertEquals(48, decoded.getHeight());
        int expected = gradient.getPixel(40, 30), actual = decoded.getPixel(40, 30);
        assertEquals(Color.red(expected), Color.red(actual), 30);
        assertEquals(Color.green(expected), Color.green(actual), 30);
    }

    /** Encodes the frames as the editor's save does and decodes the file again. */
    private static GifDrawable encode(Bitmap... frames) throws Exception {
        File file = File.createTempFile("enc", ".gif");
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setDelay(300);
        encoder.setTransparent(Color.BLACK);
        // The stream is closed only after finish(), so the file is complete before GifDrawable
        // opens it by path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            encoder.start(out);
            for (Bitmap frame : frames) {
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        return new GifDrawable(file.getPath());
    }
}
