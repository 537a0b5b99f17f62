package com.lordavia.gifemoji.bean;

import com.lordavia.gifemoji.ui.views.sticker.TextSticker;

/**
 * A text sticker placed on one frame. Stickers added together share the same index, which finds
 * them again on every frame.
 */
public class FrameStickerBinding {
    private int index;
    private int frameIndex;
    private TextSticker sticker;
    private int textIndex;

    /**
     * Every field is set only here and there are no setters, so a new frame or sticker needs a new
     * binding.
     */
    public FrameStickerBinding(int index, int frameIndex, TextSticker sticker, int textIndex) {
        this.index = index;
        this.frameIndex = frameIndex;
        this.sticker = sticker;
        this.textIndex = textIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public TextSticker getSticker() {
        return sticker;
    }

    public int getTextIndex() {
        return textIndex;
    }
}
