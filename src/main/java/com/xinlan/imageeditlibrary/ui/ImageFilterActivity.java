/*
 * Applies one of several preset filters to an image whose file path arrives in the launching
 * intent. LoadImageTask samples the file to half the screen size and stores it as mainBitmap.
 * Selecting any tab but the first runs ProcessingImage on a mutable copy of mainBitmap and shows
 * the result, which becomes filterBit. mainBitmap stays unfiltered so the first tab can restore
 * it, and only filterBit is written to the album on save.
 */
package com.xinlan.imageeditlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageFilterActivity extends BaseActivity {
    private TabLayout tbFilter;
    private Bitmap mainBitmap;
    private ImageViewTouch mainImage;
    /**
     * Latest filter output, or null while the unfiltered image is shown; it is the only bitmap the
     * save button writes, and each newer result recycles the one before.
     */
    private Bitmap filterBit;
    /**
     * 异步加载
     */
    private LoadImageTask mLoadImageTask;
    /**
     * Only the most recently started filter task is kept here, so onDestroy cancels that one
     * alone.
     */
    private ProcessingImage mProcessingTask;
    private int imageWidth, imageHeight;

    public static void start(Context context, String filePath) {
        context.startActivity(new Intent(context, ImageFilterActivity.class)
                .putExtra("file_path", filePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        tbFilter = findViewById(R.id.tbFilter);
        mainImage = findViewById(R.id.filter_image);
        initTabFilter();

        String filePath = getIntent().getStringExtra("file_path");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen in each dimension is passed to getSampledBitmap as the target size, e.g.
        // 540x1170 on a 1080x2340 screen.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;

        //异步加载
        loadImage(filePath);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no filter has run yet or the first tab was chosen again, so there is
                // nothing to save.
                if (filterBit == null){
                    ToastUtils.showShort("图片未进行操作");
                    return;
                }
                if (ImageUtils.save2Album(filterBit, Bitmap.CompressFormat.PNG) == null) {
                    ToastUtils.showShort("保存失败");
                    return;
                }
                ToastUtils.showShort("保存成功");
                finish();
            }
        });
    }

    private void initTabFilter() {
        // The array needs at least 13 names or the indexing below throws. Tab position i matches
        // filterName[i] because LinkedHashMap keeps insertion order; a repeated name would
        // overwrite its earlier entry, giving fewer tabs and shifting later positions.
        String[] filterName = getResources().getStringArray(R.array.filters);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>() {
            {
                put(filterName[0], R.drawable.filter1);
                put(filterName[1], R.drawable.filter2);
                put(filterName[2], R.drawable.filter3);
                put(filterName[3], R.drawable.filter4);
                put(filterName[4], R.drawable.filter5);
                put(filterName[5], R.drawable.filter6);
                put(filterName[6], R.drawable.filter7);
                put(filterName[7], R.drawable.filter8);
                put(filterName[8], R.drawable.filter9);
                put(filterName[9], R.drawable.filter10);
                put(filterName[10], R.drawable.filter11);
                put(filterName[11], R.drawable.filter12);
                put(filterName[12], R.drawable.filter13);
            }
        };
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            TabLayout.Tab tab = tbFilter.newTab();
            View tabCustomView = LayoutInflater.from(this).inflate(R.layout.tab_filter, null);
            ImageView ivFilter = tabCustomView.findViewById(R.id.ivFilter);
            TextView tvFilter = tabCustomView.findViewById(R.id.tvFilter);
            ivFilter.setImageResource(entry.getValue());
            tvFilter.setText(entry.getKey());
            tab.setCustomView(tabCustomView);
            // The first tab added becomes selected before the listener below is attached, so no
            // filter runs at start.
            tbFilter.addTab(tab);
        }

        tbFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 0 shows the unfiltered image and clears filterBit, so it is not saved.
                if (position == 0) {
                    mainImage.setImageBitmap(mainBitmap);
                    filterBit = null;
                } else {
                    // Positions 1 and up go straight to filterPhoto as the filter number; each
                    // selection starts a new task and replaces the reference to the previous one.
                    mProcessingTask = new ProcessingImage();
                    mProcessingTask.execute(position);
                }

                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#66C1FA"));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#999999"));
            }

            // Tapping the current tab again leaves the displayed result as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void loadImage(String filepath) {
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    /**
     * 新增一步图片操作
     */
    public void changeMainBitmap(Bitmap newMain) {
        // A null load result leaves the current image untouched.
        if (newMain == null) {
            return;
        }
        if (mainBitmap == null || mainBitmap != newMain) {
            mainBitmap = newMain;
            mainImage.setImageBitmap(mainBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }


    @Override
    protected void onDestroy() {
        // Recycles the last filter result before cancelling the tasks, so no filtered bitmap
        // outlives the screen through this field.
        if (filterBit != null && !filterBit.isRecycled()) {
            filterBit.recycle();
        }
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        if (mProcessingTask != null) {
            mProcessingTask.cancel(true);
        }

        super.onDestroy();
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
            changeMainBitmap(result);
        }
    }

    /**
     * 处理图片效果异步任务
     */
    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {
        private Dialog dialog;
        private Bitmap srcBitmap;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            // With no loaded image the task returns null, and onPostExecute then only dismisses
            // the dialog.
            if (mainBitmap == null)
                return null;
            // Filters run on a mutable ARGB_8888 copy so mainBitmap stays unfiltered for the first
            // tab and for every later filter.
            srcBitmap = Bitmap.createBitmap(mainBitmap.copy(Bitmap.Config.ARGB_8888, true));
            return PhotoProcessing.filterPhoto(srcBitmap, params[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            dialog.dismiss();
            // A result finished after cancellation is never shown, so it is recycled here.
            if (bitmap != null)
                bitmap.recycle();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result == null)
                return;
            // The view switches to the new result before the old filterBit is recycled, so it is
            // no longer displaying the bitmap being recycled.
            mainImage.setImageBitmap(result);
            if (filterBit != null && !filterBit.isRecycled()) {
                filterBit.recycle();
            }
            filterBit = result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the work starts; the cancel callbacks and
            // onPostExecute each dismiss it.
            dialog = getLoadingDialog(ImageFilterActivity.this, R.string.handing, false);
            dialog.show();
        }
    }
}
