/*
 * Shows a drawable through two matrices: a base matrix that fits and centres it, and mSuppMatrix
 * for the user's zoom, which subclasses change. getImageViewMatrix applies base then supp; the
 * view draws with that product, and getBitmapRect maps through it. The base is rebuilt on each
 * layout, each new drawable and each setDisplayType, and a new drawable also clears the zoom.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// image fitted and centred (base matrix), then the user zoom matrix
public class ImageViewTouchBase extends AppCompatImageView {
    /**
     * There is only one value, and setDisplayType ignores its argument beyond refitting.
     */
    public enum DisplayType { FIT_TO_SCREEN }

    private final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with setImageMatrix instead of scaling the
        // image itself.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        updateBaseMatrix();
    }

    // also reached from setImageBitmap; null during the super constructor
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    // scales up or down to fit
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        RectF r = getDrawableRect();
        float vw = getWidth(), vh = getHeight();
        // Before layout the view size is 0, so the base stays identity until onLayout refits it.
        if (r != null && vw > 0 && vh > 0) {
            // The smaller ratio fits the whole image. A 2000x1000 image in a 1000x1000 view scales
            // by 0.5 to 1000x500 and moves down 250.
            float scale = Math.min(vw / r.right, vh / r.bottom);
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((vw - r.right * scale) / 2, (vh - r.bottom * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    private RectF getDrawableRect() {
        Drawable d = getDrawable();
        // A drawable with no intrinsic width counts as no image.
        return d == null || d.getIntrinsicWidth() <= 0 ? null
                : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(mBaseMatrix);
        // postConcat applies supp after base, so the zoom works in view coordinates, which match
        // the focus points ImageViewTouch passes.
        m.postConcat(mSuppMatrix);
        return m;
    }

    // on screen, null without an image
    public RectF getBitmapRect() {
        RectF r = getDrawableRect();
        if (r != null) {
            // Maps the image rect in place to where it sits on screen under the current matrices.
            getImageViewMatrix().mapRect(r);
        }
        return r;
    }
}
