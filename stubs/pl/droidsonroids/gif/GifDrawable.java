// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native code: frames
// are decoded by Glide's pure-Java StandardGifDecoder instead.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF read whole into memory, giving its frame count, frame delays and full frames.
 */
public class GifDrawable {

    /** Plain allocations for the decoder; released buffers are left to the garbage collector. */
    private static final GifDecoder.BitmapProvider PROVIDER = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    };

    /**
     * Unlike the library's GifDrawable, this class is not a Drawable, so it cannot be set on a
     * view or animate by itself.
     */
    private StandardGifDecoder decoder = new StandardGifDecoder(PROVIDER);

    public GifDrawable(String filePath) throws IOException {
        this(new FileInputStream(filePath));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    private GifDrawable(InputStream in) throws IOException {
        byte[] bytes;
        try {
            bytes = in.readAllBytes();
        } finally {
            in.close();
        }
        GifHeader header = new GifHeaderParser().setData(bytes).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
            throw new IOException("Not a readable GIF");
        }
        decoder.setData(header, bytes);
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** The delay of the given frame in milliseconds. */
    public int getFrameDuration(int index) {
        return decoder.getDelay(index);
    }

    /** One loop of the animation in milliseconds: the sum of the frame delays. */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            duration += getFrameDuration(i);
        }
        return duration;
    }

    /** Frees the decoder's buffers; the frames handed out stay usable. */
    public void recycle() {
        decoder.clear();
    }

    /**
     * Returns a new bitmap of the whole frame. Frames build on the ones before them, so the
     * decoder runs forward from the current frame, or from the first when seeking backwards.
     */
    public Bitmap seekToFrameAndGet(int index) {
        if (index <= decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        Bitmap frame = null;
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        return frame;
    }
}
