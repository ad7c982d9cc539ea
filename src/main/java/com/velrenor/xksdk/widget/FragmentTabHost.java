/*
 * Subclass of the support-library FragmentTabHost that adds no behaviour and only forwards both
 * constructors, so layouts can name it from this package.
 */
package com.velrenor.xksdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 承载 Fragment 的 TabHost, 基于支持库的 FragmentTabHost.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
