package com.lordavia.gifemoji.bean;

import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;

/**
 * One sticker placed on a frame, tagged with its position index and the total it was counted
 * against.
 */
public class StickerEntry {
    private int index;
    private boolean selected;
    private int total;
    private ImageSticker sticker;

    public StickerEntry(int index, int total, ImageSticker sticker) {
        this.index = index;
        this.total = total;
        this.sticker = sticker;
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTotal() {
        return total;
    }

    public ImageSticker getSticker() {
        return sticker;
    }
}
