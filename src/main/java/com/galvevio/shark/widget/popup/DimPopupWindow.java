/*
 * Extends PopupWindow so that showing it as a drop-down dims the owning activity by lowering that
 * activity window's alpha to dimAmount, which is 0.5 by default. The alpha goes back to 1.0 only
 * through the dismiss listener installed by initPopup, so a subclass that skips initPopup leaves
 * the activity dimmed after dismissal. Showing the popup any other way, such as showAtLocation,
 * does not dim.
 */
package com.galvevio.shark.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹窗背景变暗
 */

public class DimPopupWindow extends PopupWindow {

    private Activity activity;
    /**
     * Read on every show call, so a new value takes effect the next time the popup is shown.
     */
    private float dimAmount = 0.5F;

    public DimPopupWindow(Activity activity) {
        super();
        this.activity = activity;
    }

    public DimPopupWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    public DimPopupWindow(Activity activity, View contentView) {
        super(contentView);
        this.activity = activity;
    }

    public DimPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
    }

    public DimPopupWindow(Activity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        setWindowAlpha(dimAmount);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        setWindowAlpha(dimAmount);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(dimAmount);
    }

    /**
     * Changes the alpha of the whole activity window, not the popup, so activity must be non-null
     * when this runs.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 继承时调用此方法初始化
     */
    protected void initPopup() {
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // This listener is the only place the alpha is restored; a later setOnDismissListener call
        // replaces it and leaves the activity dimmed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0F);
            }
        });
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Later shows and the dismiss restore act on this activity, so swapping it while the popup is
     * open leaves the first activity dimmed.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
