/*
 * Checks FileUtils' file naming, extension and type detection, size formatting, save directory and
 * sampled decoding. It also checks how ImageViewTouch fits a bitmap, and that inverting its matrix
 * through ImageMatrix maps the shown rectangle back onto the bitmap. Each test builds its own
 * input, with PNGs written through EditorTestSupport, so the tests share no state.
 */
package com.lordavia.gifemoji.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lordavia.gifemoji.EditorTestSupport;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouch;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouchBase;
import com.lordavia.gifemoji.ui.views.imagezoom.utils.ImageMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules FileUtils and ImageViewTouchBase/ImageMatrix carry. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void namesTypesAndSizes() throws Exception {
        // The name is expected to be GIF_, then 8, 6 and 3 digits separated by underscores, then
        // .gif.
        assertTrue(FileUtils.getFileName(false).matches("GIF_\\d{8}_\\d{6}_\\d{3}\\.gif"));
        assertEquals("c.png", FileUtils.getFileName("/a/b/c.png"));
        assertEquals("GIF", FileUtils.getExtension("x.y.GIF"));
        assertEquals("", FileUtils.getExtension("noext"));
        assertEquals("DejaVuSans", FileUtils.getFontName("DejaVuSans.ttf"));
        // The file is named .gif but holds PNG bytes. getFileType is expected to report the
        // content's MIME type, and to fall back to the lower-case extension for a file that does
        // not exist.
        File png = EditorTestSupport.writePng("named.gif", 8, 8, Color.RED);
        assertEquals("image/png", FileUtils.getFileType(png.getPath()));
        assertEquals("gif", FileUtils.getFileType(new File(png.getParent(), "missing.gif").getPath()));
        assertTrue(FileUtils.checkImage(png.getPath()));
        assertFalse(FileUtils.checkImage(png.getParent() + "/missing.gif"));
        // Below 1024 the size stays in bytes. 1536 / 1024 = 1.5 gives KB, and 1536 * 1024 =
        // 1,572,864, divided by 1024 twice, gives 1.5 MB.
        assertEquals("512 B", FileUtils.formatSize(512));
        assertEquals("1.5 KB", FileUtils.formatSize(1536));
        assertEquals("1.5 MB", FileUtils.formatSize(1536 * 1024));
        File dir = FileUtils.getSaveDir();
        assertTrue(dir.isDirectory());
        assertEquals("GifEmoji", dir.getName());
    }

    @Test
    public void decodeBoundsSampleDownByPowersOfTwo() throws Exception {
        String path = EditorTestSupport.writePng("big.png", 400, 200, Color.BLUE).getPath();
        // Bounds equal to the image size keep it at full size, 400 wide.
        Bitmap full = FileUtils.decodeBitmap(path, 400, 200);
        assertEquals(400, full.getWidth());
        // Bounds of 150 by 150 need a sample size of 4. Halving to 200 by 100 is still wider than
        // 150, and quartering gives the 100 by 50 asserted.
        Bitmap quarter = FileUtils.decodeBitmap(path, 150, 150);
        assertEquals(100, quarter.getWidth());
        assertEquals(50, quarter.getHeight());
    }

    @Test
    public void fittedRectMapsBackToTheBitmap() {
        ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
        view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // FIT_TO_SCREEN scales by min(360/200, 300/100) = 1.8, giving 360 by 180. Centring adds
        // (300 - 180) / 2 = 60 at the top, hence (0, 60, 360, 240).
        view.layout(0, 0, 360, 300);
        RectF shown = view.getBitmapRect();
        assertEquals(new RectF(0, 60, 360, 240), shown);
        float[] values = new float[9];
        view.getImageViewMatrix().getValues(values);
        // Mapping the shown rectangle through the inverted view matrix must give back the bitmap's
        // own 200 by 100 bounds. The 0.01 tolerance absorbs float rounding.
        Matrix back = new Matrix();
        back.setValues(new ImageMatrix(values).invert().getValues());
        back.mapRect(shown);
        assertEquals(0, shown.left, 0.01f);
        assertEquals(0, shown.top, 0.01f);
        assertEquals(200, shown.right, 0.01f);
        assertEquals(100, shown.bottom, 0.01f);
    }
}
