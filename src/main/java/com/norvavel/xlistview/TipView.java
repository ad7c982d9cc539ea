/*
 * A LinearLayout that inflates a single tip layout with an icon and a text. The tip starts at zero
 * height, so it shows nothing until showTip gives it a size. Both constructors run init, so the
 * child views exist before showTip is called. showTip sets the icon visibility and the text first,
 * then resizes the inflated layout.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** **提示界面封装**
 * 
 */
public class TipView extends LinearLayout {
    private View tipLayout; // 提示布局
    private ImageView tipImage; // 提示图标
    private TextView tipText; // 文字提示

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** 初始化视图 */
    private void init() {
        tipLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_tip, null);
        // Height 0 keeps the tip hidden until showTip sizes it, and setViewHeight later reads
        // these LayoutParams back and edits their height.
        addView(tipLayout, new LayoutParams(LayoutParams.FILL_PARENT, 0));
        tipImage = (ImageView) tipLayout.findViewById(R.id.tipImage);
        tipText = (TextView) tipLayout.findViewById(R.id.tipText);
    }

    /**
     * 显示提示
     * 
     * @param iconResId 图标Id
     * @param tipStr 提示文本
     * @param viewHeight 提示视图的高度
     */
    public void showTip(Integer iconResId, String tipStr, int viewHeight) {
        if (iconResId == null) {
            // INVISIBLE rather than GONE keeps the space the icon takes in the layout when no icon
            // is given.
            tipImage.setVisibility(View.INVISIBLE);
        } else {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(iconResId);
        }
        tipText.setText(tipStr == null ? "" : tipStr);
        setViewHeight(viewHeight);
    }

    /**
     * 设置当前tipLayout的高度
     */
    private void setViewHeight(int height) {
        // Negative heights are clamped, so -5 collapses the tip just as 0 does.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) tipLayout.getLayoutParams();
        lp.height = height;
        tipLayout.setLayoutParams(lp);
    }

}
