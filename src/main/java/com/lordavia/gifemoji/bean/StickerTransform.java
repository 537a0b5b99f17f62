package com.lordavia.gifemoji.bean;

import android.graphics.Matrix;

import com.lordavia.gifemoji.ui.views.sticker.TextSticker;

/**
 * Holds a text sticker's index, scale and matrices; initialMatrix starts as identity while matrix
 * stays null until setMatrix is called.
 */
public class StickerTransform {
    private float scale;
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

    public float getScale() {
        return scale;
    }

    public void setStartX(float scale) {
        this.scale = scale;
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
