/*
 * Lets the user crop an image whose file path arrives in the launching intent. LoadImageTask
 * samples the file in the background and installs it through changeMainBitmap. Picking a ratio tab
 * fits the crop overlay over the displayed bitmap. The apply button runs CutImageTask to cut that
 * region out, and the save button writes the current bitmap to the album. mainBitmap is the shared
 * state that the loader, the cutter and the save action read or replace, and each cut is handed to
 * the redo/undo controller.
 */
package com.xinlan.imageeditlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.model.RatioItem;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.xinlan.imageeditlibrary.editimage.widget.NewRedoUndoController;

import java.util.HashMap;
import java.util.Map;

public class ImageCuttingActivity extends BaseActivity {
    /**
     * 底部切图布局
     */
    public ViewFlipper bannerFlipper;
    /**
     * 主图片
     */
    public ImageViewTouch mainImage;
    /**
     * 裁剪-图片
     */
    public CropImageView mCropPanel;
    /**
     * Counts operations pushed to the undo stack; each increment also clears isBeenSaved in
     * increaseOpTimes.
     */
    protected int mOpTimes = 0;
    protected boolean isBeenSaved = false;
    /**
     * 原图
     */
    private Bitmap mainBitmap;
    private NewRedoUndoController mRedoUndoController;
    private TabLayout tbCutting;
    /**
     * 异步加载
     */
    private LoadImageTask mLoadImageTask;
    private int imageWidth, imageHeight;
    /**
     * True while the flipper shows the cutting controls; backToMain clears it after a cut and
     * tabSelect sets it again, so showNext and showPrevious always alternate and the flipper never
     * skips a child.
     */
    private boolean mCutting = true;
    /**
     * Position of the chosen ratio tab, or -1 before any pick; apply refuses to cut while it is
     * -1, and LoadImageTask re-applies it once the image arrives.
     */
    private int tabSelect = -1;

    /**
     * Passes the path under the "file_path" extra, the same key onCreate reads back.
     */
    public static void start(Context context, String filePath) {
        context.startActivity(new Intent(context, ImageCuttingActivity.class)
                .putExtra("file_path", filePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cutting);
        tbCutting = findViewById(R.id.tbCutting);
        mainImage = findViewById(R.id.main_image);
        mCropPanel = findViewById(R.id.cutting_image);
        bannerFlipper = findViewById(R.id.vfApply);

        mRedoUndoController = new NewRedoUndoController(this, findViewById(R.id.redo_uodo_panel));

        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelect == -1) {
                    ToastUtils.showShort("选择剪裁比例");
                    return;
                }
                applyCropImage();
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current bitmap, cut or not, to the album as PNG; a null return from
                // save2Album counts as failure and keeps the screen open.
                if (ImageUtils.save2Album(mainBitmap, Bitmap.CompressFormat.PNG) == null) {
                    ToastUtils.showShort("保存失败");
                    return;
                }
                ToastUtils.showShort("保存成功");

                finish();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTabCutting();

        String filePath = getIntent().getStringExtra("file_path");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen in each dimension is the target size handed to getSampledBitmap, e.g. a
        // 1080x2340 screen asks for 540x1170.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;

        //异步加载
        loadImage(filePath);
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mainImage.setScaleEnabled(false);
        // Deferred with post so the crop rect is read from the image view after onCreate has
        // returned rather than during it.
        mainImage.post(new Runnable() {
            @Override
            public void run() {
                //获取ImageView缩放后的大小
                RectF rectF = mainImage.getBitmapRect();
                mCropPanel.setCropRect(rectF);
            }
        });
    }

