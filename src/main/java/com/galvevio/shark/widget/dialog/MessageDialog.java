/*
 * A dialog with a title, a message and one button. Its views are found in the constructor, so
 * setters can be called before show.
 */
package com.galvevio.shark.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * 消息对话框: 标题, 内容, 一个按钮
 */
public class MessageDialog extends Dialog {

    private TextView titleText;
    private TextView contentText;
    private Button button;

    public MessageDialog(Context context) {
        super(context, R.style.Dialog_Trans);
        setContentView(R.layout.dialog_message);
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        button = (Button) findViewById(R.id.sureBtn);
    }

    /**
     * This overload takes a String, so String arguments resolve here and fill the layout's title
     * view rather than the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * Clicking does not dismiss the dialog by itself; the listener has to do that.
     */
    public void setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
