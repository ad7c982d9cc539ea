/*
 * Vertical LinearLayout that inflates view_app_service and, at construction, fills a hotline line
 * and a service-time line from the stored customer-service record. When a record exists, a tap on
 * the view asks for confirmation before starting a call through CallPhoneHelper. Without a record,
 * both lines are hidden and the click listener is cleared. A call needs the host to supply an
 * Activity and a request code beforehand, and to forward the permission result to
 * handlePermissionResult.
 */
package com.galvevio.shark.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenor.xksdk.util.CallPhoneHelper;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.CustomerService;
import com.galvevio.shark.user.ConfigStorage;

/**
 * 展示app客服热线
 */

public class AppServiceView extends LinearLayout {

    private TextView hotlineText;
    private TextView timeText;
    /**
     * Created lazily on the first confirmed call and reused afterwards, so handlePermissionResult
     * does nothing before that.
     */
    private CallPhoneHelper dialer;
    private Activity activity;
    /**
     * Defaults to 0 unless setRequestCode is called; it is passed to the permission request so the
     * host can route the result back here.
     */
    private int requestCode;

    public AppServiceView(Context context) {
        super(context);
        init();
    }

    public AppServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_app_service, this);
        hotlineText = (TextView) findViewById(R.id.hotlineText);
        timeText = (TextView) findViewById(R.id.timeText);


        // The record is read only here, so later changes in storage do not show until a new view
        // is built.
        ConfigStorage storage = new ConfigStorage(getContext());
        CustomerService service = storage.getCustomerService();


        if (service != null) {
            hotlineText.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);

            // Declared final so the click and dialog listeners can capture the number.
            final String hotline = service.getHotline();
            hotlineText.setText("客服热线 " + hotline);
            timeText.setText(service.getServiceTime());

            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("确定要拨打 " + hotline + " 吗?")
                            .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without setActivity, the positive button only closes the
                                    // dialog.
                                    if (activity != null) {
                                        if (dialer == null) {
                                            dialer = new CallPhoneHelper();
                                        }
                                        dialer.setContext(getContext());
                                        dialer.setPhoneNumber(hotline);
                                        dialer.requestCallPermission(activity, requestCode);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });
        } else {
            hotlineText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            setOnClickListener(null);
        }

    }

    /**
     * Passes the host's permission result to the helper that made the request; it is ignored if no
     * call was ever confirmed.
     */
    public void handlePermissionResult(int[] grantResults) {
        if (dialer != null) {
            dialer.onRequestPermissionsResult(grantResults);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
