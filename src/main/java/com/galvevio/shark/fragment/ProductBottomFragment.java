/*
 * Shows the lower section of a product page: a redemption note plus buttons that open the
 * snowball, product and insurance intro screens. The product arrives as a serialized ProductDetail
 * argument in onCreate, and the views are looked up in onActivityCreated. Button visibility and
 * the note text both follow whether FinanceUtils.isSnowType accepts the product's category. The
 * fragment itself is the click listener for all three buttons and dispatches on the view id.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.ProductIntroActivity;
import com.galvevio.shark.ui.ProductSafeIntroActivity;
import com.galvevio.shark.ui.SnowballStepActivity;

public class ProductBottomFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only from the arguments and null if none were given. updateButtons and onClick
     * dereference it, so the creator must pass a ProductDetail under the key "ProductDetail".
     */
    private ProductDetail productDetail;

    private TextView endDateView;
    private Button snowballIntroButton;
    private View snowballIntroLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_product_bottom, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bindViews must run first because updateButtons writes to the fields it fills. This runs
        // in onActivityCreated, after onCreateView, so getView() has a view to search.
        bindViews();
        updateButtons();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            productDetail = (ProductDetail) bundle.getSerializable("ProductDetail");
        }
    }

    private void bindViews() {
        endDateView = (TextView) getView().findViewById(R.id.endDateText);

        snowballIntroButton = (Button) getView().findViewById(R.id.snowballIntroBtn);
        snowballIntroButton.setOnClickListener(this);
        snowballIntroLine = getView().findViewById(R.id.snowballIntroLine);

        // The two intro buttons stay local because their visibility never changes.
        Button productIntroButton = (Button) getView().findViewById(R.id.productIntroBtn);
        productIntroButton.setOnClickListener(this);

        Button safeIntroButton = (Button) getView().findViewById(R.id.safeIntroBtn);
        safeIntroButton.setOnClickListener(this);
    }

    private void updateButtons() {
        // Snowball products show the snowball intro button and its divider line. Every other
        // category hides both with GONE, so they take no space in the layout.
        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
            snowballIntroButton.setVisibility(View.VISIBLE);
            snowballIntroLine.setVisibility(View.VISIBLE);
        } else {
            snowballIntroButton.setVisibility(View.GONE);
            snowballIntroLine.setVisibility(View.GONE);
        }

        // The same test picks the note: snowball products read "redeemable monthly", others
        // "principal and interest repaid at maturity".
        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
            endDateView.setText("每月可赎回");
        } else {
            endDateView.setText("到期还本付息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snowballIntroBtn: {
                Intent intent = new Intent(getContext(), SnowballStepActivity.class);
                // The snowball screen receives only the product's money object, not the whole
                // detail.
                intent.putExtra("SnowBall", productDetail.getMoney());

                startActivity(intent);
            }

            break;
            case R.id.productIntroBtn: {
                Intent intent = new Intent(getContext(), ProductIntroActivity.class);
                intent.putExtra("ProductDetail", productDetail);

                startActivity(intent);
            }

            break;
            case R.id.safeIntroBtn: {
                Intent intent = new Intent(getContext(), ProductSafeIntroActivity.class);
                // The insurance screen gets a URL built from the product serial instead of the
                // product.
                intent.putExtra("Url", ProductApi.getInsuranceUrl(productDetail.getSerial()));

                startActivity(intent);
            }

            break;
            default:
                break;
        }
    }
}
