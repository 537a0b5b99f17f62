package com.lordavia.gifemoji.ui.views.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The fitted image view with switches for zooming and scrolling. Every caller turns both off,
 * so the image always stays fitted and the switches are only kept.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /**
     * Both start enabled until a caller turns them off.
     */
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
