/*
 * Shows one prize record fetched by the id in the launching intent and, for a physical prize that
 * has a contact, lets the user edit and submit the shipping contact. onCreate reads the id, builds
 * the toolbar and views, then calls loadDetail, whose success handler stores the parsed record in
 * prizeRecord and calls bindData to fill the screen. Pull-to-refresh reloads without a dialog,
 * retry reloads behind one, and a valid submit sends the contact through submitContact, whose
 * response is bound the same way. The embedded AppServiceView is given REQUEST_CODE, and
 * onRequestPermissionsResult forwards results with that code back to it.
 */
package com.galvevio.shark.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.norvavel.xlistview.XScrollView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.PrizeRecordDetail;
import com.galvevio.shark.entity.PrizeRecordDetailContact;
import com.galvevio.shark.entity.PrizeRecordDetailObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.AppServiceView;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.Date;

/**
 * 奖品记录详情界面
 */

public class PrizeRecordActivity extends BaseActivity implements View.OnClickListener, XScrollView.OnXScrollViewListener {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "PrizeRecordActivity(奖品详情)";//页面名
    /**
     * Given to the service view as its permission request code; onRequestPermissionsResult only
     * forwards results that carry this code.
     */
    private static final int REQUEST_CODE = 1;//请求码

    private XScrollView scrollView;
    private CircularImageView prizeImageView;//奖品图片
    private TextView prizeNameText;//奖品名称
    private TextView prizeTypeText;//奖品类型
    private TextView activityText;//活动名称
    private TextView prizeDateText;//中奖时间
    private TextView statusText;//状态

    private TextView tipText;
    private EditText nickNameEdit;//收货人
    private EditText phoneEdit;//电话
    private EditText addressEdit;//地址
    private Button updateButton;//修改按钮
    private LinearLayout senderLayout;
    private LinearLayout senderEditLayout;
    private RelativeLayout senderBarLayout;
    private ImageView senderArrowImage;

    private AppServiceView appServiceView;
    /**
     * Loading dialog owned by loadDetail; kept apart from the base class dialog that submitContact
     * uses.
     */
    private ProgressDialog progressDialog2;

