/*
 * Shows share targets for WeChat friends, WeChat Moments, Sina Weibo and SMS, and hides each
 * target that has no Share content. setShareContent stores the content and image and builds the
 * view, so it must run before the dialog is shown. The listener is read only when a target is
 * tapped, so it can be set any time before that. Tapping a target starts a share through
 * ShareAction, and tapping the root layout closes the dialog.
 */
package com.galvevio.shark.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Share;
import com.galvevio.shark.entity.ShareObj;

/**
 * 分享对话框: 微信好友, 朋友圈, 新浪微博, 短信; 没有分享内容的平台不显示
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ShareObj shareObj;
    private UMImage image;
    private UMShareListener shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.Dialog_Trans_PushUp);
        // The context must be an Activity because ShareAction is built from it; any other context
        // throws ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * 载入界面, 按分享内容显示平台
     */
    public void init() {
        setContentView(R.layout.activity_share);
        findViewById(R.id.layout).setOnClickListener(this);
        // A null shareObj hides all four targets, so the platform cases in onClick only run when
        // shareObj is set.
        showPlatform(R.id.wxLinear, shareObj == null ? null : shareObj.getWeixin());
        showPlatform(R.id.timelineLinear, shareObj == null ? null : shareObj.getPengyouquan());
        showPlatform(R.id.sinaLinear, shareObj == null ? null : shareObj.getWeibo());
        showPlatform(R.id.smsLinear, shareObj == null ? null : shareObj.getDuanxin());
    }

    public void setShareContent(ShareObj shareObj, UMImage image) {
        this.shareObj = shareObj;
        this.image = image;
        init();
    }

    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void showPlatform(int id, Share share) {
        View view = findViewById(id);
        view.setVisibility(share == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
    }

    private void share(SHARE_MEDIA platform, Share share) {
        ShareAction action = new ShareAction(activity)
                .setPlatform(platform)
                .setCallback(shareListener)
                .withTitle(share.getTitle())
                .withText(share.getText())
                .withTargetUrl(share.getUrl());
        // The image is optional; without it the share carries only title, text and link.
        if (image != null) {
            action.withMedia(image);
        }
        action.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                // Sharing leaves the dialog open, and closing it after the result is left to the
                // share listener, as ShareCallback does.
                dismiss();
                break;
            case R.id.wxLinear:
                share(SHARE_MEDIA.WEIXIN, shareObj.getWeixin());
                break;
            case R.id.timelineLinear:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, shareObj.getPengyouquan());
                break;
            case R.id.sinaLinear:
                share(SHARE_MEDIA.SINA, shareObj.getWeibo());
                break;
            case R.id.smsLinear:
                share(SHARE_MEDIA.SMS, shareObj.getDuanxin());
                break;
        }
    }
}
