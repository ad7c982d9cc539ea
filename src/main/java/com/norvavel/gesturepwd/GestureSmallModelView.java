/*
 * Shows a nine-point preview of a gesture pattern. It inflates a layout of nine image views and
 * keeps them ordered p0 to p8. Each point whose digit appears in the focus string is highlighted.
 * setFocus normalizes the string and then refreshes all nine images, so the preview follows the
 * latest focus.
 */
package com.norvavel.gesturepwd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GestureSmallModelView extends LinearLayout {

    private List<ImageView> pointViews = new ArrayList<>();
    private String focus = "";

    public GestureSmallModelView(Context context) {
        super(context);
        initViews();
    }

    public GestureSmallModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_gesture_small_model, this);
        // Clearing first keeps list index i matched to view pi; refreshPoints relies on exactly
        // nine entries in this order.
        pointViews.clear();
        pointViews.add((ImageView) findViewById(R.id.p0));
        pointViews.add((ImageView) findViewById(R.id.p1));
        pointViews.add((ImageView) findViewById(R.id.p2));
        pointViews.add((ImageView) findViewById(R.id.p3));
        pointViews.add((ImageView) findViewById(R.id.p4));
        pointViews.add((ImageView) findViewById(R.id.p5));
        pointViews.add((ImageView) findViewById(R.id.p6));
        pointViews.add((ImageView) findViewById(R.id.p7));
        pointViews.add((ImageView) findViewById(R.id.p8));
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        // Null or whitespace-only input is stored as empty, which resets every point to the
        // default image; any other string is stored untrimmed.
        if (focus == null || "".equals(focus.trim())) {
            this.focus = "";
        } else {
            this.focus = focus;
        }

        refreshPoints();
    }

    private void refreshPoints() {
        for (int i = 0; i < 9; i++) {
            // Matching is per character, so focus "0146" highlights p0, p1, p4 and p6; order and
            // repeats make no difference, and characters other than 0 to 8 match nothing.
            if (focus.indexOf("" + i) != -1) {
                pointViews.get(i).setImageResource(R.drawable.gesture_point_small_focus);
            } else {
                pointViews.get(i).setImageResource(R.drawable.gesture_point_small_default);
            }
        }
    }
}
