package com.lordavia.gifemoji.ui.views.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that places its drawable with a matrix chosen by its {@link DisplayType}. The
 * matrix is recomputed whenever the drawable or the view size changes.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /** Scaled to fit the view, centred, keeping its aspect ratio. */
        FIT_TO_SCREEN
    }

    // No initializer: the super constructor may set a drawable before fields are assigned;
    // while null the drawable is shown at its own size, centred.
    private DisplayType displayType;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX the view draws through setImageMatrix, which fitImage computes.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refit after super has stored the new drawable.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales and centres the drawable inside the view's padded area for the display type. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is zero. onSizeChanged fits again once the view is sized.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = 1f;
        if (displayType == DisplayType.FIT_TO_SCREEN) {
            // The smaller ratio makes the whole image fit. For example, 200x100 in 400x400 gives
            // scale 2, offset 0, 100.
            scale = Math.min(width / dw, height / dh);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centred within the padded area. ImageView adds the padding when drawing, so
        // getImageViewMatrix adds it back.
        matrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    /** The shown bitmap's rectangle in view coordinates, or null without a drawable. */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** A copy of the matrix that maps bitmap pixels to view coordinates (padding included). */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }
}
