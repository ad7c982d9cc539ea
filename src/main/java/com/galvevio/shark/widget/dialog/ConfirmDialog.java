/*
 * A dialog with a message and two buttons. Its views are found once in the constructor, so setters
 * work before the dialog is shown.
 */
package com.galvevio.shark.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * 确认对话框: 一段内容, 两个按钮
 */
public class ConfirmDialog extends Dialog {

    private TextView contentText;
    private Button leftBtn;
    private Button rightBtn;

    public ConfirmDialog(Context context) {
        super(context, R.style.Dialog_Trans);
        setContentView(R.layout.dialog_confirm);
        contentText = (TextView) findViewById(R.id.contentText);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        rightBtn = (Button) findViewById(R.id.rightBtn);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * Each listener replaces its button's click handler. Nothing here dismisses the dialog, so a
     * listener that should close it must call dismiss itself.
     */
    public void setButtons(String left, View.OnClickListener leftListener, String right, View.OnClickListener rightListener) {
        leftBtn.setText(left);
        leftBtn.setOnClickListener(leftListener);
        rightBtn.setText(right);
        rightBtn.setOnClickListener(rightListener);
    }
}
