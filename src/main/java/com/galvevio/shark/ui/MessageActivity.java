/*
 * Shows one message passed in the "Message" intent extra: its title, formatted date, content and
 * an optional image. onCreate reads the extra, sets up the toolbar, finds the views and then
 * binds, so the extra and all views must be in place before bindData runs.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Message;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.Date;

/**
 * 消息详情界面
 */
public class MessageActivity extends BaseActivity {

    /**
     * Paired as page start in onResume and page end in onPause for analytics.
     */
    private static final String pageName = "MessageActivity(消息详情)";

    private Message message;

    private TextView titleText;
    private TextView dateText;
    private TextView contentText;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initData();
        initToolbar();
        initViews();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // The caller must put this extra, as MessagesActivity does; bindData dereferences message
        // directly.
        message = (Message) getIntent().getSerializableExtra("Message");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        // backClickListener comes from BaseActivity.
        toolbar.setup("消息详情", backClickListener);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        dateText = (TextView) findViewById(R.id.dateText);
        contentText = (TextView) findViewById(R.id.contentText);
        imageView = (ImageView) findViewById(R.id.image);
    }

    private void bindData() {
        titleText.setText(message.getTitle());
        // getDate is read as milliseconds since the epoch, so a value of 0 shows as 1970-01-01
        // 00:00:00 shifted to the device's time zone; HH gives a 24-hour clock.
        dateText.setText(DateUtils.format(new Date(message.getDate()), "yyyy-MM-dd HH:mm:ss"));
        contentText.setText(message.getContent());

        String url = message.getImageUrl();
        // Without a URL the image is hidden entirely, so it leaves no gap; otherwise Glide loads
        // it into the view.
        if (StringUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).into(imageView);
        }
    }
}
