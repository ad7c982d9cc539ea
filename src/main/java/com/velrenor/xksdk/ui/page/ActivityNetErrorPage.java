/*
 * Fragment built in code that shows a centred retry text. A tap anywhere on its FrameLayout calls
 * onRetry on the host activity.
 */
package com.velrenor.xksdk.ui.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.shark.ui.base.ToolbarActivity;

/**
 * 页面数据加载失败, 点击重新加载.
 */
public class ActivityNetErrorPage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        TextView retryText = new TextView(getContext());
        retryText.setText("点击重试");
        layout.addView(retryText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The listener casts the host to ToolbarActivity, so this page may only be shown inside a
        // ToolbarActivity or the tap throws ClassCastException.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ToolbarActivity) getActivity()).onRetry();
            }
        });
        return layout;
    }
}
