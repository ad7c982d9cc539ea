/*
 * Shows the asset summary page inside the ToolbarActivity frame. It fetches an overview from
 * CenterApi and hands the parsed TotalAssetsObj to a TotalAssetFragment. loadData shows the
 * loading page and starts the request, and a successful response is parsed into assets. onFinish
 * then asks the base class to update the content fragment. createContentFragment passes the
 * current assets through the fragment's arguments.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.TotalAssetsObj;
import com.galvevio.shark.fragment.TotalAssetFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class TotalAssetActivity extends ToolbarActivity {

    /**
     * The request is kept so that onDestroy can cancel it if it is still in flight, and a
     * cancelled Volley request delivers no response to the closed activity.
     */
    private Request request;
    private TotalAssetsObj assets;

    @Override
    protected void setupToolbar(XToolbar toolbar) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        toolbar.setup("资产统计", backClickListener);
    }

    @Override
    protected RefreshFragment createContentFragment() {
        TotalAssetFragment fragment = new TotalAssetFragment();

        Bundle args = new Bundle();
        // assets stays null until a response has been parsed, so in that case the fragment
        // receives a null extra.
        args.putSerializable("TotalAssetsObj", assets);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        showLoadingPage(1);
        loadAssets();
    }

    @Override
    public void onRetry() {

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

    private void loadAssets() {
        // The empty string is passed as-is to the overview call; the parsed body replaces any
        // earlier assets on each success.
        request = CenterApi.getOverview(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                onRequestFinished(true);

                assets = JSON.parseObject(result, TotalAssetsObj.class);
            }

            @Override
            public void onFailure(Error error, String code, String msg, String result) {
                super.onFailure(error, code, msg, result);
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The fragment is rebuilt from the finish callback, so it picks up whatever assets
                // holds at that moment.
                updateContentFragment();
            }
        });
    }

}
