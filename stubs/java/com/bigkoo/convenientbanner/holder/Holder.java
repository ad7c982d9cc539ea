/*
 * Stand-in for ConvenientBanner's page holder (the library is not served by Maven Central; the app
 * implements it): creates a page's view, then fills it with the page's data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
