/*
 * Stand-in for android-wheel's WheelView (the library is not served by Maven Central; only the
 * members the app calls): a vertical list of the adapter's items that keeps a current item,
 * shows it checked, tells the changing listeners when it changes and the clicking listeners which
 * item was tapped. Without an exact height it is as tall as the visible item count.
 */
package com.kankan.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.kankan.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView in this stub, so the current item is scrolled into view rather than held at the
 * wheel's centre, and there is no cyclic mode. android-wheel's WheelView draws its own items with
 * the current one in the middle.
 */
public class WheelView extends ListView {

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final BaseAdapter itemsAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getEmptyItem is never called in this stub, unlike android-wheel, which uses it for
            // the slots before the first item and after the last.
            return viewAdapter.getItem(position, convertView, parent);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            itemsAdapter.notifyDataSetInvalidated();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setChoiceMode(CHOICE_MODE_SINGLE);
        super.setAdapter(itemsAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                    listener.onItemClicked(WheelView.this, position);
                }
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemsAdapter.notifyDataSetChanged();
        if (currentItem < itemsAdapter.getCount()) {
            setItemChecked(currentItem, true);
        }
    }

    /**
     * The list scrolls with its own interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Makes index the current item, scrolls to it and tells the changing listeners when it differs
     * from the previous one; an index outside the items is ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (index < 0 || index >= itemsAdapter.getCount()) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        setItemChecked(index, true);
        if (animated) {
            smoothScrollToPosition(index);
        } else {
            setSelection(index);
        }
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && itemsAdapter.getCount() > 0) {
            View item = itemsAdapter.getView(0, null, this);
            item.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = item.getMeasuredHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
