/*
 * Prize list screen that sets up its title bar, an empty image and an XListView, and registers
 * this activity for refresh, load-more, tip and item-click events. Each of those four callbacks
 * has an empty body, so pulling or tapping the list triggers no work in this class.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norvavel.xlistview.XListView;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

public class MyPrizeActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    private AbView_t_t_t titleBar;

    private ImageView emptyImage;

    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprize);
        initViews();
    }

    private void initViews() {
        titleBar = (AbView_t_t_t) findViewById(R.id.abView);
        titleBar.setBackAction(this);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(XListView view) {}

    @Override
    public void onLoadMore(XListView view) {}

    @Override
    public void onTipClick(XListView view) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
