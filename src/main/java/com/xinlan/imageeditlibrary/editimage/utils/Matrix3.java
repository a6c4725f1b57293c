/*
 * Holds a 3x3 float matrix and computes its inverse. Values are cloned on the way in and out, so
 * no caller's array is shared with the matrix.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

// 3x3 matrix, row-major as android.graphics.Matrix.getValues
public class Matrix3 {
    private final float[] data;

    public Matrix3(float[] values) {
        data = values.clone();
    }

    // adjugate / determinant
    public Matrix3 inverseMatrix() {
        float a = data[0], b = data[1], c = data[2];
        float d = data[3], e = data[4], f = data[5];
        float g = data[6], h = data[7], i = data[8];
        // c0, c1 and c2 are the first row's cofactors, so det expands along that row. The result
        // is the transposed cofactor matrix divided by det.
        float c0 = e * i - f * h, c1 = f * g - d * i, c2 = d * h - e * g;
        // A singular matrix gives det 0, and float division then yields infinity or NaN instead of
        // an exception.
        float det = a * c0 + b * c1 + c * c2;
        return new Matrix3(new float[]{
                c0 / det, (c * h - b * i) / det, (b * f - c * e) / det,
                c1 / det, (a * i - c * g) / det, (c * d - a * f) / det,
                c2 / det, (b * g - a * h) / det, (a * e - b * d) / det});
    }

    public float[] getValues() {
        return data.clone();
    }
}
