/*
 * A dialog hosting a WheelView picker over a list of strings. The constructor inflates the layout
 * and connects the wheel to a WheelAdapter that reads the shared items list. Callers fill the list
 * with setItems, open the dialog with showWheel and receive positions through a
 * WheelSelectListener: on every wheel change, and once for index 0 on the first show. Tapping the
 * outer container or an item dismisses the dialog.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kankan.wheel.OnWheelChangedListener;
import com.kankan.wheel.OnWheelClickedListener;
import com.kankan.wheel.WheelView;
import com.kankan.wheel.adapters.WheelViewAdapter;
import com.galvevio.shark.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WheelDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener, OnWheelClickedListener {

    private RelativeLayout container;
    private ProgressBar loadingBar;
    private WheelView wheelView;

    /**
     * Shared with WheelAdapter and refilled in place by setItems.
     */
    private List<String> items = new ArrayList<>();
    private WheelAdapter adapter;

    private WheelSelectListener listener;

    /**
     * Cleared by the first showWheel that finds items, so the index-0 report happens at most once.
     */
    private Boolean firstShow = true;

    public WheelDialog(Context context) {
        super(context, R.style.Dialog_Trans_PushUp);
        // setContentView must precede initViews, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.dialog_wheel);

        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.containerLayout);
        container.setOnClickListener(this);

        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);

        wheelView = (WheelView) findViewById(R.id.wheelView);
        // Shows four rows at a time, fading 10 pixels at the edges; the interpolator slows
        // scrolling toward its end.
        wheelView.setVisibleItems(4);
        wheelView.setFadingEdgeLength(10);
        wheelView.setClickable(true);
        wheelView.setInterpolator(new DecelerateInterpolator());
        wheelView.addChangingListener(this);
        wheelView.addClickingListener(this);
        adapter = new WheelAdapter();
        wheelView.setViewAdapter(adapter);
    }

    public void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
    }

    private void hideKeyboard() {
        // peekDecorView does not create the decor view, so when the window has none yet no
        // keyboard is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * WheelAdapter ignores data set observers, so the wheel cannot be told the list changed.
     * Setting a fresh adapter makes it reload the items.
     */
    public void setItems(List<String> nameList) {
        items.clear();
        if (nameList != null) {
            items.addAll(nameList);
        }

        adapter = new WheelAdapter();
        wheelView.setViewAdapter(adapter);
    }

    /**
     * A null array becomes an empty list.
     */
    public void setItems(String[] names) {
        List<String> nameList = new ArrayList<>();
        if (names != null) {
            Collections.addAll(nameList, names);
        }

        setItems(nameList);
    }

    public void showWheel() {
        hideKeyboard();
        show();

        // Reports index 0 once, on the first show with a non-empty list, so the listener gets a
        // starting value without the wheel being turned. Later shows report nothing until the
        // wheel moves.
        if (firstShow && items.size() > 0) {
            firstShow = false;
            if (listener != null) {
                listener.onItemSelected(wheelView, 0);
            }
        }
    }

    public void setSelectedItem(int position, boolean animated) {
        wheelView.setCurrentItem(position, animated);
    }

    public void setListener(WheelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.containerLayout:
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        if (listener != null) {
            // Forwards every position change, including ones made through setSelectedItem.
            listener.onItemSelected(wheel, newValue);
        }
    }

    @Override
    public void onItemClicked(WheelView wheel, int index) {
        if (listener != null) {
            // The tap moves the wheel, animated, only when a listener is set; the dialog closes
            // either way.
            wheelView.setCurrentItem(index, true);
        }
        dismiss();
    }

    public interface WheelSelectListener {

        public void onItemSelected(WheelView wheel, int index);
    }

    class WheelAdapter implements WheelViewAdapter {

        WheelItemHolder holder = null;

        /**
         * Left empty because the adapter never notifies; setItems swaps adapters instead.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A row is inflated only when no view is offered for reuse. Its holder is kept in the
            // view's tag, so reused rows skip the lookup.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_dialog_wheel, null);

                holder = new WheelItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);

                convertView.setTag(holder);
            } else {
                holder = (WheelItemHolder) convertView.getTag();
            }

            String name = items.get(index);
            holder.nameText.setText(name);
            // The colour is reset on every bind, so reused rows look the same as new ones.
            holder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            return convertView;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getEmptyItem(View currentItemView, ViewGroup parent) {
            // Returns the given view unchanged, so empty slots reuse whatever view the wheel
            // supplies.
            return currentItemView;
        }


        class WheelItemHolder {
            TextView nameText;
        }
    }
}
