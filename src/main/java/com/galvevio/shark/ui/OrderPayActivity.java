/*
 * Pays an existing order from the account balance. The order and product arrive as serialized
 * intent extras, the screen shows the product name and the formatted amount, and the pay button
 * sends the order number with the entered password. A success stamps the payment number on the
 * order and returns it.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

/**
 * 订单支付页面: 用账户余额和交易密码支付订单, 成功后以 resultCode 2 带回订单 (支付流水号即订单号)
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; KEY_Order also carries the returned order back to the caller.
     */
    public static final String KEY_Product = "Key_Product";
    public static final String KEY_Order = "Key_Order";

    private Order order;
    private EditText payPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);

        // Both extras are needed, because onCreate reads the product name and the order amount
        // without a null check.
        order = (Order) getIntent().getSerializableExtra(KEY_Order);
        Product product = (Product) getIntent().getSerializableExtra(KEY_Product);

        AbView_t_t_t actionBar = (AbView_t_t_t) findViewById(R.id.abView);
        actionBar.setBackAction(this);
        // The title comes from the product. The amount below uses ###,##0.00, e.g. 12345.6 shows
        // as 12,345.60 followed by the yuan suffix.
        actionBar.setTitle(product.getName());
        ((TextView) findViewById(R.id.amountText)).setText(
                NumberFormatUtils.formatNumber(order.getAmount(), "###,##0.00", null) + "元");
        payPwdEdit = (EditText) findViewById(R.id.payPwdEdit);
        ((Button) findViewById(R.id.payBtn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The password is read at click time, and each click sends a new request.
        BankApi.finishOrder(this, order.getOrderNo(), payPwdEdit.getText().toString(), null, null, "",
                new ApiCallback(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog covers the request from start until onFinish dismisses
                        // it.
                        showDefaultLoading();
                    }

                    @Override
                    public void onSuccess(String msg, String data) {
                        super.onSuccess(msg, data);
                        // The payment number is set to the order number, so the caller receives
                        // the order number as the payment serial.
                        order.setPayNumber(order.getOrderNo());
                        Intent intent = new Intent();
                        intent.putExtra(KEY_Order, order);
                        // Result code 2 is the same code the bind-and-pay callback uses when it
                        // returns an order.
                        setResult(2, intent);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }
}
