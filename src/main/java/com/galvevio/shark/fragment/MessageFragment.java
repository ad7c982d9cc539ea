package com.galvevio.shark.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.Message;
import com.galvevio.shark.entity.MessagePager;
import com.galvevio.shark.entity.MessagePagerObj;
import com.galvevio.shark.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一种消息的列表 ("U" 用户消息, "S" 系统消息)
 */
public class MessageFragment extends BaseFragment implements XListView.XListViewListener {

    private String type;
    private int page = 1;
    private List<Message> messages = new ArrayList<Message>();
    private XListView listView;
    private MessageAdapter adapter;

    public static MessageFragment newInstance(String type) {
        MessageFragment fragment = new MessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("Type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_message, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type = getArguments().getString("Type");
        listView = (XListView) getView().findViewById(R.id.listView);
        listView.setOnXListViewListener(this);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        loadMessages(1);
    }

    @Override
    public void onRefresh(XListView listView) {
        loadMessages(1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        loadMessages(page);
    }

    @Override
    public void onTipClick(XListView listView) {
        loadMessages(1);
    }

    private void loadMessages(int pageNumber) {
        SystemApi.getMessages(getContext(), type, pageNumber, 15, "", new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);
                MessagePager pager = JSON.parseObject(data, MessagePagerObj.class).getPager();
                if (pager.isFirst()) {
                    messages.clear();
                }
                if (pager.getList() != null) {
                    messages.addAll(pager.getList());
                }
                page = pager.getNextNumber();
                listView.setFooterEnabled(pager.isNext());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.stopAll();
            }
        });
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_listview_messages1, parent, false);
            }
            Message message = messages.get(position);
            ((TextView) view.findViewById(R.id.titleText)).setText(message.getTitle());
            ((TextView) view.findViewById(R.id.contentText)).setText(message.getContent());
            ((TextView) view.findViewById(R.id.dateText)).setText(DateUtils.format(new Date(message.getDate()), "yyyy-MM-dd HH:mm:ss"));
            return view;
        }
    }
}
