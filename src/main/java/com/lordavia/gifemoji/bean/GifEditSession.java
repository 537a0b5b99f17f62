/*
 * Holds the editing state of one GIF frame: its bitmap, the StickerView drawn over it, a hidden
 * flag, and two lists that tag each placed image sticker and text sticker with an index. Stickers
 * go in through addSticker and addText. indexOfSticker and indexOfText look them up by equals and
 * return the index stored in the entry, not its list position. FrameAdapter reads the bitmap, the
 * hidden flag, and whether the sticker view is null or empty, to draw each thumbnail.
 */
package com.lordavia.gifemoji.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.ui.views.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

public class GifEditSession {
    private Bitmap bitmap;
    private int textIndex;
    private Matrix matrix = new Matrix();
    private StickerView stickerView;

    private List<StickerEntry> stickers = new ArrayList<>();
    private List<FrameStickerBinding> texts = new ArrayList<>();
    /**
     * Public as well as exposed by setHidden and isHidden; both paths touch the same flag.
     */
    public boolean hidden;

    public GifEditSession(Bitmap bitmap, StickerView stickerView) {
        this.bitmap = bitmap;
        this.stickerView = stickerView;
    }

    /**
     * Leaves stickerView null until setStickerView is called, so callers of getStickerView must
     * allow for null, as FrameAdapter's bind does.
     */
    public GifEditSession(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Scans in insertion order and returns the index stored in the first entry whose sticker
     * equals the argument. That is the entry's own index, not its position in the list; -1 comes
     * back when nothing matches or the list is empty.
     */
    public int indexOfSticker(ImageSticker sticker) {
        for (int i = 0; i < stickers.size(); i++) {
            StickerEntry entry = stickers.get(i);
            if (entry.getSticker().equals(sticker)) {
                return entry.getIndex();
            }
        }
        return -1;
    }

    /**
     * Same scan as indexOfSticker, over the text bindings. On a match it also copies the binding's
     * text index into textIndex before returning the binding's index; on a miss textIndex keeps
     * its old value.
     */
    public int indexOfText(TextSticker sticker) {
        for (int i = 0; i < texts.size(); i++) {
            FrameStickerBinding text = texts.get(i);
            if (text.getSticker().equals(sticker)) {
                textIndex = text.getTextIndex();

                return text.getIndex();
            }
        }
        return -1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void addSticker(StickerEntry sticker) {
        stickers.add(sticker);
    }

    public void addText(FrameStickerBinding text) {
        texts.add(text);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Returns the live list, so a caller that changes it changes this session's stickers.
     */
    public List<StickerEntry> getStickers() {
        return stickers;
    }

    public List<FrameStickerBinding> getTexts() {
        return texts;
    }
}
