/*
 * Stand-in for GuideView's Component (the library is not served by Maven Central; the app
 * implements it under its obfuscated name `d`): a view shown beside the highlighted target.
 * a() is the anchor (1 left, 2 top, 3 right, 4 bottom, 5 over the target), b() the alignment
 * along that side (16 start, 32 centre, 48 end), c() and d() the x and y offsets in dp.
 */
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface d {

    View a(LayoutInflater inflater);

    int a();

    int b();

    int c();

    int d();
}
