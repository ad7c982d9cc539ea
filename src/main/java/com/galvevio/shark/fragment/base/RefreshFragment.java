/*
 * A fragment base whose refresh call is passed on to the retry handler of its hosting activity.
 */
package com.galvevio.shark.fragment.base;

import com.galvevio.shark.ui.base.ToolbarActivity;

public class RefreshFragment extends com.velrenor.xksdk.fragment.XFragment {

    public void refresh() {
        // The instanceof test is false when the fragment has no activity or the activity is not a
        // ToolbarActivity, and then refresh does nothing.
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            activity.onRetry();
        }
    }

}
