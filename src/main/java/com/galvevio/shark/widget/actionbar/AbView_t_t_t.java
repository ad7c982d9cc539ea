/*
 * Action bar view with left and right text buttons around a title, inflated from its own layout.
 * From XML it can take the left text, title, right text and right text color. Each button becomes
 * visible once it gets non-null text, and setBackAction wires the left button with the back string
 * and a listener built from the activity.
 */
package com.galvevio.shark.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * TextView LeftBtn, TextView Title, TextView RightBtn
 */
public class AbView_t_t_t extends LinearLayout {
	private Button leftButton;
	private TextView titleText;
	private Button rightButton;

	public AbView_t_t_t(Context context) {
		super(context);
		this.initViews();
	}

	public AbView_t_t_t(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
		// Indices: 3 left text, 0 title, 2 right text, 4 right text color; the color defaults to
		// -1 so that an unset color is skipped by setRightBtnNameColor.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.Ab);
			String leftBtnStr = array
					.getString(3);
			String title = array
					.getString(0);
			String rightBtnStr = array
					.getString(2);
			int rightBtnNameColor = array
					.getColor(
							4,
							-1);
			this.setLeftBtnName(leftBtnStr);
			this.setTitle(title);
			this.setRightBtnName(rightBtnStr);
			this.setRightBtnNameColor(rightBtnNameColor);
			array.recycle();
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.ab_t_t_t, this);
		this.leftButton = (Button) findViewById(R.id.abLeftBtn);
		this.titleText = (TextView) findViewById(R.id.abTitleText);
		this.rightButton = (Button) findViewById(R.id.abRightBtn);
	}

	/**
	 * set the left button name.
	 * 
	 * @param leftBtnName
	 */
	public void setLeftBtnName(String leftBtnName) {
		this.leftButton.setText(leftBtnName);
		if (leftBtnName != null) {
			if (this.leftButton.getVisibility() != View.VISIBLE) {
				this.leftButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * set the ab title.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * set the ab title color.
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		this.titleText.setTextColor(color);
	}

	/**
	 * set the right button name.
	 * 
	 * @param rightBtnName
	 */
	public void setRightBtnName(String rightBtnName) {
		this.rightButton.setText(rightBtnName);
		// As with the left button, null text is still set but leaves the visibility unchanged.
		if (rightBtnName != null) {
			if (this.rightButton.getVisibility() != View.VISIBLE) {
				this.rightButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * set the right button name's color.
	 * 
	 * @param color
	 */
	public void setRightBtnNameColor(int color) {
		// -1 marks an unset color, and since opaque white is 0xFFFFFFFF, which is -1 as an int,
		// white cannot be applied through this method.
		if (color != -1) {
			this.rightButton.setTextColor(color);
		}
	}

	/**
	 * set left button click listener.
	 * 
	 * @param listener
	 */
	public void setOnLeftClickListener(View.OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
	}

	/**
	 * set right button click listener.
	 * 
	 * @param listener
	 */
	public void setOnRightClickListener(View.OnClickListener listener) {
		this.rightButton.setOnClickListener(listener);
	}

	public void setBackAction(Activity activity) {
		// Setting the back string makes the left button visible before the listener is attached.
		this.setLeftBtnName(getResources().getString(R.string.back));
		this.setOnLeftClickListener(new BackClickListener2(this, activity));
	}
}
