/*
 * Provides a base for screens that load their data over the network and show it in a fragment
 * below an XToolbar. onCreate inflates the shared layout, calls the initViews hook, sets up the
 * toolbar and then calls the subclass's loadData. A subclass starts N requests with
 * showLoadingPage(N) and reports each outcome through onRequestFinished followed by
 * updateContentFragment. The content frame then shows the loading page while requests are pending,
 * the subclass's fragment if all succeeded, or a network-error page if any failed.
 */
package com.galvevio.shark.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velrenor.xksdk.ui.page.ActivityLoadPage;
import com.velrenor.xksdk.ui.page.ActivityNetErrorPage;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.widget.toolbar.XToolbar;

public abstract class ToolbarActivity extends BaseActivity {

    protected XToolbar toolbar;

    /**
     * Counts down from the number given to showLoadingPage; each onRequestFinished call subtracts
     * one.
     */
    private int pendingRequests; //请求数量
    /**
     * Set to true when loading starts and cleared by any failed request; later successes do not
     * set it back.
     */
    private boolean hasDataPage; //是否有实际Fragment

    protected void initViews() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_layer);

        // The order matters: views first, then the toolbar, and loadData last, so that requests
        // only start once the layout exists.
        initViews();
        initToolbar();
        loadData();
    }

    protected abstract void setupToolbar(XToolbar toolbar);

    protected abstract RefreshFragment createContentFragment();

    /**
     * 加载网络数据
     */
    public abstract void loadData();

    public abstract void onRetry();

    private void initToolbar() {
        toolbar = (XToolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Hides the action bar's own title so the text that setupToolbar places on the XToolbar is
        // the only one shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupToolbar(toolbar);
    }

    protected void showLoadingPage(int requestNum) {
        pendingRequests = requestNum;
        hasDataPage = true;
        // commitAllowingStateLoss allows the swap after the activity state has been saved, for
        // example when a response arrives while the app is in the background, without an
        // IllegalStateException. The change may be lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new ActivityLoadPage()).commitAllowingStateLoss();
    }

    protected void onRequestFinished(boolean isCorrect) {
        pendingRequests--;
        if(!isCorrect) {
            hasDataPage = false;
        }
    }

    protected void updateContentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Example: after showLoadingPage(3) and two callbacks, pendingRequests is 1 and the
        // loading page stays. After the third it is 0, and hasDataPage picks the content page or
        // the error page.
        if(pendingRequests > 0) {
            if(!(fragment instanceof ActivityLoadPage)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new ActivityLoadPage()).commitAllowingStateLoss();
            }
        } else {
            if(hasDataPage) {
                // The replace is skipped if a RefreshFragment is already shown, so repeated calls
                // do not rebuild the content or its arguments.
                if(!(fragment instanceof RefreshFragment)) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, createContentFragment()).commitAllowingStateLoss();
                }
            } else {
                if(!(fragment instanceof ActivityNetErrorPage)) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new ActivityNetErrorPage()).commitAllowingStateLoss();
                }
            }
        }
    }

}
