/*
 * Action bar view with a left text button, a title and a selection popup view on the right, all
 * found in the layout it inflates. Initial left text and title may come from XML attributes, and
 * the popup is handed out through its getter for the caller to set up.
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
import com.galvevio.shark.widget.popup.SelectPopupView;

/**
 * TextView LeftBtn, TextView Title, an PopUp View.
 */
public class AbView_t_t_p extends LinearLayout {
	private Button leftButton;

	private TextView titleText;

	private SelectPopupView rightPopupView;

	public AbView_t_t_p(Context context) {
		super(context);
		this.initViews();
	}

	public AbView_t_t_p(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
		// Only the left text (index 3) and the title (index 0) are read here; the popup gets
		// nothing from the attributes.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.Ab);
			String leftBtnStr = array
					.getString(3);
			String title = array.getString(0);
			this.setLeftBtnName(leftBtnStr);
			this.setTitle(title);
			array.recycle();
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.ab_t_t_p, this);
		this.leftButton = (Button) findViewById(R.id.abLeftBtn);
		this.titleText = (TextView) findViewById(R.id.abTitleText);
		this.rightPopupView = (SelectPopupView) findViewById(R.id.abRightView);
	}

	/**
	 * set the left button name.
	 * 
	 * @param leftBtnName
	 */
	public void setLeftBtnName(String leftBtnName) {
		this.leftButton.setText(leftBtnName);
		// A null name still sets the text but does not change visibility.
		if (leftBtnName != null) {
			if (this.leftButton.getVisibility() != View.VISIBLE) {
				this.leftButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * get the popup right view.
	 */
	public SelectPopupView getAbRightView() {
		// Returns the same instance found in initViews.
		return this.rightPopupView;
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
	 * set left button click listener.
	 * 
	 * @param listener
	 */
	public void setOnLeftClickListener(View.OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
	}
	
	public void setBackAction(Activity activity) {
		// Gives the left button the back string, which also makes it visible, and installs a
		// listener built from this view and the activity.
		this.setLeftBtnName(getResources().getString(R.string.back));
		this.setOnLeftClickListener(new BackClickListener(this, activity));
	}
	
}
