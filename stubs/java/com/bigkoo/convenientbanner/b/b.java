/*
 * Stand-in for ConvenientBanner's page holder (the library is not served by Maven Central; the app
 * implements it under its obfuscated name `b.b`): creates a page's view, then fills it with the
 * page's data.
 */
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {

    View a(Context context);

    void a(Context context, int position, T data);
}
