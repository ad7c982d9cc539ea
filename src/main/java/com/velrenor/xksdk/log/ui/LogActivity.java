/*
 * Displays one log file as a list of parsed entries; LogsActivity passes the file in as a
 * serializable LogFile extra. onCreate reads the extra and attaches the adapter. onResume re-reads
 * and re-parses the file each time the screen comes to the front, refilling the shared logFields
 * list that LogAdapter renders. The file is UTF-8 text in which one separator string divides
 * entries and another divides the fields inside each entry, and fields are assigned by their
 * position.
 */
package com.velrenor.xksdk.log.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenor.xksdk.AppResources;
import com.velrenor.xksdk.log.model.LogField;
import com.velrenor.xksdk.log.model.LogFile;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.FileUtils;
import com.velrenor.xksdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 日志内容
 */
public class LogActivity extends AppCompatActivity {

    private ListView listView;
    private LogAdapter adapter;
    private LogFile logFile;
    /**
     * Created once in onCreate, then cleared and refilled in place, so the adapter always reads
     * the same list object.
     */
    private List<LogField> logFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_log);

        logFields = new ArrayList<>();

        // Must run before onResume, because loadLogFields dereferences logFile.
        loadLogFile();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadLogFields();
    }

    private void loadLogFile() {
        logFile = (LogFile) getIntent().getSerializableExtra("LogFile");
    }

    private void initListView() {
        listView = (ListView) findViewById(AppResources.id.listView);

        adapter = new LogAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 加载日志内容
     */
    private void loadLogFields() {
        // The title shows the file's date, which LogsActivity derived from the file name.
        setTitle(DateUtils.format(logFile.getDate(), "yyyy-MM-dd HH:mm:ss"));
        // Cleared first, so a failed or empty read leaves an empty list rather than stale entries.
        logFields.clear();

        StringBuilder builder = FileUtils.readFile(logFile.getFilePath(), "utf-8");
        if (builder != null) {
            String value = builder.toString().trim();
            // Content no longer than the entry separator cannot hold an entry and is skipped,
            // which leaves the list empty.
            if (value != null && value.length() > "_@#x@k#@_".length()) {
                // A leading separator is dropped so that split does not yield an empty first
                // entry. For example, separator + "a" + separator + "b" would otherwise split into
                // "", "a" and "b"; with the separator dropped it gives just "a" and "b".
                value = value.startsWith("_@#x@k#@_") ? value.substring("_@#x@k#@_".length(), value.length()) : value;
                String[] logs = value.split("_@#x@k#@_");
                if (logs != null) {
                    for (int i = 0; i < logs.length; i++) {
                        LogField logField = new LogField();
                        String logValue = logs[i];
                        // Fields are read by position: 0 method, 1 tag, 2 class name, 3 date, 4
                        // message, 5 throwable text. Fields past the sixth are ignored, and
                        // missing trailing fields stay unset on the LogField.
                        String[] fields = logValue.trim().split("_@#x_k#@_");
                        for (int j = 0; j < fields.length; j++) {
                            String field = fields[j];
                            switch (j) {
                                case 0:
                                    logField.setMethod(field);
                                    break;
                                case 1:
                                    logField.setTag(field);
                                    break;
                                case 2:
                                    logField.setClassName(field);
                                    break;
                                case 3:
                                    logField.setDate(field);
                                    break;
                                case 4:
                                    logField.setMsg(field);
                                    break;
                                case 5:
                                    logField.setThrowableMsg(field);
                                    break;
                            }
                        }
                        logFields.add(logField);
                    }
                }
            }
        }

        // Notified even when nothing was parsed, so the on-screen list empties as well.
        adapter.notifyDataSetChanged();
    }

    /**
     * 日志Adapter
     */
    class LogAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it only refers to the row currently being bound.
         */
        ViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getLogField(position);
        }

        @Override
        public int getCount() {
            return logFields.size();
        }

        public LogField getLogField(int position) {
            return logFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = getLayoutInflater().inflate(AppResources.layout.item_list_log, null);

                holder = new ViewHolder();
                holder.tagView = (TextView) view.findViewById(AppResources.id.tagText);
                holder.methodView = (TextView) view.findViewById(AppResources.id.methodText);
                holder.classNameView = (TextView) view.findViewById(AppResources.id.classNameText);
                holder.dateView = (TextView) view.findViewById(AppResources.id.dateText);
                holder.msgView = (TextView) view.findViewById(AppResources.id.msgText);
                holder.extraMsgView = (TextView) view.findViewById(AppResources.id.extraMsgText);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final LogField logField = getLogField(position);

            final String tag = logField.getTag();
            holder.tagView.setText(tag);
            // Both branches set a color because rows are recycled. Without the else, a reused row
            // that was red would stay red for a non-error entry.
            if ("FATAL".equals(tag) || "ERROR".equals(tag)) {
                holder.tagView.setTextColor(ContextCompat.getColor(LogActivity.this, AppResources.color.red));
            } else {
                holder.tagView.setTextColor(ContextCompat.getColor(LogActivity.this, AppResources.color.textPrimary));
            }
            holder.methodView.setText(logField.getMethod());
            holder.classNameView.setText(logField.getClassName());
            holder.dateView.setText(logField.getDate());
            // The message passes through StringUtils.formatJson before display.
            holder.msgView.setText(StringUtils.formatJson(logField.getMsg()));
            holder.extraMsgView.setText(logField.getThrowableMsg());

            return view;
        }

        class ViewHolder {
            TextView tagView;
            TextView methodView;
            TextView classNameView;
            TextView dateView;
            TextView msgView;
            TextView extraMsgView;
        }

    }

}
