/*
 * Shows a fading panel of share targets for a ShareGroup passed in the intent, then runs the
 * chosen share through the Umeng share SDK. onCreate reads the four Share entries, binds the rows
 * and hides every row whose entry is null, so only targets the caller supplied can be tapped. A
 * tap calls shareVia with the matching platform. The SDK listener then sets result code 100, 101
 * or 102 for success, failure or cancel and closes the activity, which is how a caller started for
 * result learns the outcome. Tapping the root layout closes the panel with no result set.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenor.xksdk.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Share;
import com.galvevio.shark.entity.ShareGroup;
import com.galvevio.shark.ui.base.BaseActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout rootLayout;
    private LinearLayout wxLayout;
    private LinearLayout timelineLayout;
    private LinearLayout sinaLayout;
    private LinearLayout smsLayout;

    private Share timelineShare;
    private Share wechatShare;
    private Share smsShare;
    private Share weiboShare;

    /**
     * WebActivity compares the raw values 100, 101 and 102 against these codes, so they must stay
     * in step with it.
     */
    private static final int SHARE_SUCCESS = 100;
    private static final int SHARE_FAIL = 101;
    private static final int SHARE_CANCEL = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.activity_share);

        // Order matters: the shares must be loaded and the views bound before updateVisibility
        // reads both.
        loadShares();
        initViews();
        updateVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the share SDK, so that when the platform app returns, the
        // SDK can deliver the outcome to the listener set up in shareVia.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the transition after super.finish gives the exit the same fade pair that
        // onCreate uses for the entry.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.layout);
        // The root layout is clickable, so a tap that does not land on a share row dismisses the
        // panel.
        rootLayout.setOnClickListener(this);

        wxLayout = (LinearLayout) findViewById(R.id.wxLinear);
        wxLayout.setOnClickListener(this);

        timelineLayout = (LinearLayout) findViewById(R.id.timelineLinear);
        timelineLayout.setOnClickListener(this);

        sinaLayout = (LinearLayout) findViewById(R.id.sinaLinear);
        sinaLayout.setOnClickListener(this);

        smsLayout = (LinearLayout) findViewById(R.id.smsLinear);
        smsLayout.setOnClickListener(this);
    }

    private void loadShares() {
        ShareGroup shareGroup = (ShareGroup) getIntent().getSerializableExtra("ShareGroup");
        if (shareGroup != null) {
            timelineShare = shareGroup.getWechat_timeline();
            wechatShare = shareGroup.getWechat();
            smsShare = shareGroup.getSms();
            weiboShare = shareGroup.getWeibo();
        } else {
            timelineShare = null;
            wechatShare = null;
            smsShare = null;
            weiboShare = null;
        }
    }

    private void updateVisibility() {
        if (wechatShare == null) {
            wxLayout.setVisibility(View.GONE);
        } else {
            wxLayout.setVisibility(View.VISIBLE);
        }

        if (timelineShare == null) {
            timelineLayout.setVisibility(View.GONE);
        } else {
            timelineLayout.setVisibility(View.VISIBLE);
        }

        if (weiboShare == null) {
            sinaLayout.setVisibility(View.GONE);
        } else {
            sinaLayout.setVisibility(View.VISIBLE);
        }

        if (smsShare == null) {
            smsLayout.setVisibility(View.GONE);
        } else {
            smsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one share action from the Share's title, text and URL, adds an image only when the
     * image URL is non-empty, and starts it. A null share does nothing, and the activity stays
     * open.
     */
    private void shareVia(SHARE_MEDIA shareMedia, Share share) {
        if (share != null) {
            ShareAction shareAction = new ShareAction(this)
                    .setPlatform(shareMedia)
                    .setCallback(new UMShareListener() {

                        @Override
                        public void onResult(SHARE_MEDIA shareMedia) {
                            // Each callback sets its result code before calling finish, so the
                            // code is delivered when the activity closes.
                            setResult(SHARE_SUCCESS);
                            finish();
                        }

                        @Override
                        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                            setResult(SHARE_FAIL);
                            finish();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA shareMedia) {
                            setResult(SHARE_CANCEL);
                            finish();
                        }
                    })
                    .withTitle(share.getTitle())
                    .withText(share.getText())
                    .withTargetUrl(share.getUrl());

            String imageUrl = share.getImage();
            if (!StringUtils.isEmpty(imageUrl)) {
                UMImage umImage = new UMImage(this, imageUrl);
                shareAction.withMedia(umImage);
            }

            shareAction.share();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                finish();
                break;
            case R.id.wxLinear:
                shareVia(SHARE_MEDIA.WEIXIN, wechatShare);
                break;
            case R.id.timelineLinear:
                shareVia(SHARE_MEDIA.WEIXIN_CIRCLE, timelineShare);
                break;
            case R.id.sinaLinear:
                shareVia(SHARE_MEDIA.SINA, weiboShare);
                break;
            case R.id.smsLinear:
                shareVia(SHARE_MEDIA.SMS, smsShare);
                break;
        }
    }

}
