package com.lordavia.gifemoji.ui.views.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Something drawn on a {@link StickerView}: content of an intrinsic size, placed in the view by
 * its matrix.
 */
public abstract class Sticker {
    private Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in the sticker's own coordinates (0, 0, width, height).
     */
    protected abstract void drawContent(Canvas canvas);

    public abstract void setAlpha(int alpha);

    /**
     * The live matrix: changes made to it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies the values of the given matrix.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * The centre in the sticker's own coordinates.
     */
    public PointF getCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The centre in view coordinates.
     */
    public PointF getMappedCenterPoint() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * In the sticker's own coordinates, not mapped through the matrix.
     */
    public RectF getBound() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * The corners in view coordinates: top-left, top-right, bottom-left, bottom-right as x, y pairs.
     */
    public float[] getMappedBoundPoints() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * Whether the view point lies on the sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, for example one scaled to zero, never hits.
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Tested in the sticker's own coordinates, so rotation and scale are taken into account.
        // Points on the edge count as inside.
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }

    /**
     * Draws the sticker through its matrix.
     */
    public void draw(Canvas canvas) {
        // save and restore keep the sticker's matrix from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }
}
