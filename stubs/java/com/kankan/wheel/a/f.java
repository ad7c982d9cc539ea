/*
 * Stand-in for android-wheel's item adapter (the library is not served by Maven Central; the app
 * implements it under its obfuscated name `a.f`): the item count, a view per item, an empty item
 * view, and data-set observers.
 */
package com.kankan.wheel.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface f {

    int i();

    View a(int index, View convertView, ViewGroup parent);

    View a(View convertView, ViewGroup parent);

    void a(DataSetObserver observer);

    void b(DataSetObserver observer);
}
