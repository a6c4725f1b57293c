/*
 * Adds pinch zoom to ImageViewTouchBase. A ScaleGestureDetector scales the shared mSuppMatrix
 * about the gesture's focus and then reapplies the combined matrix.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

// pinch zoom (1x..4x) about the focus point
public class ImageViewTouch extends ImageViewTouchBase {
    private boolean mScaleEnabled = true;
    private final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float[] v = new float[9];
                    mSuppMatrix.getValues(v);
                    // Reads the current scale from v[0] and picks the factor that keeps the result
                    // in 1..4. At 3.5, a pinch factor of 1.5 would reach 5.25, so f = 4 / 3.5,
                    // about 1.14.
                    float f = Math.max(1f, Math.min(4f, v[0] * detector.getScaleFactor())) / v[0];
                    mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(getImageViewMatrix());
                    return true;
                }
            });

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scaling is off, every touch returns false and none reaches the detector.
        return mScaleEnabled && mScaleDetector.onTouchEvent(event);
    }
}
