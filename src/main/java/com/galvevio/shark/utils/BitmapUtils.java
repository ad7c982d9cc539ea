/*
 * Scales a bitmap by one factor on both axes through a Matrix.
 */
package com.galvevio.shark.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 按比例缩放图片
     *
     * @param bitmap
     * @param scale  缩放比例
     * @return 缩放后的新图片
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // A scale of 0.5 on a 200x100 source gives 100x50, and the true flag filters pixels for a
        // smoother result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
