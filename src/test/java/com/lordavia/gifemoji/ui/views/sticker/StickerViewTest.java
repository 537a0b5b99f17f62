/*
 * One scenario takes a StickerView through adding, bitmap export, hit testing, constrained
 * dragging, locking and deletion. The steps run in that order because each relies on where the
 * step before left the sticker. A dynamic proxy stands in for StickerListener and records each
 * callback's method name, so the last assertion checks both which callbacks fired and in what
 * order. touch() feeds synthetic MotionEvents straight into onTouchEvent.
 */
package com.lordavia.gifemoji.ui.views.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The sticker layer's rules. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final StickerView view = new StickerView(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();

    @Test
    public void stickersAreAddedHitMovedInsideDeletedAndDrawn() {
        // A 200 by 100 view has its centre at (100, 50), which is where the added 40 by 40 sticker
        // is expected to land.
        view.setViewSize(200, 100);
        // Every listener method, whatever its arguments, only appends its own name to calls.
        view.setStickerListener((StickerView.StickerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.StickerListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ImageSticker sticker = new ImageSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), red));
        view.addSticker(sticker);
        assertEquals(new PointF(100, 50), sticker.getMappedCenterPoint());
        assertFalse(view.hasNoSticker());

        // The sticker should cover 80..120 by 30..70. The centre pixel is therefore red, and (10,
        // 10), outside that box, stays transparent.
        Bitmap drawn = view.createStickerBitmap();
        assertEquals(200, drawn.getWidth());
        assertEquals(Color.RED, drawn.getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 10));

        view.clearFocus();
        // A down away from the sticker is expected to go unhandled and leave no current sticker.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertNull(view.getCurrentSticker());
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 50));
        assertSame(sticker, view.getCurrentSticker());
        touch(MotionEvent.ACTION_UP, 100, 50);

        // With the constraint on, dragging the centre towards (500, -300) is expected to clamp it
        // to the view's top-right corner (200, 0).
        view.setConstrained(true);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 500, -300);
        touch(MotionEvent.ACTION_UP, 500, -300);
        assertEquals(new PointF(200, 0), sticker.getMappedCenterPoint());

        view.setLocked(true);
        // While locked, the down is not handled and the following move leaves the sticker where it
        // was.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 0));
        touch(MotionEvent.ACTION_MOVE, 100, 50);
        assertEquals(new PointF(200, 0), sticker.getMappedCenterPoint());

        view.setLocked(false);
        float[] corners = sticker.getMappedBoundPoints();
        // A down on the first mapped bound point is expected to delete the sticker.
        touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertTrue(view.isEmpty());
        // The list must hold exactly these four names in this order, so no other touch in the run
        // may add a callback.
        assertEquals(List.of("onStickerAdded", "onStickerClicked", "onStickerDragFinished", "onStickerDeleted"), calls);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with meta state 0. The return value is
        // onTouchEvent's handled flag.
        return view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
