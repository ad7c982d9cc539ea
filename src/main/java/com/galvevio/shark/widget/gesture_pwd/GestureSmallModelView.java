/*
 * Shows a small 3×3 preview of a pattern: nine inflated ImageViews each show a focus or a default
 * drawable, depending on whether their digit appears in the focus string.
 */
package com.galvevio.shark.widget.gesture_pwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvevio.shark.R;
import com.velrenor.xksdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GestureSmallModelView extends LinearLayout {

    /**
     * Position i holds view p<i>, so the list index equals the grid digit the view shows.
     */
    private List<ImageView> imageViews = new ArrayList<>();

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
        View.inflate(getContext(), R.layout.view_gesture_small_model, this);
        imageViews.clear();
        imageViews.add((ImageView) findViewById(R.id.p0));
        imageViews.add((ImageView) findViewById(R.id.p1));
        imageViews.add((ImageView) findViewById(R.id.p2));
        imageViews.add((ImageView) findViewById(R.id.p3));
        imageViews.add((ImageView) findViewById(R.id.p4));
        imageViews.add((ImageView) findViewById(R.id.p5));
        imageViews.add((ImageView) findViewById(R.id.p6));
        imageViews.add((ImageView) findViewById(R.id.p7));
        imageViews.add((ImageView) findViewById(R.id.p8));

    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String text) {
        // Input that StringUtils.isEmpty flags becomes "", so refresh shows all nine views in the
        // default state.
        focus = StringUtils.isEmpty(text) ? "" : text;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 9; i++) {
            // A plain substring test per digit: "048" or "0,4,8" highlights 0, 4 and 8, while
            // order, repeats and other characters change nothing.
            if (focus.indexOf("" + i) != -1) {
                imageViews.get(i).setImageResource(R.drawable.locus_focus);
            } else {
                imageViews.get(i).setImageResource(R.drawable.locus_default);
            }
        }
    }

}
