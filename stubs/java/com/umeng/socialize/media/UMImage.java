/*
 * Stand-in for the Umeng share SDK's UMImage (the SDK is not served by Maven Central): an image
 * given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
