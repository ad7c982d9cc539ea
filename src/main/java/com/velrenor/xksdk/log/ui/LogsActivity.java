/*
 * Lists the log files found in the logs folder of the external cache directory, newest first, and
 * lets the user open, delete or clear them. loadLogFiles rebuilds the shared logFiles list from
 * disk, and LogFileAdapter renders it. Every path that changes files reloads the list and then
 * notifies the adapter. A tap passes the chosen LogFile to LogActivity under the "LogFile" extra
 * key, a long press asks before deleting that one file, and the options menu item clears the whole
 * folder.
 */
package com.velrenor.xksdk.log.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenor.xksdk.AppResources;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.log.model.LogFile;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @描述 日志
 */
public class LogsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Rebuilt in place by loadLogFiles; the adapter and the click handlers index into it by list
     * position.
     */
    private List<LogFile> logFiles;

    private ListView listView;
    private LogFileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_logs);

        logFiles = new ArrayList<>();

        // Loads the files before the adapter is attached, so the first layout already sees them.
        initData();
        initListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.menu.menu_logs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == AppResources.id.action_settings) {
            // The menu entry with id action_settings clears every log.
            clearLogs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        loadLogFiles();
    }

    private void initListView() {
        listView = (ListView) findViewById(AppResources.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new LogFileAdapter();
        listView.setAdapter(adapter);
    }

    private void loadLogFiles() {
        logFiles.clear();

        //获取日志文件夹
        File fileDir = new File(getExternalCacheDir(), "logs");
        // A missing folder leaves the list empty.
        if (fileDir != null && fileDir.exists()) {
            File[] files = fileDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File item = files[i];
                    // Only regular files are listed; subfolders are skipped.
                    if (item != null && item.exists() && item.isFile()) {

                        LogFile logFile = new LogFile();
                        logFile.setFileName(item.getName());
                        logFile.setFilePath(item.getAbsolutePath());
                        // The file name without ".log" is parsed as milliseconds since the epoch,
                        // so "12345.log" gives a Date 12345 ms after it. A name that is not a
                        // whole number makes Long.parseLong throw NumberFormatException.
                        logFile.setDate(new Date(Long.parseLong(item.getName().replace(".log", ""))));
                        logFiles.add(logFile);
                    }
                }
            }
        }

        if (logFiles != null && logFiles.size() > 0) {
            // DateComparator orders the files newest first.
            Collections.sort(logFiles, new DateComparator());
        }
    }

    private void clearLogs() {
        // Deletes the folder by path, then calls LogHelper.clear, then rescans the disk so the
        // list matches whatever remains.
        FileUtils.deleteFile(getExternalCacheDir() + File.separator + "logs");
        LogHelper.clear(this);
        loadLogFiles();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips header rows so that the list position becomes an index into logFiles.
        position = position - listView.getHeaderViewsCount();

        if (position >= 0 && position < logFiles.size()) {
            LogFile item = logFiles.get(position);

            Intent intent = new Intent(this, LogActivity.class);
            // LogActivity reads this extra with the same key and casts it back to LogFile.
            intent.putExtra("LogFile", item);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - listView.getHeaderViewsCount();

        if (position >= 0 && position < logFiles.size()) {
            final LogFile item = logFiles.get(position);

            new AlertDialog.Builder(this)
                    .setTitle("删除文件?")
                    .setMessage("是否删除")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the file by its absolute path, then rescans the folder
                            // rather than removing the item from the list directly.
                            FileUtils.deleteFile(item.getFilePath());
                            loadLogFiles();
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();

            // Returning true consumes the long press so that no normal click follows. Positions
            // outside the list return false instead.
            return true;
        }

        return false;
    }

    class LogFileAdapter extends BaseAdapter {

        ViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getLogFile(position);
        }

        @Override
        public int getCount() {
            return logFiles.size();
        }

        public LogFile getLogFile(int position) {
            return logFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(AppResources.layout.item_list_logs, null);

                holder = new ViewHolder();
                holder.fileNameView = (TextView) view.findViewById(AppResources.id.nameText);
                holder.dateView = (TextView) view.findViewById(AppResources.id.dateText);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final LogFile item = getLogFile(position);

            holder.fileNameView.setText(item.getFileName());
            holder.dateView.setText(DateUtils.format(item.getDate(), "yyyy-MM-dd HH:mm:ss"));

            return view;
        }

        class ViewHolder {
            TextView fileNameView;
            TextView dateView;
        }

    }

    /**
     * A raw Comparator that casts both arguments to LogFile, so it must only be used on lists of
     * LogFile such as logFiles.
     */
    private class DateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((LogFile) o1, (LogFile) o2);
        }

        /**
         * 日志记录日期比较
         */
        public int compareDates(LogFile logFile, LogFile logFile2) {
            Date date1 = logFile.getDate();
            Date date2 = logFile2.getDate();

            // The order is reversed: an earlier date ranks after a later one, so dates 100 and 200
            // sort as 200 then 100. Equal dates return 0.
            if (date1.before(date2)) {
                return 1;
            } else if (date1.after(date2)) {
                return -1;
            }

            return 0;
        }

    }

}
