/*
 * Stand-in for android-wheel's item adapter (the library is not served by Maven Central; the app
 * implements it): the item count, a view per item, an empty item view, and data-set observers.
 */
package com.kankan.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