    /**
     * Parsed from the "PrizeRecordId" string extra; both the detail request and the contact submit
     * send it.
     */
    private long prizeRecordId;//奖品记录id
    /**
     * Null until the first successful detail or submit response; bindData does nothing while it is
     * null.
     */
    private PrizeRecordDetail prizeRecord;
    /**
     * Latest detail request, kept so onDestroy can cancel it; the contact submit is not stored
     * here.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_record);

        // Must run before loadDetail, which sends prizeRecordId.
        initIntentData();//数据

        initToolbar();//标题栏
        initViews();//控件

        //请求接口
        loadDetail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request so its callbacks are not delivered after the screen
        // is gone.
        if (request != null)
            request.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case REQUEST_CODE:
                // The service view decides what to do with the grant results itself.
                appServiceView.handlePermissionResult(grantResults);
                break;
        }
    }

    //数据
    private void initIntentData() {
        // The extra must be a decimal string; the list screen supplies it as "" plus the record
        // id. A missing or non-numeric extra makes parseLong throw during onCreate.
        prizeRecordId = Long.parseLong(getIntent().getStringExtra("PrizeRecordId"));
    }

    //标题栏
    private void initToolbar() {

        //状态栏的颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("奖品详情", backClickListener);
    }

    //控件
    private void initViews() {

        scrollView = (XScrollView) findViewById(R.id.xScrollView);
        scrollView.setOnXScrollViewListener(this);

        // The detail layout is inflated separately and handed to the scroll view, so every detail
        // view below is looked up on this view rather than on the activity.
        View view = getLayoutInflater().inflate(R.layout.view_prize_record, null);
        scrollView.setView(view);

        //初始化界面上信息
        prizeImageView = (CircularImageView) view.findViewById(R.id.prizeImage);
        prizeNameText = (TextView) view.findViewById(R.id.prizeNameText);
        prizeTypeText = (TextView) view.findViewById(R.id.prizeTypeText);
        activityText = (TextView) view.findViewById(R.id.activityText);
        prizeDateText = (TextView) view.findViewById(R.id.prizeDateText);
        statusText = (TextView) view.findViewById(R.id.prizeStatusText);
        senderBarLayout = (RelativeLayout) view.findViewById(R.id.senderBarRelative);
        senderBarLayout.setOnClickListener(this);
        senderArrowImage = (ImageView) view.findViewById(R.id.senderArrowImage);
        senderEditLayout = (LinearLayout) view.findViewById(R.id.senderEditLinear);
        senderLayout = (LinearLayout) view.findViewById(R.id.senderLayout);
        nickNameEdit = (EditText) view.findViewById(R.id.nickNameEdit);
        phoneEdit = (EditText) view.findViewById(R.id.nickPhoneNumEdit);
        addressEdit = (EditText) view.findViewById(R.id.nickAddressEdit);
        updateButton = (Button) view.findViewById(R.id.updateBtn);
        updateButton.setOnClickListener(this);

        tipText = (TextView) view.findViewById(R.id.tipText);
        SpannableStringBuilder ssb = new SpannableStringBuilder("* 请仔细核对收件信息, 以免奖品无法送达");
        // The span covers index 0 to 1 only, so just the leading asterisk turns red.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 0 ,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ssb);

        appServiceView = (AppServiceView) view.findViewById(R.id.appServiceView);
        appServiceView.setActivity(this);
        // Both calls are needed for the view's permission requests to come back through this
        // activity with REQUEST_CODE.
        appServiceView.setRequestCode(REQUEST_CODE);
    }

    //数据显示
    private void bindData() {

        if(prizeRecord != null) {
            Glide.with(this).load(prizeRecord.getPrizeImage()).into(prizeImageView);//显示图片
            prizeNameText.setText(prizeRecord.getPrizeName());
            prizeTypeText.setText(prizeRecord.getTypeStr());
            activityText.setText(prizeRecord.getActivityName());
            // getDate is read as epoch milliseconds, as new Date(long) expects.
            prizeDateText.setText(DateUtils.formatDateTime(new Date(prizeRecord.getDate())));
            statusText.setText(prizeRecord.getStatusStr());

            // Type 4 is the physical prize (the list screen's "实物" filter also sends 4); only
            // then, and only with a contact object, is the shipping section shown and filled.
            if (prizeRecord.getType() == 4 && prizeRecord.getContact() != null) {
                senderLayout.setVisibility(View.VISIBLE);
                PrizeRecordDetailContact contact = prizeRecord.getContact();
                nickNameEdit.setText(contact.getName());
                phoneEdit.setText(contact.getPhone());
                addressEdit.setText(contact.getAddress());

                // disEdit 0 means the contact may still be changed: fields get the primary text
                // color and are enabled, and the button offers to submit; any other value greys
                // out and disables the fields and the button.
                if (contact.getDisEdit() == 0) {
                    nickNameEdit.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
                    phoneEdit.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
                    addressEdit.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
                    nickNameEdit.setEnabled(true);
                    phoneEdit.setEnabled(true);
                    addressEdit.setEnabled(true);
                    updateButton.setEnabled(true);
                    updateButton.setText("提交信息");
                } else {
                    nickNameEdit.setTextColor(ContextCompat.getColor(this, R.color.textThird));
                    phoneEdit.setTextColor(ContextCompat.getColor(this, R.color.textThird));
                    addressEdit.setTextColor(ContextCompat.getColor(this, R.color.textThird));
                    nickNameEdit.setEnabled(false);
                    phoneEdit.setEnabled(false);
                    addressEdit.setEnabled(false);
                    updateButton.setEnabled(false);
                    updateButton.setText("无法修改");
                }
            } else {
                // Hidden for every other type, and for type 4 without a contact.
                senderLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(XScrollView xScrollView) {
        // Pull-to-refresh reloads without the dialog; the scroll view's own refresh indicator is
        // stopped in onFinish.
        loadDetail(false);
    }

    @Override
    public void onLoad(XScrollView xScrollView) {

    }

    @Override
    public void onRetry(XScrollView xScrollView) {
        // Retry shows the dialog, like the first load.
        loadDetail(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.senderBarRelative:
                // Tapping the shipping bar collapses or expands the edit area and flips the arrow
                // between right and down.
                if (senderEditLayout.getVisibility() == View.VISIBLE) {
                    senderEditLayout.setVisibility(View.GONE);
                    senderArrowImage.setImageResource(R.mipmap.icon_arrow_right);
                } else {
                    senderEditLayout.setVisibility(View.VISIBLE);
                    senderArrowImage.setImageResource(R.mipmap.icon_arrow_down);
                }
                break;
            case R.id.updateBtn:

                // The trimmed values are both validated and sent, so surrounding spaces never
                // reach the server.
                String nickName = nickNameEdit.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();

                // Checked in order name, phone, address; the first failure shows its toast and
                // returns, so nothing is submitted.
                if (FormatHelper.checkNotEmptyText(nickName) != FormatHelper.Status.CORRECT) {
                    showToast("请填写收货人信息");
                    return;
                }

                if (FormatHelper.validatePhone(phone) != FormatHelper.Status.CORRECT) {
                    showToast("请填写正确的手机号码");
                    return;
                }

                if (FormatHelper.checkNotEmptyText(address) != FormatHelper.Status.CORRECT) {
                    showToast("请填写收货地址");
                    return;
                }

                submitContact(nickName, address, phone);

                break;

        }
    }

    //奖品记录详情请求接口
    private void loadDetail(final boolean showDialog) {

        // Reassigning request drops the earlier reference, so onDestroy cancels only the most
        // recent detail request.
        request = CenterApi.getPrizeRecord(this, prizeRecordId, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                // A previous dialog is dismissed and discarded before a new one is made, so
                // repeated retries never leave two dialogs on screen.
                if(showDialog) {
                    if(progressDialog2 != null) {
                        if(progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                        }
                        progressDialog2 = null;
                    }
                    progressDialog2 = new ProgressDialog(PrizeRecordActivity.this, R.style.Dialog_NoBg);
                    progressDialog2.setMessage(getResources().getString(R.string.loading));
                    progressDialog2.setIndeterminate(true);
                    // Cancelable, so back dismisses the dialog while the request keeps running.
                    progressDialog2.setCancelable(true);
                    progressDialog2.show();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // The payload wraps the record; the whole screen is rebuilt from it on each
                // success.
                prizeRecord = JSON.parseObject(data, PrizeRecordDetailObj.class).getPrizeRecord();
                bindData();//奖品信息界面显示
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, ending any pull-to-refresh and clearing the
                // dialog whether or not this call showed one.
                scrollView.stopRefresh();
                if (progressDialog2 != null) {
                    if(progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    progressDialog2 = null;
                }
            }
        });
    }

    //提交收货信息
    private void submitContact(String nickName, String address, String phone) {

        // Uses the base class loading dialog through showLoading and dismissProgressDialog instead
        // of progressDialog2.
        CenterApi.saveContact(this, prizeRecordId, nickName, address, phone, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("提交中...");
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // The server's message is shown as the result toast.
                showToast(message);
                // The response carries the updated record, so rebinding applies whatever
                // editability its contact now reports, for example disabling the fields when
                // disEdit is no longer 0.
                prizeRecord = JSON.parseObject(data, PrizeRecordDetailObj.class).getPrizeRecord();
                bindData();//奖品信息界面显示
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