    /**
     * 异步加载Bitmap
     */
    private void loadImage(String filepath) {
        // Cancels a load still in flight so only the newest task's result reaches
        // changeMainBitmap.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    /**
     * 应用裁剪效果
     */
    public void applyCropImage() {
        // Nothing to cut until the load has delivered a bitmap.
        if (mainBitmap == null)
            return;
        new CutImageTask().execute(mainBitmap);
    }

    /**
     * 回退到主布局,保存裁剪btn等
     */
    private void backToMain() {
        mCropPanel.setVisibility(View.GONE);
        mainImage.setScaleEnabled(true);
        // -1f is the same free ratio used by the first map entry, so the overlay is refitted over
        // the bitmap rect with no fixed aspect.
        mCropPanel.setRatioCropRect(mainImage.getBitmapRect(), -1f);
        /**已为主布局**/
        mCutting = false;
        bannerFlipper.showNext();
    }

    /**
     * 新增一步图片操作
     */
    public void changeMainBitmap(Bitmap newMain, boolean needPushStack) {
        if (newMain == null) {
            return;
        }
        // Passing the instance already shown is skipped, so it is neither pushed nor counted
        // twice.
        if (mainBitmap == null || mainBitmap != newMain) {
            // The initial load passes false so the source image is not an undoable step; cuts pass
            // true and hand both the old and new bitmaps to the controller.
            if (needPushStack) {
                mRedoUndoController.switchMainBit(mainBitmap, newMain);
                increaseOpTimes();
            }
            mainBitmap = newMain;
            mainImage.setImageBitmap(mainBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    private void increaseOpTimes() {
        mOpTimes += 1;
        isBeenSaved = false;
    }

    private void initTabCutting() {
        // Ratios are width over height, e.g. 3:4 gives 0.75 and 4:3 gives about 1.333; -1f marks
        // free cropping.
        HashMap<String, RatioItem> map = new HashMap<String, RatioItem>() {
            {
                put("自由", new RatioItem(R.drawable.ic_cut, "自由", -1f));
                put("1:1", new RatioItem(R.drawable.ic_cut_1_1, "1:1", 1f));
                put("1:2", new RatioItem(R.drawable.ic_cut_1_2, "1:2", 0.5f));
                put("1:3", new RatioItem(R.drawable.ic_cut_1_3, "1:3", 1 / 3f));
                put("2:3", new RatioItem(R.drawable.ic_cut_2_3, "2:3", 2 / 3f));
                put("3:4", new RatioItem(R.drawable.ic_cut_3_4, "3:4", 0.75f));
                put("2:1", new RatioItem(R.drawable.ic_cut_2_1, "2:1", 2f));
                put("3:1", new RatioItem(R.drawable.ic_cut_3_1, "3:1", 3f));
                put("3:2", new RatioItem(R.drawable.ic_cut_3_2, "3:2", 1.5f));
                put("4:3", new RatioItem(R.drawable.ic_cut_4_3, "4:3", 4 / 3f));
            }
        };

        // Tabs follow HashMap iteration order rather than the order of the put calls, so the
        // RatioItem is stored on each tab's tag and read back from there, not looked up by
        // position.
        for (Map.Entry<String, RatioItem> entry : map.entrySet()) {
            TabLayout.Tab tab = tbCutting.newTab();
            View tabCustomView = LayoutInflater.from(this).inflate(R.layout.tab_filter, null);
            RatioItem item = entry.getValue();
            tab.setTag(item);
            ImageView ivFilter = tabCustomView.findViewById(R.id.ivFilter);
            TextView tvFilter = tabCustomView.findViewById(R.id.tvFilter);
            ivFilter.setImageResource(item.getImage());
            tvFilter.setText(entry.getKey());
            tab.setCustomView(tabCustomView);
            // Added unselected, so no ratio is active and tabSelect stays -1 until the user taps a
            // tab.
            tbCutting.addTab(tab, false);
        }

        tbCutting.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelect(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again re-applies its ratio, which shows the crop overlay
                // and cutting controls again after a cut has hidden them.
                tabSelect(tab);
            }
        });
    }

    private void tabSelect(TabLayout.Tab tab) {
        tabSelect = tab.getPosition();
        mCropPanel.setVisibility(View.VISIBLE);

        RatioItem item = (RatioItem) tab.getTag();
        TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
        tvFilter.setTextColor(Color.parseColor("#66C1FA"));
        // Fits the overlay to the bitmap's on-screen rect with the tab's aspect ratio.
        mCropPanel.setRatioCropRect(mainImage.getBitmapRect(), item.getRatio());
        // After a cut the flipper shows the main child; flipping back here restores the cutting
        // controls.
        if (!mCutting) {
            mCutting = true;
            bannerFlipper.showPrevious();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so the loader cannot touch the views after
        // destruction.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        if (mRedoUndoController != null) {
            mRedoUndoController.onDestroy();
        }
    }

    /**
     * 异步加载bitmap
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return BitmapUtils.getSampledBitmap(params[0],
                    imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            changeMainBitmap(result, false);
            // A ratio picked while loading had no image to frame.
            if (tabSelect != -1)
                tabSelect(tbCutting.getTabAt(tabSelect));
        }
    }

    /**
     * Cuts the crop region out of mainBitmap off the UI thread while a loading dialog is shown.
     * The dialog created in onPreExecute is dismissed on success, on a null result and in both
     * cancel callbacks.
     */
    private final class CutImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog dialog;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = getLoadingDialog(ImageCuttingActivity.this, R.string.saving_image, false);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // The crop rect is in view coordinates; applying the inverse of the image view's
            // matrix maps it into bitmap pixels. With a matrix scaling by 2 and translating by
            // (10, 20), a view rect with left 110 and top 220 becomes left 50 and top 100 in the
            // bitmap.
            RectF cutRect = mCropPanel.getCropRect();
            Matrix imageMatrix = mainImage.getImageViewMatrix();
            //获取当前的数据
            float[] values = new float[9];
            imageMatrix.getValues(values);
            Matrix3 invert = new Matrix3(values).inverseMatrix();
            Matrix matrix = new Matrix();
            matrix.setValues(invert.getValues());
            matrix.mapRect(cutRect);

            // Casting truncates toward zero, so a mapped width of 99.7 cuts 99 pixels.
            int left = (int) cutRect.left;
            int top = (int) cutRect.top;
            int width = (int) cutRect.width();
            int height = (int) cutRect.height();
            // createBitmap throws IllegalArgumentException if the region reaches past the source
            // bitmap's edges, so the mapped rect must lie inside it.
            return Bitmap.createBitmap(params[0], left, top, width, height);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // Without a new bitmap the screen stays in cutting mode.
            if (result == null)
                return;
            changeMainBitmap(result, true);
            // The overlay is refitted to the new, smaller bitmap before the flipper returns to the
            // main controls.
            mCropPanel.setCropRect(mainImage.getBitmapRect());
            backToMain();
        }
    }
}
