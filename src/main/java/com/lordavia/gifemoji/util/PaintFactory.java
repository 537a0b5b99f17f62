package com.lordavia.gifemoji.util;

import android.content.Context;
import android.graphics.Paint;

public class PaintFactory {

    /** The translucent dark fill drawn outside the crop rectangle. */
    public static Paint createDimPaint(Context context) {
        Paint paint = new Paint();
        // Alpha 0x99 is 153 of 255, about 60 percent opaque black.
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
