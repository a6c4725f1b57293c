package com.xinlan.imageeditlibrary.editimage.model;

// 裁剪比例: width / height, -1 free; the text is not kept
public class RatioItem {
    private final int image;
    /**
     * In CropImageView any value not above 0, like -1, means a free frame.
     */
    private final float ratio;

    public RatioItem(int image, String text, float ratio) {
        this.image = image;
        this.ratio = ratio;
    }

    public int getImage() {
        return image;
    }

    public float getRatio() {
        return ratio;
    }
}
