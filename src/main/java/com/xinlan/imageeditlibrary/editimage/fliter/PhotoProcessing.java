/*
 * Applies one of twelve fixed color filters to a bitmap and returns the result as a new bitmap.
 * Each pixel's red, green and blue go through the chosen matrix rows, and alpha is left as it was.
 */
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

// RGB rows {r, g, b, offset} of 4x5 color matrices; alpha is kept
public class PhotoProcessing {
    /**
     * Each filter has twelve numbers in three groups of four, for output red, green and blue:
     * weights for r, g and b, then an offset. With filter 3, red 200 becomes -200 + 255 = 55.
     */
    private static final float[][] FILTERS = {
            {.299f, .587f, .114f, 0, .299f, .587f, .114f, 0, .299f, .587f, .114f, 0}, // 1 黑白
            {.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0}, // 2 怀旧
            {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255}, // 3 底片
            {1.15f, 0, 0, 10, 0, 1, 0, 5, 0, 0, .85f, 0}, // 4 暖色
            {.85f, 0, 0, 0, 0, 1, 0, 5, 0, 0, 1.15f, 10}, // 5 冷色
            {1, 0, 0, 40, 0, 1, 0, 40, 0, 0, 1, 40}, // 6 明亮
            {.7f, 0, 0, 0, 0, .7f, 0, 0, 0, 0, .7f, 0}, // 7 暗淡
            {1.4f, 0, 0, -51.2f, 0, 1.4f, 0, -51.2f, 0, 0, 1.4f, -51.2f}, // 8 高对比
            {.52f, .3f, .03f, 25, .09f, .73f, .03f, 25, .09f, .3f, .46f, 25}, // 9 褪色
            {1.47f, -.43f, -.04f, 0, -.13f, 1.17f, -.04f, 0, -.13f, -.43f, 1.56f, 0}, // 10 鲜艳
            {.7f, 0, 0, 0, 0, 1.1f, 0, 15, 0, 0, 1.05f, 10}, // 11 青绿
            {1.1f, 0, 0, 15, 0, .8f, 0, 0, 0, 0, 1.15f, 20}, // 12 紫调
    };

    // a new ARGB_8888 bitmap with filter position (1..12) applied
    public static Bitmap filterPhoto(Bitmap bitmap, int position) {
        // position counts from 1, so 1 reads row 0; 0 or anything above 12 throws
        // ArrayIndexOutOfBoundsException.
        float[] m = FILTERS[position - 1];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Keeps the source alpha byte and packs the clamped channels back. With filter 1,
            // pixel (100, 150, 50) gives 29.9 + 88.05 + 5.7 = 123.65, so 123 in each channel.
            pixels[i] = (c & 0xff000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
                    | clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8
                    | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
        // The result goes into a fresh bitmap, so the input is left unchanged.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        // Sums out of range are pinned to 0 or 255 before the cast drops the fraction. For
        // example, high contrast on 220 gives 1.4 * 220 - 51.2 = 256.8, which becomes 255.
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
