package com.lordavia.gifemoji.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer above the image that holds the sticker views; it is sized to the shown image.
 */
public class StickerContainer extends FrameLayout {

    public StickerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the width and height of its existing layout params and lays it out again. */
    public void setContainerSize(int width, int height) {
        // getLayoutParams is null until the view is added to a parent, so call this only after
        // that.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
