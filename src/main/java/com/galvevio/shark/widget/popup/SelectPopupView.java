/*
 * A compound view that shows one chosen string from a list and, when tapped, drops a list of all
 * the strings below its label in a popup. setData replaces the list and resets the choice to the
 * first entry. A tap on the inflated container goes through clickListener to showPopup, which
 * builds the popup and its ListView lazily. dismissListener clears both references, so each
 * reopening creates a fresh ItemAdapter over the current dataList. A pick in the list stores the
 * index, updates the label, closes the popup and then notifies the listener.
 */
package com.galvevio.shark.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvevio.shark.R;
import com.velrenor.xksdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉Popup
 *
 *
 */
public class SelectPopupView extends LinearLayout {


    /**
     * Root of the inflated layout; clicks on it open or close the popup.
     */
    private LinearLayout layoutContainer;
    TextView nameView;
    ImageView arrowView;
    ListView listView;

    /**
     * Backing list shared by the label, the adapter and the getters. It is cleared and refilled in
     * place, never reassigned, so an adapter created in showPopup always reads this same instance.
     */
    List<String> dataList = new ArrayList<String>();
    /**
     * Index into dataList of the current choice. Every setData call resets it to 0, so it can
     * point past the end when the list is empty.
     */
    int selectedIndex = 0;

    /**
     * Null whenever no popup exists: it is created in showPopup and cleared by dismissListener.
     */
    PopupWindow popupWindow;
    OnPopupViewSelectListener listener;

    public SelectPopupView(Context context) {
        super(context);
        initView();
    }

    public SelectPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view and wires the tap handler; nameView must be found here
     * because refreshText and showPopup both use it.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_popup_select, this);
        layoutContainer = (LinearLayout) findViewById(R.id.layout);
        layoutContainer.setOnClickListener(clickListener);
        nameView = (TextView) findViewById(R.id.nameText);
        arrowView = (ImageView) findViewById(R.id.arrowImage);

    }

    /**
     * 设置数据,列表重置
     */
    public void setData(List<String> data) {
        // Copies the entries, so later changes to the caller's list do not reach this view; a null
        // argument leaves the list empty.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        refreshText();
    }

    /**
     * 设置数据,列表重置
     */
    public void setData(String[] data) {
        dataList.clear();
        if (data != null) {
            for (String item : data) {
                dataList.add(item);
            }
        }
        refreshText();
    }

    /**
     * Selects the first entry. With an empty list the label is blanked and selectedIndex stays 0
     * even though no entry exists.
     */
    private void refreshText() {
        selectedIndex = 0;
        nameView.setText(dataList.size() == 0 ? "" : dataList.get(0));
    }

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles the popup: with no popup, or one that is not showing, it opens; a visible
            // popup is dismissed instead.
            if (popupWindow == null) {
                showPopup();
            } else {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopup();
                }

            }

        }
    };

    /**
     * Builds the window only when none exists, then anchors it below the label.
     */
    final void showPopup() {
        if (popupWindow == null) {
            LayoutInflater lay = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = lay.inflate(R.layout.view_select_listview, null);
            listView = (ListView) popupView.findViewById(R.id.listView);
            listView.setOnItemClickListener(itemClickListener);
            ItemAdapter adapter = new ItemAdapter();
            listView.setAdapter(adapter);

            // Fixed width of 150 dp; the height wraps the list content.
            popupWindow = new PopupWindow(popupView, ScreenUtils.dp2px(getContext(), 150), WindowManager.LayoutParams.WRAP_CONTENT);
            // Focus, a background drawable and outside touchability together let touches outside
            // the window dismiss it, which then runs dismissListener.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(dismissListener);
        }
        popupWindow.showAsDropDown(nameView);

    }

    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Dropping both references makes the next showPopup rebuild the window and adapter
            // from the current dataList.
            popupWindow = null;
            listView = null;
        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is a direct index into dataList, because ItemAdapter maps row positions one
            // to one onto it.
            selectedIndex = position;
            nameView.setText(dataList.get(selectedIndex));
            // Closes the list before notifying, so the listener sees the label already updated.
            popupWindow.dismiss();

            if (listener != null) {
                listener.onSelect(SelectPopupView.this, selectedIndex);
            }
        }
    };

    /**
     * 获取当前选择的值
     */
    public String getSelectedData() {
        // Falls back to an empty string when no entry exists, for example after setData(null).
        return selectedIndex < dataList.size() ? dataList.get(selectedIndex) : "";
    }

    /**
     * 获取当前选择的值的索引
     */
    public int getSelectedIndex() {
        // Returns 0 when the list is empty, so an empty list and a first-entry choice give the
        // same result.
        return selectedIndex < dataList.size() ? selectedIndex : 0;
    }

    /**
     * 设置选择监听器
     */
    public void setOnPopupViewSelectListener(OnPopupViewSelectListener listener) {
        this.listener = listener;

    }

    /**
     * Adapter over the outer dataList; each row's position equals its list index and its item id.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public String getItemText(int position) {
            return dataList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given and reads its TextView from the ViewHolder
         * stored in the tag, instead of calling findViewById again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_listview, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.nameText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(getItemText(position));
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    /**
     * Called after a pick, with this view and the chosen index.
     */
    public interface OnPopupViewSelectListener {
        public void onSelect(SelectPopupView view, int selectedPosition);
    }

}
