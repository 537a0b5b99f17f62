package com.lordavia.gifemoji.ui.views.imagezoom.utils;

/**
 * A 3x3 matrix held as nine row-major values, the layout Matrix.getValues gives, used to
 * turn view coordinates back into bitmap coordinates.
 */
public class ImageMatrix {

    private float[] values;

    public ImageMatrix(float[] values) {
        // Values are cloned in and out, so callers cannot change the stored matrix.
        this.values = values.clone();
    }

    /** The inverse matrix (adjugate over determinant); throws when the matrix is singular. */
    public ImageMatrix invert() {
        float a = values[0], b = values[1], c = values[2];
        float d = values[3], e = values[4], f = values[5];
        float g = values[6], h = values[7], i = values[8];
        float det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
        // Only an exact zero throws; a nearly singular matrix still inverts, with very large
        // values.
        if (det == 0) {
            throw new IllegalStateException("Singular matrix");
        }
        return new ImageMatrix(new float[]{
                (e * i - f * h) / det, (c * h - b * i) / det, (b * f - c * e) / det,
                (f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
                (d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det});
    }

    public float[] getValues() {
        return values.clone();
    }
}
