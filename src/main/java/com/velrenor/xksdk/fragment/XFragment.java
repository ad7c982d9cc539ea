/*
 * Base fragment with a single progress dialog and short toasts, both skipped when no activity or
 * context is attached. isFirstResume starts true, and subclasses clear it themselves.
 */
package com.velrenor.xksdk.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.velrenor.xksdk.util.ToastUtils;

/**
 * Fragment 基类: 加载对话框与提示.
 */
public class XFragment extends Fragment {

    /** 是否首次 onResume, 由子类在首次处理后置为 false */
    protected boolean isFirstResume = true;

    private ProgressDialog progressDialog;

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示带文字的加载对话框
     */
    public void showLoading(String message) {
        if (getActivity() == null) {
            return;
        }
        // Closing any earlier dialog first keeps just one dialog referenced, so hideLoading can
        // always reach it.
        hideLoading();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public void hideLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The reference is dropped even if the dialog was already hidden, so the next
            // showLoading builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * 提示
     */
    public void showToast(String text) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), text);
    }
}
