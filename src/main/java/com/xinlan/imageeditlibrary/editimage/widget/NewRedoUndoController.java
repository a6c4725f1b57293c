/*
 * Keeps an undo and redo history of bitmaps for ImageCuttingActivity. switchMainBit adds each new
 * bitmap after the current index. The undo and redo buttons move the index and have the activity
 * show that bitmap. Button state is refreshed after each change, and onDestroy recycles every
 * stored bitmap.
 */
package com.xinlan.imageeditlibrary.editimage.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity;

import java.util.ArrayList;
import java.util.List;

// 撤销/重做: every step's bitmap and the index of the one shown
public class NewRedoUndoController {
    private final ImageCuttingActivity mActivity;
    private final View mUndoBtn, mRedoBtn;
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * -1 while the history is empty; the first recorded step sets it to 0.
     */
    private int mIndex = -1;

    public NewRedoUndoController(ImageCuttingActivity activity, View panel) {
        mActivity = activity;
        mUndoBtn = panel.findViewById(R.id.undo_btn);
        mRedoBtn = panel.findViewById(R.id.redo_btn);
        mUndoBtn.setOnClickListener(v -> go(mIndex - 1));
        mRedoBtn.setOnClickListener(v -> go(mIndex + 1));
        updateButtons();
    }

    // records a step, dropping any redo history
    public void switchMainBit(Bitmap oldBit, Bitmap newBit) {
        if (mBitmaps.isEmpty()) {
            mBitmaps.add(oldBit);
            mIndex = 0;
        }
        // Example: [A, B, C] at index 1, then D arrives. The index becomes 2, C is dropped and D
        // is added, giving [A, B, D] at index 2.
        mBitmaps.subList(++mIndex, mBitmaps.size()).clear();
        mBitmaps.add(newBit);
        updateButtons();
    }

    private void go(int index) {
        // performClick reaches here even on a disabled button
        if (index < 0 || index >= mBitmaps.size()) {
            return;
        }
        mIndex = index;
        mActivity.changeMainBitmap(mBitmaps.get(index), false);
        updateButtons();
    }

    private void updateButtons() {
        // Undo needs an earlier step and redo needs a later one.
        enable(mUndoBtn, mIndex > 0);
        enable(mRedoBtn, mIndex < mBitmaps.size() - 1);
    }

    private static void enable(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1f : 0.4f);
    }

    public void onDestroy() {
        for (Bitmap bit : mBitmaps) {
            if (bit != null && !bit.isRecycled()) {
                // The bitmap on screen is recycled too, so the activity must not draw any of them
                // after this.
                bit.recycle();
            }
        }
        mBitmaps.clear();
    }
}
