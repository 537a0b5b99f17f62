package com.lordavia.gifemoji.bean;

import android.graphics.Matrix;

import com.lordavia.gifemoji.ui.views.sticker.TextSticker;

/**
 * Holds a text sticker's effect index, start x and matrices; initialMatrix starts as identity
 * while matrix stays null until setMatrix is called.
 */
public class StickerTransform {
    private float startX;
    private int index;
    private Matrix initialMatrix;
    private Matrix matrix;
    private TextSticker sticker;
    private int height;

    public StickerTransform(int index, TextSticker sticker) {
        this.index = index;
        this.sticker = sticker;
        this.initialMatrix = new Matrix();
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public TextSticker getSticker() {
        return sticker;
    }
}
