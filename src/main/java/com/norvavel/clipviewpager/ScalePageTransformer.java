/*
 * Scales and fades ViewPager pages by their distance from position 1. A page at exactly 1 is full
 * size and opaque, and each unit of distance removes 0.3 of scale and 0.5 of alpha, with both
 * values clamped to 0..1. Below SDK 19 the parent is asked to relayout after every transform.
 */
package com.norvavel.clipviewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer{
    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.7f;

    public static final float MAX_ALPHA = 1.0f;
    public static final float MIN_ALPHA = 0.5f;
    @Override
    public void transformPage(View page, float position) {
        float scale;
        float alpha;
        if (position == 1) {
            page.setScaleX(MAX_SCALE);
            page.setScaleY(MAX_SCALE);
            page.setAlpha(MAX_ALPHA);
        } else {
            if (position > 1) { // (1,+Infinity]
                // Both branches compute 1 minus the distance from 1 times the range, e.g. position
                // 0 gives scale 0.7 and alpha 0.5, and position 2.5 gives scale 0.55 and alpha
                // 0.25.
                scale = MAX_SCALE - (position - 1) * (MAX_SCALE - MIN_SCALE);
                alpha = MAX_ALPHA - (position - 1) * (MAX_ALPHA - MIN_ALPHA);
            } else { // [-Infinity,1)
                scale = MAX_SCALE + (position - 1) * (MAX_SCALE - MIN_SCALE);
                alpha = MAX_ALPHA + (position - 1) * (MAX_ALPHA - MIN_ALPHA);
            }

            // clamp both values to [0,1]
            scale = scale < 0 ? 0 : scale;
            scale = scale > 1 ? 1 : scale;

            alpha = alpha < 0 ? 0 : alpha;
            alpha = alpha > 1 ? 1 : alpha;

            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(alpha);
        }

        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
