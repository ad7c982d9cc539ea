/*
 * Loads an image URL into an ImageView with Glide, tying the request to the view's context.
 */
package com.galvevio.shark.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoaderUtil {

    /**
     * 把网络图片显示到 ImageView
     *
     * @param url
     * @param imageView
     */
    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
