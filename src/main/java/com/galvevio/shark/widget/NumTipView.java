/*
 * A centred TextView badge for a count. Zero hides it but keeps its space in the layout. A count
 * longer than two characters, minus sign included, is replaced by three dots: 5 and 99 show as
 * they are, while 100 and -10 show dots.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NumTipView extends TextView {

    public NumTipView(Context context) {
        super(context);
        initView();
    }

    public NumTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NumTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
    }

    public void setData(long num) {
        if (num == 0) {
            setVisibility(View.INVISIBLE);
            setText("");
        }
        else {
            setVisibility(View.VISIBLE);
            if (String.valueOf(num).length() > 2) {
                setText("•••");
            }
            else {
                setText("" + num);
            }
        }
    }
}
