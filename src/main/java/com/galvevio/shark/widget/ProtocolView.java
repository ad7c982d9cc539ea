/*
 * A horizontal, vertically centred row that inflates view_protocol and shows the text from the
 * first ProtocolView styleable attribute in its label. Clicks on that label, not on the whole row,
 * go to the caller's listener.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.shark.R;

public class ProtocolView extends LinearLayout {

    private String text = "";

    private TextView protocolText;

    public ProtocolView(Context context) {
        super(context);
        initViews();
    }

    public ProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before initViews so the label gets it when inflated; if XML does
        // not set it, getString returns null and replaces the empty default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProtocolView);
        text = typedArray.getString(0);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.view_protocol, this);
        protocolText = (TextView) findViewById(R.id.protocolText);
        protocolText.setText(text);
    }

    public void setOnProtocolTextClickListener(View.OnClickListener onClickListener) {
        protocolText.setOnClickListener(onClickListener);
    }

}
