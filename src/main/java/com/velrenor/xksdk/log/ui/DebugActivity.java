/*
 * Shows the current API address and a two-entry menu that leads to server switching and to the log
 * list. onResume rebuilds the address line each time the screen returns to the front, so a change
 * made in ChangeHostActivity appears on return. Each menu entry is gated by a flag in AppConfig
 * and shows a toast instead when that flag is off.
 */
package com.velrenor.xksdk.log.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenor.xksdk.AppResources;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.util.ToastUtils;

/**
 * @描述 调试页面
 */
public class DebugActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private TextView infoText;
    private ListView listView;
    private MenuAdapter adapter;

    /**
     * The positions in this array are the cases handled in onItemClick, so reordering it changes
     * which action each row triggers.
     */
    private String[] menuItems = new String[]{"选择服务器", "查看日志"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_debug);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateInfo();
    }

    private void initViews() {
        infoText = (TextView) findViewById(AppResources.id.infoText);
        listView = (ListView) findViewById(AppResources.id.listView);
        listView.setOnItemClickListener(this);

        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    private void updateInfo() {
        infoText.setText(String.format("服务器地址: %s", AppConfig.getApiUrl()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the list position past any header rows so that it indexes menuItems. Out-of-range
        // positions, such as a header row itself, fail the check below and do nothing.
        position = position - listView.getHeaderViewsCount();

        if (position >= 0 && position < menuItems.length) {
            switch (position) {
                case 0:
                    // The server picker opens only when AppConfig.DEBUG is true.
                    if (AppConfig.DEBUG) {
                        startActivity(new Intent(this, ChangeHostActivity.class));
                    } else {
                        ToastUtils.show(this, "正式服务器无法切换");
                    }
                    break;
                case 1:
                    // Opening the log list depends on AppConfig.RELEASE_MODE being true, not on
                    // DEBUG.
                    if (AppConfig.RELEASE_MODE) {
                        startActivity(new Intent(this, LogsActivity.class));
                    } else {
                        ToastUtils.show(this, "日志打印被关闭，无法查看");
                    }
                    break;
            }
        }
    }

    class MenuAdapter extends BaseAdapter {

        /**
         * Shared by all rows; getView reassigns it from the current row before every use.
         */
        ViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getMenuTitle(position);
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        public String getMenuTitle(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row gets a fresh holder stored as its tag. A recycled row reuses that holder
            // and skips the findViewById lookups.
            if (view == null) {
                view = getLayoutInflater().inflate(AppResources.layout.item_list_debug, null);

                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(AppResources.id.nameText);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String data = getMenuTitle(position);

            holder.nameView.setText(data);
            return view;
        }

        class ViewHolder {
            TextView nameView;
        }

    }

}
