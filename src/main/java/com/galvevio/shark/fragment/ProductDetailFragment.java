/*
 * Drives the product purchase page: it picks a default amount, shows either the fixed-rate panel
 * or the snowball-period panel with projected income, and turns a buy tap into an order. The
 * arguments supply the ProductDetail and an optional Coupon. onActivityCreated then builds the
 * views, seeds each widget with one default amount, embeds ProductBottomFragment and arms a
 * one-time guide. Amount edits flow between ProductAmountEditView and ProductEditBar through the
 * two listener callbacks, and each edit recomputes income. A valid buy passes coupon checks, then
 * either refreshes the user info or calls BankApi.createOrder directly. The result of that call
 * opens ProductPayActivity for a result.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.CreateOrder;
import com.galvevio.shark.entity.CreateOrderObj;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.entity.SnowBallPeriod;
import com.galvevio.shark.entity.SnowBallPeriodLevel;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.BaofooRegisterActivity;
import com.galvevio.shark.ui.LoginActivity;
import com.galvevio.shark.ui.ProductPayActivity;
import com.galvevio.shark.user.GuideShownStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.BaofooDialog;
import com.galvevio.shark.widget.InterestRateView;
import com.galvevio.shark.widget.MoneyInputView;
import com.galvevio.shark.widget.ProductAmountEditView;
import com.galvevio.shark.widget.ProductEditBar;
import com.galvevio.shark.widget.ProductIncomeView;
import com.galvevio.shark.widget.SnowballView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;

import java.util.List;

public class ProductDetailFragment extends RefreshFragment implements MoneyInputView.MoneyInputListener, ProductAmountEditView.ProductAmountListener {
    /**
     * Reported to MobclickAgent on resume and pause so this page's visits are timed.
     */
    private static final String PAGE_NAME = "ProductFm(产品详情)";

    /**
     * Request code for ProductPayActivity, matched in onActivityResult.
     */
    private static final int REQUEST_PAY = 1;

    private UserStorage userManager;
    /**
     * Records whether the purchase guide was already shown; read by setupGuide and set when the
     * guide is dismissed.
     */
    private GuideShownStorage loginChecker;

    private ProductDetail productDetail;
    /**
     * True for snowball categories. It selects SnowballView or InterestRateView and the matching
     * income calculation everywhere below.
     */
    private boolean isSnowball;
    /**
     * Coupon handed in by the caller; null means buying without one.
     */
    private Coupon coupon;

    private SnowballView snowballView;
    private InterestRateView interestRateView;
    private ProductAmountEditView amountEditView;
    private ProductIncomeView incomeView;
    private ProductEditBar productEditBar;

    /**
     * Holds the latest network request. Each API call overwrites it, so onDestroy cancels
     * whichever one was started last.
     */
    private Request request;

    /**
     * Set when the amount-edit callback pushes a value into productEditBar. The next input
     * callback from the bar is then skipped once instead of writing that value back into
     * amountEditView.
     */
    private boolean suppressInputCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_product, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        setupData();
        setupGuide();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (request != null) {
            // Cancelling keeps a late response from starting an activity or touching views of a
            // destroyed fragment.
            request.cancel();
        }

        // Stops the edit bar's countdown so it does not run on after the page is gone.
        productEditBar.stopCountDown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PAY:
                // Result code 100 from the pay screen is passed on to the host activity, which is
                // then closed; any other result leaves this page open.
                if (resultCode == 100) {
                    getActivity().setResult(100);
                    getActivity().finish();
                }

                break;
            default:
                break;
        }
    }

    private void loadArguments() {
        // The storages are created before any view exists because the buy, pay and guide paths all
        // read them.
        userManager = new UserStorage(getContext());
        loginChecker = new GuideShownStorage(getContext());

        Bundle bundle = getArguments();

        if (bundle != null) {
            productDetail = (ProductDetail) bundle.getSerializable("ProductDetail");
            coupon = (Coupon) bundle.getSerializable("Coupon");

            // Computed only when arguments exist; without them isSnowball stays false and
            // productDetail stays null.
            isSnowball = FinanceUtils.isSnowType(productDetail.getCategory());
        }
    }

    private void initViews() {
        FrameLayout interestFrame = (FrameLayout) getView().findViewById(R.id.interestFrame);

        // Only one of snowballView and interestRateView is ever created, so the other stays null
        // and every use is guarded by isSnowball.
        if (isSnowball) {
            snowballView = new SnowballView(getContext());
            snowballView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            snowballView.setOnProductInterestPerSnowballListener(new SnowballView.SnowballPeriodListener() {
                @Override
                public void onPeriodSelected(SnowBallPeriod period) {
                    // An end period gets a minimum-term label, others the exact term. Both then
                    // recompute income with the amount currently held by amountEditView.
                    if (period.getEnd()) {
                        amountEditView.setTerm(String.format("至少满%d天", period.getPeriodDuration()));
                    } else {
                        amountEditView.setTerm(String.format("投资满%d天", period.getPeriodDuration()));
                    }

                    updateSnowballIncome(period, amountEditView.getValue());
                }
            });

            interestFrame.addView(snowballView);
        } else {
            interestRateView = new InterestRateView(getContext());
            interestRateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            interestFrame.addView(interestRateView);
        }

        amountEditView = (ProductAmountEditView) getView().findViewById(R.id.amountEditView);
        amountEditView.setOnProductAmountEditViewListener(this);

        incomeView = (ProductIncomeView) getView().findViewById(R.id.incomeView);

        productEditBar = (ProductEditBar) getView().findViewById(R.id.productEditBar);
        // Buy taps go to buyClickListener, while typed amounts come back to this fragment as
        // MoneyInputListener.
        productEditBar.setOnBuyClickListener(buyClickListener);
        productEditBar.setOnMoneyInputListener(this);
    }

    private void setupData() {
        // Worked example: total 50000 with 45000 sold leaves 5000, which is at most 10000 and
        // becomes the default. With 200000 available, a minimum of 1000 gives 10000 and a minimum
        // of 20000 gives 20000. With a coupon, a floor of 500 against a minimum of 1000 is raised
        // to 1000. A sold-out product defaults to 0.
        double availableAmount = productDetail.getTotalAmount() - productDetail.getSoldAmount();
        double minAmount = productDetail.getMinAmount();
        double defaultAmount;

        if (availableAmount > 0) {
            if (coupon == null) {
                if (availableAmount <= 10000) {
                    defaultAmount = availableAmount;
                } else if (minAmount < 10000) {
                    defaultAmount = 10000;
                } else {
                    defaultAmount = minAmount;
                }
            } else {
                defaultAmount = coupon.getFloor();

                if (defaultAmount < minAmount) {
                    defaultAmount = minAmount;
                }
            }
        } else {
            defaultAmount = 0;
        }

        if (isSnowball) {
            // The periods come from the product's money object, and the view's current period
            // seeds the first income figure.
            List<SnowBallPeriod> periods = productDetail.getMoney().getPeriodList();
            snowballView.setPeriods(periods, productDetail.getRiskLevel());
            snowballView.setValue(defaultAmount);

            updateSnowballIncome(snowballView.getCurrentSnowBallPeriod(), defaultAmount);
        } else {
            interestRateView.setInterest(productDetail.getInterestRate(), productDetail.getBonusRate(), productDetail.getRiskLevel());
            updateRateIncome(defaultAmount);
        }

        // The same default amount reaches the rate panel, amountEditView and productEditBar, so
        // all three start in agreement.
        amountEditView.bind(productDetail, defaultAmount);

        // Each call builds a new bottom fragment with the same detail. replace leaves a single
        // fragment in bottomFrame, and commitAllowingStateLoss avoids the IllegalStateException
        // that commit throws once state has been saved.
        ProductBottomFragment bottomFragment = new ProductBottomFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ProductDetail", productDetail);
        bottomFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottomFrame, bottomFragment)
                .commitAllowingStateLoss();

        productEditBar.setData(productDetail);
        productEditBar.setValue(defaultAmount);
    }

    private void updateSnowballIncome(SnowBallPeriod period, double amount) {
        // End periods show the fixed text "invest longer, earn more" at a smaller size instead of
        // an amount.
        if (period.getEnd()) {
            incomeView.setTextSize(16);
            incomeView.setData("投资越久收益越多");
        } else {
            int duration = period.getPeriodDuration();
            List<SnowBallPeriodLevel> levels = period.getLevel();
            double finalRate = 0;

            // The rate comes from the last level, in list order, whose limit the amount reaches.
            // For example, limits 0, 10000 and 50000 with an amount of 20000 use the 10000 level's
            // interest plus bonus. If no limit is reached, the rate stays 0.
            for (int i = 0; i < levels.size(); i++) {
                SnowBallPeriodLevel level = levels.get(i);

                if (amount >= level.getLimit()) {
                    finalRate = level.getInterestRate() + level.getBonusRate();
                }
            }

            double income = FinanceUtils.calculateInterest(amount, finalRate, duration);

            incomeView.setTextSize(20);
            incomeView.setData(income);
        }
    }

    private void updateRateIncome(double amount) {
        // Fixed-rate products use the product's final rate and term whatever the amount.
        double income = FinanceUtils.calculateInterest(amount, productDetail.getFinalRate().doubleValue(), productDetail.getTerm().intValue());

        incomeView.setTextSize(20);
        incomeView.setData(income);
    }

    private void payWithCoupon(double amount, Coupon coupon) {
        // A stage of 0 or 1 first refreshes the user info from the server before deciding; any
        // other stage creates the order at once. The long cast drops any fractional part of the
        // amount.
        int bfStage = userManager.getUser().getUserInfo().getBfStage();

        if (bfStage == 0 || bfStage == 1) {
            checkAccountAndPay((long) amount, coupon);
        } else {
            createOrder(true, (long) amount, coupon);
        }
    }

    private void setupGuide() {
        // The guide keeps being armed on each visit until it has been dismissed once.
        if (!loginChecker.isGuideShown()) {
            // Waits for a global layout so the target view has a size and position. The listener
            // removes itself on its first call so the guide opens only once, using the older
            // method name below SDK 16.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    showGuide();
                }
            });
        }
    }

    private void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        // The highlight is placed on the amount view's rule area, which is why the guide waits for
        // layout.
        builder.setTargetView(amountEditView.getRuleView())
                .setAlpha(160)
                .setHighTargetCorner(30)
                .setHighTargetPadding(40)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Set only on dismissal, so leaving the page before dismissing shows the guide
                // again next time.
                loginChecker.setGuideShown(true);
            }
        });

        // The three steps are added in this order, and each supplies its own view, anchor and
        // offsets.
        builder.addComponent(new IntroGuideStep());
        builder.addComponent(new GestureGuideStep());
        builder.addComponent(new BuyGuideStep());

        Guide controller = builder.createGuide();

        controller.setShouldCheckLocInWindow(true);
        controller.show(getActivity());
    }


    /*--------------- 起购按钮点击事件 ---------------*/
    View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-out users go to LoginActivity with IsFastBack set, and nothing is bought.
            if (userManager.isLoggedIn()) {
                final double value = productEditBar.getValue();

                // Checks run as minimum, then maximum, then remaining stock; only the first
                // failing one is reported.
                if (value < productDetail.getMinAmount()) {
                    showToast("购买金额低于最小购买金额, 无法购买");
                } else if (value > productDetail.getMaxAmount()) {
                    showToast("购买金额超过最大购买金额, 无法购买");
                } else if (value > productDetail.getTotalAmount() - productDetail.getSoldAmount()) {
                    showToast("超出可购份额");
                } else {
                    // The minimum amount doubles as the purchase step. With a step of 1000 and
                    // 2600 entered, remain is 2000, and 600 exceeds half a step, so the bar
                    // becomes 3000. With 2400 entered it becomes 2000. No purchase starts in
                    // either case; the user taps again on the adjusted value.
                    final double increase = productDetail.getMinAmount();
                    long remain = (long) (((long) (value / increase)) * increase);

                    if (remain != value) {
                        showToast("调整可购份额");

                        if (value - remain > increase / 2) {
                            productEditBar.setValue(remain + increase);
                        } else {
                            productEditBar.setValue(remain);
                        }
                    } else {
                        buy(value);
                    }
                }
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("IsFastBack", true);

                startActivity(intent);
            }
        }
    };

    private void buy(final double amount) {
        if (coupon != null) {
            final double floor = coupon.getFloor();
            final int type = coupon.getType();
            final double money = coupon.getMoney();

            // Below the coupon floor the user must confirm buying without it. The message names
            // the coupon for types 1 to 4; any other type keeps only the floor part.
            if (amount < floor) {
                String message = String.format("购买金额低于%s, ", NumberFormatUtils.formatNumber(floor, "#####0", null));

                if (type == 1) {
                    message += String.format("将不会使用+%s%%利息卡", NumberFormatUtils.formatNumber(money, "##0.0", null));
                } else if (type == 2) {
                    message += String.format("将不会使用%s倍利息卡", NumberFormatUtils.formatNumber(money, "##0.0", null));
                } else if (type == 3) {
                    message += String.format("将不会使用%s元代金券", NumberFormatUtils.formatNumber(money, "#####0", null));
                } else if (type == 4) {
                    message += String.format("将不会使用%s元红包", NumberFormatUtils.formatNumber(money, "#####0", null));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                // Continuing pays with a null coupon; cancelling only closes the dialog.
                builder.setMessage(message).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWithCoupon(amount, null);
                    }
                }).setNegativeButton("取消", null);

                builder.create().show();
            } else {
                payWithCoupon(amount, coupon);
            }
        } else {
            payWithCoupon(amount, null);
        }
    }

    /*--------------- 金额输入, 输入完成事件 ---------------*/
    @Override
    public void onAmountChanged(EditText edit, double amount) {
        // Typed amounts are pushed into amountEditView unless the flag marks this value as one
        // sent from amountEditView itself; in that case the flag is consumed and cleared.
        if (!suppressInputCallback) {
            amountEditView.setAmount(amount);
        } else {
            // 不应刷新页面
            suppressInputCallback = false;
        }
    }

    /*--------------- 金额修改事件 ---------------*/
    @Override
    public void onAmountChanged(double amount, boolean suppress) {
        // Income is recomputed on every change. For snowball products the period selector is moved
        // to match the amount first, so the income uses the matching period.
        if (isSnowball) {
            snowballView.setValue(amount);
            updateSnowballIncome(snowballView.getCurrentSnowBallPeriod(), amount);
        } else {
            updateRateIncome(amount);
        }

        suppressInputCallback = suppress;

        // When suppress is set the bar is updated too, and the flag stops that value from echoing
        // back.
        if (suppressInputCallback) {
            productEditBar.setValue(amount);
        }
    }

    /*--------------- 确定创建订单 ---------------*/
    private void createOrder(final boolean showLoading, final long amount, final Coupon coupon) {
        // On success the parsed order, the product and the coupon, if any, open ProductPayActivity
        // under REQUEST_PAY, whose result onActivityResult handles.
        request = BankApi.createOrder(getContext(), productDetail.getSerial(), amount, "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();

                // showLoading is false when called from checkAccountAndPay, whose spinner is still
                // up; onFinish hides it in both cases.
                if (showLoading) {
                    ProductDetailFragment.this.showLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                CreateOrderObj obj = JSON.parseObject(data, CreateOrderObj.class);
                CreateOrder createOrder = obj.getOrder();

                Intent intent = new Intent(ProductDetailFragment.this.getContext(), ProductPayActivity.class);
                intent.putExtra("CreateOrder", createOrder);
                intent.putExtra("ProductDetail", productDetail);

                if (coupon != null) {
                    intent.putExtra("Coupon", coupon);
                }

                ProductDetailFragment.this.startActivityForResult(intent, REQUEST_PAY);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                ProductDetailFragment.this.hideLoading();
            }
        });
    }

    /*--------------- 是否开通快捷支付 ---------------*/
    private void checkAccountAndPay(final long amount, final Coupon coupon) {
        // The fresh user info is stored in onSuccess. onFinish then re-reads the stage, so the
        // refreshed value decides the next step, and if onSuccess did not run the stored value
        // decides.
        request = UserApi.getCurrentUserInfo(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                ProductDetailFragment.this.showLoading();
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                UserInfoObj obj = JSON.parseObject(data, UserInfoObj.class);
                UserInfo userInfo = obj.getUserInfo();

                userManager.updateUserInfo(userInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                int bfStage = userManager.getUser().getUserInfo().getBfStage();

                // A stage still at 0 or 1 hides the spinner and offers BaofooDialog, whose confirm
                // opens BaofooRegisterActivity; no order is created on this path. Any other stage
                // creates the order without showing a second spinner.
                if (bfStage == 0 || bfStage == 1) {
                    ProductDetailFragment.this.hideLoading();

                    BaofooDialog baofooDialog = new BaofooDialog();
                    baofooDialog.setListener(new BaofooDialog.BaofooDialogListener() {
                        @Override
                        public void onSure(BaofooDialog dialog) {
                            Intent intent = new Intent(ProductDetailFragment.this.getContext(), BaofooRegisterActivity.class);
                            ProductDetailFragment.this.startActivity(intent);
                        }

                        @Override
                        public void onCancel(BaofooDialog dialog) {

                        }
                    });
                    baofooDialog.show(ProductDetailFragment.this.getChildFragmentManager(), "BaofooRegisterRequestDialog");
                } else {
                    createOrder(false, amount, coupon);
                }
            }
        });
    }

    /**
     * First guide step: a single image with no offsets.
     */
    class IntroGuideStep implements Component {
        @Override
        public View getView(LayoutInflater inflater) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.mipmap.pro_shuoming);

            return imageView;
        }

        @Override
        public int getAnchor() {
            return 2;
        }

        @Override
        public int getFitPosition() {
            return 32;
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 0;
        }
    }

    /**
     * Second guide step: an inflated layout whose gesture image slides from side to side.
     */
    class GestureGuideStep implements Component {
        ImageView gestureImage;

        TranslateAnimation moveAnimation;

        public GestureGuideStep() {
            // The image moves from -move to +move horizontally over 2000 ms and reverses without
            // end. Reading the resources needs an attached fragment, which holds here because the
            // step is built in showGuide.
            float move = getResources().getDimension(R.dimen.gesture_move);

            moveAnimation = new TranslateAnimation(-move, move, 0, 0);
            moveAnimation.setDuration(2000);
            moveAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            moveAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        }

        @Override
        public View getView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.guide_center_product_buy, null);
            gestureImage = (ImageView) view.findViewById(R.id.gestureImage);
            // The animation restarts each time the guide library asks for this view.
            gestureImage.startAnimation(moveAnimation);

            return view;
        }

        @Override
        public int getAnchor() {
            return 5;
        }

        @Override
        public int getFitPosition() {
            return 32;
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 20;
        }
    }

    /**
     * Last guide step: an inflated layout with a y offset of 48.
     */
    class BuyGuideStep implements Component {
        @Override
        public View getView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.guide_bottom_product_buy, null);
        }

        @Override
        public int getAnchor() {
            return 4;
        }

        @Override
        public int getFitPosition() {
            return 32;
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 48;
        }
    }
}
