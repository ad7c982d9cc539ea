/*
 * Decides which bank-card fragment to show. It first fetches the user's bank cards. If there are
 * none, it shows the add-card form. Otherwise it fetches the supported banks and keeps only cards
 * whose bank code matches one of them, showing the selection list if any remain and the add form
 * if none do. Fragments are stacked in fmFrame on the back stack. Back, either the key or the
 * toolbar actions, pops one fragment and finishes the activity at the last one. One loading dialog
 * covers both chained requests.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.Bank;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.Bankcards;
import com.galvevio.shark.entity.Banks;
import com.galvevio.shark.fragment.AddBankcardFragment;
import com.galvevio.shark.fragment.BankcardsFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡
 */
public class AddBankcardActivity extends BaseActivity {

    /**
     * Kept so that showAddTitle and showSelectTitle can reconfigure the toolbar after onCreate.
     */
    private XToolbar toolbar;

    private Request bankcardRequest;
    /**
     * The second request in the chain, made only when the first returns at least one card.
     */
    private Request banksRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bankcard);
        initToolbar();
        loadBankcards();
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
        if (bankcardRequest != null) {
            bankcardRequest.cancel();
        }
        if (banksRequest != null) {
            banksRequest.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so it walks the fragment stack through popFragment instead of
        // closing the activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            popFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        toolbar = (XToolbar) findViewById(R.id.toolbar);
        // Starts with an empty title until one of the title methods is called.
        toolbar.setup("", backClickListener);
    }

    /**
     * add keeps earlier fragments underneath, and each one goes on the back stack so popBackStack
     * can reveal the previous one. commitAllowingStateLoss avoids the exception a plain commit
     * throws when a response arrives after the activity state has been saved.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fmFrame, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void popFragment() {
        // With 2 entries a pop goes back to the first fragment. With 1 or 0, popping would leave
        // the frame empty, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            getSupportFragmentManager().popBackStack();

        } else {
            finish();
        }
    }

    public void showAddTitle() {
        // The back action of this title pops one fragment rather than finishing.
        toolbar.setup("添加银行卡", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment();
            }
        });
    }

    public void showSelectTitle() {
        // The cancel action here also goes through popFragment, so it behaves like the back key.
        toolbar.setup(null,
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popFragment();
                    }
                }, "选择银行卡", null, null, null);
    }

    private void loadBankcards() {
        ApiCallback callback = new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                Bankcards bankcards = com.alibaba.fastjson.JSON.parseObject(data, Bankcards.class);
                List<Bankcard> bankcardList = bankcards.getList();

                // A null or empty card list skips the bank lookup and goes straight to the add
                // form. The dialog is closed here because no second request will close it.
                if (bankcardList != null && bankcardList.size() > 0) {
                    filterBankcards(bankcardList);
                } else {
                    dismissProgressDialog();
                    AddBankcardFragment fragment = new AddBankcardFragment();
                    showFragment(fragment);
                }
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String url, String code, String errorMsg) {
                super.onError(error, url, code, errorMsg);
                // Only the error path closes the dialog in this callback. On success with cards,
                // the dialog stays open until filterBankcards' onFinish.
                dismissProgressDialog();
            }
        };

        bankcardRequest = BankApi.getBankCards(this, "", callback);
    }

    /**
     * Keeps, in their original order, the cards whose bank code equals the code of any supported
     * bank. With cards coded A, B and C, and supported banks A and C, the result is A and C. The
     * inner loop keeps scanning after a match, which does not change the result.
     */
    private void filterBankcards(final List<Bankcard> bankcardOld) {
        ApiCallback callback = new ApiCallback(this) {
            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                Banks bankObj = com.alibaba.fastjson.JSON.parseObject(data, Banks.class);
                List<Bank> banks = bankObj.getList();

                List<Bankcard> bankcardNew = new ArrayList<>();

                for (int i = 0; i < bankcardOld.size(); i++) {
                    Bankcard bankcard = bankcardOld.get(i);
                    boolean support = false;

                    for (int j = 0; j < banks.size(); j++) {
                        Bank bank = banks.get(j);

                        if (bankcard.getBankCode().equals(bank.getBankCode())) {
                            support = true;
                        }
                    }

                    if (support) {
                        bankcardNew.add(bankcard);
                    }
                }

                if (bankcardNew.size() > 0) {
                    BankcardsFragment fragment = new BankcardsFragment();
                    Bundle arguments = new Bundle();
                    // ArrayList is Serializable, so the cast holds. The fragment reads the list
                    // under the "Bankcards" key.
                    arguments.putSerializable("Bankcards", (Serializable) bankcardNew);
                    fragment.setArguments(arguments);
                    showFragment(fragment);
                } else {
                    // Every card was for an unsupported bank, so the user is sent to the add form,
                    // just as with no cards.
                    AddBankcardFragment fragment = new AddBankcardFragment();
                    showFragment(fragment);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that loadBankcards opened when it started.
                dismissProgressDialog();
            }
        };

        banksRequest = BankApi.getBanks(this, "", callback);
    }

}
