/*
 * Shows one product activity as a horizontal row of name and description, and stays hidden until
 * data arrives. initView inflates the row layout into this view and caches its two text views.
 * setData then either hides the row and drops its click handler for a null activity, or fills the
 * texts and sends a tap to the activity's app link.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.shark.R;
import com.galvevio.shark.entity.ProductActivity;
import com.galvevio.shark.utils.UrlRouter;

/**
 * 活动事件
 */

public class ActivityEventView extends LinearLayout {

    private TextView nameView;
    private TextView contentView;

    public ActivityEventView(Context context) {
        super(context);
        initView();
    }

    public ActivityEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActivityEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Starts hidden so an empty row never shows before setData supplies an activity.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.view_activity_event, this);
        nameView = (TextView) findViewById(R.id.nameText);
        contentView = (TextView) findViewById(R.id.contentText);
    }

    public void setData(final ProductActivity activity) {
        if (activity == null) {
            setVisibility(GONE);
            // Clearing the listener keeps a hidden row from still routing to a previously set
            // activity's link.
            setOnClickListener(null);
        } else {
            setVisibility(VISIBLE);

            nameView.setText(activity.getName());
            contentView.setText(activity.getDescription());

            // Each call installs a new listener that captures this activity, so a tap follows the
            // link from the most recent setData call, with the name as the title.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.navigate(getContext(), activity.getAppLink(), activity.getName());
                }
            });
        }
    }
}
