/*
 * Slide-up dialog inviting the user to follow an official WeChat account. Tapping the outer layout
 * or the cancel button closes it. Tapping the WeChat row closes it and opens an AlertDialog that
 * explains how to search for the account; its positive button calls openWeChat to launch the
 * WeChat app. The dialog keeps no listener and no state beyond its views.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvevio.shark.R;

/**
 * 关注我们弹窗
 */

public class FocusUsDialog extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_focus_us, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans_PushUp);
    }

    private void setupViews() {
        // Makes the dialog closable with the back button.
        setCancelable(true);

        ((FrameLayout) getView().findViewById(R.id.layout)).setOnClickListener(this);
        ((LinearLayout) getView().findViewById(R.id.wxLinear)).setOnClickListener(this);
        ((Button) getView().findViewById(R.id.cancelBtn)).setOnClickListener(this);
    }

    private void openWeChat() {
        try {
            Intent intent = new Intent();
            // Names the WeChat package and its launcher activity explicitly, so the intent targets
            // that app alone rather than offering a chooser.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the app in a new task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            // If the app is not installed, startActivity throws and the exception is only printed,
            // so the tap shows nothing to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout:

                // Tapping the outer layout container closes the dialog just as the cancel button
                // does.
                dismiss();

                break;

            case R.id.wxLinear:

                // The fragment is dismissed first; the explanation is a separate AlertDialog built
                // from the same context.
                dismiss();

                new AlertDialog.Builder(getContext())
                        .setMessage("您可以在微信-通讯录-添加朋友-查找公众号中搜索'示例理财', 点击关注, 可更方便的获取我们的最新信息")
                        .setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Qualified with the outer class because this code runs inside the
                                // anonymous DialogInterface listener.
                                FocusUsDialog.this.openWeChat();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();

                break;

            case R.id.cancelBtn:

                dismiss();

                break;
        }
    }
}
