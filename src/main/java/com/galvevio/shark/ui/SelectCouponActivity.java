/*
 * Lets the user pick a coupon and returns the choice to the caller. initViews reads the Serial,
 * Amount and current Coupon extras. loadData shows the loading page and calls
 * CenterApi.exchangeRewards with the serial and amount. The response fills the shared coupons
 * list, with usable coupons first, and onFinish calls updateContentFragment. SelectCouponFragment
 * gets the current coupon and the coupons list in its arguments. selectCoupon ends the activity
 * with result 100 and the chosen coupon as an extra.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.Coupons;
import com.galvevio.shark.fragment.SelectCouponFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCouponActivity extends ToolbarActivity {

    private String serial;
    /**
     * Defaults to 0 when the Amount extra is missing.
     */
    private double amount;
    /**
     * Null when the caller passed no Coupon extra; it is handed to the fragment as the current
     * selection.
     */
    private Coupon coupon;

    private Request request;

    private List<Coupon> coupons = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();

        Intent intent = getIntent();
        serial = intent.getStringExtra("Serial");
        amount = intent.getDoubleExtra("Amount", 0);
        coupon = (Coupon) intent.getSerializableExtra("Coupon");
    }

    @Override
    protected void setupToolbar(XToolbar toolbar) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // The right-hand action returns a new Coupon with id 0, so the caller receives a coupon
        // object with id 0 for the no-coupon choice rather than no extra at all.
        toolbar.setup("卡券红包", backClickListener, "不使用优惠", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Coupon c = new Coupon();
                c.setId(new Long(0));
                selectCoupon(c);
            }
        });
    }

    @Override
    protected RefreshFragment createContentFragment() {
        RefreshFragment fragment = new SelectCouponFragment();

        Bundle args = new Bundle();
        args.putSerializable("Coupon", coupon);
        // At creation time the coupons list may still be empty; loadCoupons later fills the same
        // field and then calls updateContentFragment.
        args.putSerializable("Coupons", (Serializable) coupons);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void loadData() {
        showLoadingPage(1);

        loadCoupons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Replaces the held coupon, returns it to the caller under the Coupon extra with result code
     * 100, and closes the screen.
     */
    public void selectCoupon(Coupon coupon) {
        this.coupon = coupon;

        Intent intent = new Intent();
        intent.putExtra("Coupon", coupon);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onRetry() {
        // do nothing
    }

    private void loadCoupons() {
        request = CenterApi.exchangeRewards(this, serial, amount, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String code, String extra) {
                super.onSuccess(code, extra);

                // Marks the request as successful before the list is rebuilt; the fragment is
                // refreshed only afterwards, in onFinish.
                onRequestFinished(true);

                // Cleared before parsing so a reload replaces the list; if the response carries no
                // list, the list stays empty.
                coupons.clear();

                Coupons couponsResp = JSON.parseObject(extra, Coupons.class);
                List<Coupon> coupons2 = couponsResp.getList();

                if (coupons2 != null) {
                    // usable coupons first
                    Collections.sort(coupons2, new Comparator<Coupon>() {
                        @Override
                        public int compare(Coupon c1, Coupon c2) {
                            // Collections.sort is stable, so coupons keep the server's order
                            // within the usable and the unusable groups; the comparator looks only
                            // at the two usable flags.
                            boolean c1usable = c1.getUsable();
                            boolean c2usable = c2.getUsable();

                            if (c1usable) {
                                if (c2usable) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            } else {
                                if (c2usable) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        }
                    });

                    coupons.addAll(coupons2);
                }
            }

            @Override
            public void onFailure(com.velrenor.xksdk.network.Error error, String code, String msg, String data) {
                super.onFailure(error, code, msg, data);
                // A failure reports the request as unsuccessful and leaves the coupons list as it
                // was.
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Refreshes the fragment from the coupons list at the end of the request.
                updateContentFragment();
            }

        });
    }

}
