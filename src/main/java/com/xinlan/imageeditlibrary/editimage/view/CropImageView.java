/*
 * Draws a crop frame over an image area. The user drags a corner to resize it or drags inside to
 * move it. setRatioCropRect sets the bounds, the ratio and a starting frame. onTouchEvent picks a
 * mode on ACTION_DOWN and applies it to each later event. resize keeps the frame inside the
 * bounds, at least 20dp per side, and at the ratio when one is set.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// 裁剪框 over the image, kept inside its bounds
public class CropImageView extends View {
    /**
     * Corners use modes 0 to 3, so MOVE is 4 to stay clear of them.
     */
    private static final int NONE = -1, MOVE = 4;

    private final Paint mPaint = new Paint();
    private final Paint mMaskPaint = new Paint();
    private final RectF mCrop = new RectF();
    /**
     * Null until a rect is set; drawing and touch do nothing until then.
     */
    private RectF mBounds;
    /**
     * Zero or below means a free aspect.
     */
    private float mRatio;
    private final float mDensity;
    // dragged corner (bit 0 right, bit 1 bottom), MOVE or NONE
    private int mMode = NONE;
    /**
     * Offset from the finger to the grabbed point, added to each later touch so the frame does not
     * jump to the finger.
     */
    private float mOffX, mOffY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2 * mDensity);
        mMaskPaint.setColor(0x99000000);
    }

    public void setCropRect(RectF rect) {
        setRatioCropRect(rect, -1f);
    }

    // largest centred part of rect at the ratio, all of it for -1
    public void setRatioCropRect(RectF rect, float ratio) {
        if (rect == null) {
            return;
        }
        mBounds = new RectF(rect);
        mRatio = ratio;
        mCrop.set(rect);
        if (ratio > 0) {
            // Example, a 400x300 rect at ratio 1: w = min(400, 300) / 2 = 150 and h = 150. The
            // inset is 50 across and 0 down, leaving a centred 300x300 square.
            float w = Math.min(rect.width(), rect.height() * ratio) / 2, h = w / ratio;
            mCrop.inset(rect.width() / 2 - w, rect.height() / 2 - h);
        }
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(mCrop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBounds == null) {
            return;
        }
        // The four mask bands tile the bounds outside the frame without overlap: full width above
        // and below, then left and right beside the frame.
        RectF b = mBounds, c = mCrop;
        // dim outside the frame
        canvas.drawRect(b.left, b.top, b.right, c.top, mMaskPaint);
        canvas.drawRect(b.left, c.bottom, b.right, b.bottom, mMaskPaint);
        canvas.drawRect(b.left, c.top, c.left, c.bottom, mMaskPaint);
        canvas.drawRect(c.right, c.top, b.right, c.bottom, mMaskPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Each corner handle is a square 8dp across, centred on the corner.
        float s = 4 * mDensity;
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(cornerX(i) - s, cornerY(i) - s, cornerX(i) + s, cornerY(i) + s, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(c, mPaint);
    }

    private float cornerX(int i) {
        // Bit 0 picks right over left and bit 1 picks bottom over top, so 0 is top-left and 3 is
        // bottom-right.
        return (i & 1) == 0 ? mCrop.left : mCrop.right;
    }

    private float cornerY(int i) {
        return (i & 2) == 0 ? mCrop.top : mCrop.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBounds == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // nearest corner if within 30dp, else move from inside
            int i = (x > mCrop.centerX() ? 1 : 0) | (y > mCrop.centerY() ? 2 : 0);
            // The corner tried is the one in the touch's quadrant; a touch right of and below the
            // centre gives 1 | 2 = 3.
            mOffX = cornerX(i) - x;
            mOffY = cornerY(i) - y;
            if (Math.abs(mOffX) <= 30 * mDensity && Math.abs(mOffY) <= 30 * mDensity) {
                mMode = i;
            } else {
                // Outside the frame and away from a corner gives NONE. ACTION_DOWN then returns
                // false, so the view receives no more events of that gesture.
                mMode = mCrop.contains(x, y) ? MOVE : NONE;
                // A move keeps the offset to the frame's top-left corner, which offsetTo then
                // places.
                mOffX = mCrop.left - x;
                mOffY = mCrop.top - y;
            }
            return mMode != NONE;
        }
        x += mOffX;
        y += mOffY;
        if (mMode == MOVE) {
            // Clamps the new top-left so the whole frame stays within the bounds.
            mCrop.offsetTo(Math.max(mBounds.left, Math.min(x, mBounds.right - mCrop.width())),
                    Math.max(mBounds.top, Math.min(y, mBounds.bottom - mCrop.height())));
        } else if (mMode != NONE) {
            resize(x, y);
        }
        invalidate();
        return true;
    }

    // the opposite corner stays fixed; min size 20dp
    private void resize(float x, float y) {
        boolean right = (mMode & 1) != 0, bottom = (mMode & 2) != 0;
        // The anchor is the diagonal corner, found by flipping the dragged corner's bits; dragging
        // 3 (bottom-right) anchors at top-left.
        float ax = cornerX(mMode ^ 1), ay = cornerY(mMode ^ 2);
        float maxW = right ? mBounds.right - ax : ax - mBounds.left;
        float maxH = bottom ? mBounds.bottom - ay : ay - mBounds.top;
        float w = Math.max(right ? x - ax : ax - x, 20 * mDensity);
        float h = Math.max(bottom ? y - ay : ay - y, 20 * mDensity);
        if (mRatio > 0) {
            // The frame grows to cover both the dragged width and height times the ratio, then is
            // capped by whichever bound comes first. Example: ratio 2, w 100, h 80 gives max(100,
            // 160) = 160. maxW 300 and maxH 100 cap it at min(300, 200) = 200, so w stays 160 and
            // h is 80.
            w = Math.min(Math.max(w, h * mRatio), Math.min(maxW, maxH * mRatio));
            h = w / mRatio;
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        // The frame extends away from the anchor, toward the dragged side.
        float left = right ? ax : ax - w, top = bottom ? ay : ay - h;
        mCrop.set(left, top, left + w, top + h);
    }
}
