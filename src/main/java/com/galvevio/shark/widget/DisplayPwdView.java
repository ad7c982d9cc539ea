/*
 * ImageView that switches a target EditText between plain and masked text on each click and
 * changes its own icon to match. The starting state comes from the first DisplayPwdView XML
 * attribute and is masked by default. That state is applied again when setTargetView is called.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvevio.shark.R;

/**
 * 密码显示/隐藏按钮
 */

public class DisplayPwdView extends ImageView {
    private boolean displayPwd;
    private EditText targetView;

    public DisplayPwdView(Context context) {
        super(context);
        init();
    }

    public DisplayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DisplayPwdView);
        // Index 0 is the first attribute of the DisplayPwdView styleable; with no value set, the
        // view starts masked.
        displayPwd = array.getBoolean(0, false);
        array.recycle();

        init();
    }


    private void init() {
        setDisplayPwd(displayPwd);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDisplayPwd(!displayPwd);
            }
        });
    }

    private void setDisplayPwd(boolean displayPwd) {
        if (displayPwd) {
            setImageResource(R.mipmap.icon_key_see);

            // The state is kept even with no target set, and setTargetView applies it later.
            if (targetView != null) {
                targetView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else {
            setImageResource(R.mipmap.icon_key_seeno);
            if (targetView != null) {
                targetView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        this.displayPwd = displayPwd;
        if (targetView != null) {
            // Places the cursor at the end of the text after the transformation changes.
            targetView.setSelection(targetView.getText().length());
        }
    }

    public void setTargetView(EditText targetView) {
        this.targetView = targetView;
        setDisplayPwd(displayPwd);
    }
}
