/*
 * Decodes an image file at reduced size. A bounds-only pass reads the pixel size, the sample size
 * doubles while both sides still reach the request, and a second pass decodes with that sample
 * size.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    // halved while both sides stay >= the requested size; null if undecodable
    public static Bitmap getSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Example, 4000x3000 requested at 1000x1000: sample 1 passes (2000 and 1500), sample 2
        // fails (750 < 1000), so it decodes at 2, about 2000x1500. If the bounds pass fails,
        // outWidth is -1 and the loop does not run.
        while (options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
