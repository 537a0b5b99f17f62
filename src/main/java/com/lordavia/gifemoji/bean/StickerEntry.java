package com.lordavia.gifemoji.bean;

import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;

/**
 * One sticker placed on a frame, tagged with its shared sticker index and the frame it sits on.
 */
public class StickerEntry {
    private int index;
    private boolean selected;
    private int frameIndex;
    private ImageSticker sticker;

    public StickerEntry(int index, int frameIndex, ImageSticker sticker) {
        this.index = index;
        this.frameIndex = frameIndex;
        this.sticker = sticker;
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public ImageSticker getSticker() {
        return sticker;
    }
}
