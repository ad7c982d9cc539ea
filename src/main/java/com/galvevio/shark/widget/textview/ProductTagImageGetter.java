/*
 * Turns an HTML img tag's src into a drawable by parsing it as a decimal resource id, for use when
 * a TextView renders HTML.
 */
package com.galvevio.shark.widget.textview;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * 产品标签的图片: img 的 src 是图片的资源 id
 */
class ProductTagImageGetter implements Html.ImageGetter {

    private TextView textView;

    ProductTagImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = textView.getResources().getDrawable(Integer.parseInt(source));
        // The drawable needs bounds at its intrinsic size; with empty bounds it would take no
        // space in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
