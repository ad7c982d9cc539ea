/*
 * Stand-in for GuideView's Component (the library is not served by Maven Central; the app
 * implements it): a view shown beside the highlighted target. getAnchor() is the anchor (1 left,
 * 2 top, 3 right, 4 bottom, 5 over the target), getFitPosition() the alignment along that side
 * (16 start, 32 centre, 48 end), getXOffset() and getYOffset() the x and y offsets in dp.
 */
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
