/*
 * Action bar view that inflates a layout holding a left text button, a title and a right image
 * button, and can take their initial text and image from XML attributes. The setters only make the
 * buttons visible, never hide them, and click handling is supplied by the caller through the two
 * listener setters.
 */
package com.galvevio.shark.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * TextView LeftBtn, TextView Title, ImageView img .
 */
public class AbView_t_t_i extends LinearLayout {
	private Button leftButton;

	private TextView titleText;
	
	private ImageButton rightImgButton;

	public AbView_t_t_i(Context context) {
		super(context);
		this.initViews();
	}

	public AbView_t_t_i(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
		// Attributes are read only when inflated from XML: index 3 is the left text, 0 the title
		// and 1 the right image, with -1 standing for no image.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.Ab);
			String leftBtnStr = array
					.getString(3);
			String title = array
					.getString(0);
			int rightImg = array
					.getResourceId(1,
							-1);
			this.setLeftBtnName(leftBtnStr);
			this.setTitle(title);
			this.setRightImg(rightImg);
			// Recycled only after the setters have copied the values out.
			array.recycle();
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.ab_t_t_i, this);
		this.leftButton = (Button) findViewById(R.id.abLeftBtn);
		this.titleText = (TextView) findViewById(R.id.abTitleText);
		this.rightImgButton = (ImageButton) findViewById(R.id.abRightImgBtn);
	}
	
	/**
	 * set the left button name.
	 * @param leftBtnName
	 */
	public void setLeftBtnName(String leftBtnName) {
		// Text is set even when null; a non-null name also makes a hidden button visible, but null
		// leaves visibility unchanged.
		this.leftButton.setText(leftBtnName);
		if (leftBtnName != null) {
			if (this.leftButton.getVisibility() != View.VISIBLE) {
				this.leftButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * set the ab title.
	 * @param title
	 */
	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * set the right image button res id.
	 * @param resId
	 */
	public void setRightImg(int resId) {
		// An id of -1 swaps in a transparent drawable and leaves visibility as it is; any real id
		// is shown and also makes the button visible.
		this.rightImgButton.setImageResource((resId == -1) ? R.drawable.bg_trans
				: resId);
		if (resId != -1) {
			if (this.rightImgButton.getVisibility() != View.VISIBLE) {
				this.rightImgButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * set left button click listener.
	 * @param listener
	 */
	public void setOnLeftClickListener(View.OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
	}
	
	/**
	 * set right button click listener.
	 * @param listener
	 */
	public void setOnRightClickListener(View.OnClickListener listener) {
		this.rightImgButton.setOnClickListener(listener);
	}
}
