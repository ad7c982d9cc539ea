/*
 * A Toolbar with its own left button, centered title and right button, built as three TextViews by
 * every constructor. The two shorter setup overloads pass into the seven-argument setup, which
 * picks each side's icon and text and hides a side that has neither. setTitle and
 * setTitleTextColor go to the centered title once it exists.
 */
package com.galvevio.shark.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * 标题栏：左侧按钮（图标/文字）、居中的标题、右侧按钮（文字/图标）
 */
public class XToolbar extends Toolbar {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;

    public XToolbar(Context context) {
        super(context);
        initViews();
    }

    public XToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public XToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Zero content insets let the left button start at the toolbar's edge.
        setContentInsetsAbsolute(0, 0);
        // A background from XML or a style is kept; only a missing background gets the primary
        // dark color.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }

        // This is 12dp in pixels, for example 24 px at density 2, used as the side padding of both
        // buttons.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftText = createText(15);
        leftText.setPadding(padding, 0, padding, 0);
        // LayoutParams here resolves to Toolbar.LayoutParams, whose gravity places the view. The
        // side buttons fill the toolbar's height.
        addView(leftText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = createText(18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        rightText = createText(15);
        rightText.setPadding(padding, 0, padding, 0);
        addView(rightText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        // Both side buttons stay hidden until setup gives them content.
        leftText.setVisibility(GONE);
        rightText.setVisibility(GONE);
    }

    private TextView createText(float sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * 标题和返回按钮
     */
    public void setup(String title, OnClickListener back) {
        setup(null, null, back, title, null, null, null);
    }

    /**
     * 标题、返回按钮和右侧文字菜单
     */
    public void setup(String title, OnClickListener back, String menuText, OnClickListener menu) {
        setup(null, null, back, title, null, menuText, menu);
    }

    /**
     * 完整设置：左侧按钮（图标、文字、点击）、标题、右侧按钮（图标、文字、点击）。
     * 左侧只给了点击事件时显示返回箭头；某一侧什么都没给时隐藏该侧按钮。
     */
    public void setup(Integer leftIcon, String leftText, OnClickListener left, String title,
                      Integer rightIcon, String rightText, OnClickListener right) {
        Drawable leftDrawable = null;
        if (leftIcon != null) {
            leftDrawable = ContextCompat.getDrawable(getContext(), leftIcon);
        } else if (leftText == null && left != null) {
            // The back arrow appears only when the left side has a listener but no icon and no
            // text, as in setup(title, back).
            leftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material);
            if (leftDrawable != null) {
                // mutate gives this drawable its own state, so the white tint does not carry over
                // to other uses of the same resource.
                leftDrawable = leftDrawable.mutate();
                leftDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        }
        // Left drawables sit at the start of the text and right drawables at the end.
        setupButton(this.leftText, leftDrawable, null, leftText, left);

        Drawable rightDrawable = rightIcon == null ? null : ContextCompat.getDrawable(getContext(), rightIcon);
        setupButton(this.rightText, null, rightDrawable, rightText, right);

        titleText.setText(title == null ? "" : title);
    }

    private void setupButton(TextView button, Drawable start, Drawable end, String text, OnClickListener listener) {
        button.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
        button.setText(text == null ? "" : text);
        button.setOnClickListener(listener);
        // setOnClickListener makes the view clickable, so this turns clickability off again when
        // the listener is null.
        button.setClickable(listener != null);
        // A listener alone does not show a button: with no drawable and empty text the button
        // stays hidden. For example, setup(title, null) hides the left side.
        boolean shown = start != null || end != null || !TextUtils.isEmpty(text);
        button.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * 标题显示在居中的标题上
     */
    @Override
    public void setTitle(CharSequence title) {
        // titleText is still null while the Toolbar constructor runs, before initViews, so early
        // calls go to the default title.
        if (titleText == null) {
            super.setTitle(title);
            return;
        }
        titleText.setText(title == null ? "" : title);
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        // The same null check applies here, and the color goes to both the default title and the
        // centered one.
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }
}
