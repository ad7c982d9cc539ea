/*
 * Base for list callbacks. Each success parses data as a BaseListResult, lets the subclass pick
 * its list through getList, copies that list into allList, and calls updateDataUI before toggling
 * the empty image. onFinish stops every list gesture.
 */
package com.galvevio.shark.ui;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版列表页的加载回调: 应答解析成 BaseListResult, 由子类取出列表并刷新界面;
 * 列表为空时显示空白图片和 XListView 的空白提示, 结束时收起刷新
 */
public abstract class OnListLoadedListener<T> extends ApiCallback {

    private final XListView listView;
    private final ImageView emptyImage;
    private final List<T> allList = new ArrayList<T>();

    /**
     * listView must be non-null: its context backs the request, and its empty tip and icon are set
     * here.
     */
    public OnListLoadedListener(XListView listView, ImageView emptyImage, String tag, int type, String emptyText,
                                int emptyIcon) {
        super(listView.getContext());
        this.listView = listView;
        this.emptyImage = emptyImage;
        listView.setEmptyDataTip(emptyText);
        listView.setEmptyDataIcon(emptyIcon);
    }

    public abstract List<T> getList(BaseListResult r);

    public abstract void updateDataUI(List<T> allList, List<T> currentList);

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        List<T> currentList = getList(JSON.parseObject(data, BaseListResult.class));
        // Cleared on every success, so allList only holds the latest response and never
        // accumulates pages.
        allList.clear();
        // A null list from getList leaves allList empty and shows the empty image, and
        // updateDataUI still receives null as currentList.
        if (currentList != null) {
            allList.addAll(currentList);
        }
        updateDataUI(allList, currentList);
        emptyImage.setVisibility(allList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        listView.stopAll();
    }
}
