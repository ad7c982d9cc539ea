/*
 * EditText that shows a clear icon as its right compound drawable while it is focused and holds
 * text, and empties the text when a tap is released over that icon. The view listens to its own
 * focus and text changes to toggle the icon. A caller that sets another OnFocusChangeListener
 * replaces this one.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galvevio.shark.R;

/**
 * 带删除按钮的EditText
 */

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable; one set in the layout takes precedence over the default
        // icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.mipmap.icon_input_clear);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The icon area lies between the total right padding, which includes the drawable,
                // and the plain right padding. For example, a width of 500 with total right
                // padding 80 and right padding 20 gives a hit range of x between 420 and 480.
                boolean iconClickable = getCompoundDrawables()[2] != null &&
                        event.getX() > getWidth() - getTotalPaddingRight() &&
                        event.getX() < getWidth() - getPaddingRight();

                if (iconClickable) {
                    // Clearing fires onTextChanged with length 0, which hides the icon.
                    setText("");
                }
                break;
        }
        // The event is passed on in every case, so normal cursor and editing touches still work.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean isVisible) {
        Drawable right = isVisible ? clearIcon : null;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
