/*
 * Shows a daily sign-in dialog. Once the fragment's activity is created, it wires up the views and
 * requests the sign record through UserApi.checkSign. On success it fills the shared prizes list
 * and sign, then renders the headline text and a horizontal list of daily prize cards.
 * PrizeAdapter and SpacingDecoration are inner classes that read the dialog's prizes, sign and
 * context directly, so the list may only be bound after sign is set. Both buttons simply dismiss
 * the dialog.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Prize;
import com.galvevio.shark.entity.Sign;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends DialogFragment implements View.OnClickListener {

    private TextView signText;
    private RecyclerView recyclerView;
    private PrizeAdapter adapter;

    /**
     * Owned by the dialog and read by PrizeAdapter. loadSignInfo refills it in place, so the
     * adapter keeps the same list reference.
     */
    private List<Prize> prizes = new ArrayList<>();

    /**
     * Null until checkSign succeeds. bindPrize reads it, which works only because prizes stays
     * empty until the same callback has set it.
     */
    private Sign sign;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_signin, container);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through getView(), so initViews must run here, after onCreateView
        // has inflated the layout. It must also run before loadSignInfo, whose callback writes
        // into those views.
        initViews();
        loadSignInfo();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplies a plain Dialog built with the Dialog_Trans style in place of the default dialog
        // theme.
        return new Dialog(getContext(), R.style.Dialog_Trans);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ((ImageButton) getView().findViewById(R.id.closeBtn)).setOnClickListener(this);

        signText = (TextView) getView().findViewById(R.id.signText);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // SpacingDecoration adds 5dp on each side of every card, so neighbouring cards sit 10dp
        // apart.
        recyclerView.addItemDecoration(
                new SpacingDecoration());
        adapter = new PrizeAdapter();
        recyclerView.setAdapter(adapter);

        ((Button) getView().findViewById(R.id.sureBtn)).setOnClickListener(this);
    }

    private void showSignInfo() {
        int times = sign.getTimes();
        // The count is the only variable part and sits in the first line, so offsets measured from
        // the end of the string stay valid for any number of digits.
        String text = String.format("您当前已连续签到%d天\n连续签到4天/7天得现金红包", times);
        //设置文本颜色
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // Worked example for times = 3: the text is 25 chars long. This span covers indices 8 to
        // 11, which hold the count, the day character and the line break. The next span covers 15
        // to 20, the 4-day and 7-day milestone figures in the second line.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00ff7e")), 8, text.length() - 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00ff7e")), text.length() - 10,
                text.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signText.setText(spannableString);

        // Rebinds every card now that both prizes and sign are set.
        adapter.notifyDataSetChanged();
        // Scrolls to the card two before the current streak, clamped to the first or last index.
        // For times = 5 and seven prizes it scrolls to position 3; for times = 1 the raw value -1
        // is raised to 0.
        int position = times - 2;
        if (position < 0) {
            position = 0;
        } else if (position >= prizes.size()) {
            position = prizes.size() - 1;
        }
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sureBtn:
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the
                // activity has already saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.closeBtn:
                dismissAllowingStateLoss();
                break;
        }
    }

    private void loadSignInfo() {
        // Only onSuccess is overridden, so any other outcome leaves sign null and the card list
        // empty as far as this class goes.
        UserApi.checkSign(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String requestId, String response) {
                super.onSuccess(requestId, response);

                // Parses the response with fastjson into Sign. A null prize list from the response
                // is treated as no prizes.
                sign = com.alibaba.fastjson.JSON.parseObject(response, Sign.class);
                prizes.clear();
                List<Prize> items = sign.getPrizes();
                if (items != null) {
                    prizes.addAll(items);
                }

                showSignInfo();
            }
        });
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Sets only horizontal offsets, 5dp converted to pixels on the left and right; top and
            // bottom stay 0.
            outRect.set(ScreenUtils.dp2px(getContext(), 5), 0, ScreenUtils.dp2px(getContext(), 5), 0);
        }
    }

    /**
     * Adapter over the dialog's prizes. It is built in initViews, once a context exists, because
     * its constructor takes the inflater from getContext().
     */
    class PrizeAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public PrizeAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemCount() {
            return prizes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPrize((PrizeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PrizeViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_list_signin, parent, false);
            return new PrizeViewHolder(view);
        }

        public void bindPrize(PrizeViewHolder holder, int position) {
            Prize prize = prizes.get(position);
            int type = prize.getType();
            // Days before the streak count are drawn as signed. For times = 3, positions 0 to 2
            // get the sign colour and a visible check image; later positions get grey and a hidden
            // check.
            if (position < sign.getTimes()) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.sign));
            } else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#d0d0d0"));
            }
            holder.dayText.setText(String.format("累计第%d天", position + 1));

            // Types 2 and 3 each choose their own icon here and their own name suffix below. Any
            // other type falls back to a plain image and a generic prize suffix.
            if (type == 2) {
                holder.prizeImage.setImageResource(R.mipmap.icon_sign_red);
            } else if (type == 3) {
                holder.prizeImage.setImageResource(R.mipmap.icon_sign_gold);
            } else {
                holder.prizeImage.setImageResource(R.drawable.white);
            }

            if (position < sign.getTimes()) {
                holder.signImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps each card's layout the same whether the day is
                // signed or not.
                holder.signImage.setVisibility(View.INVISIBLE);
            }

            // The pattern asks for a whole number with at least one digit, so the name shows no
            // decimal places.
            String amount = NumberFormatUtils.formatNumber(prize.getAmount().doubleValue(), "#####0", null);
            String name;
            if (type == 2) {
                name = amount + "红包";
            } else if (type == 3) {
                name = amount + "掌币";
            } else {
                name = amount + "奖品";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            // Only the leading amount digits get the red colour resource; the suffix keeps the
            // default text colour.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), 0,
                    amount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.prizeNameText.setText(builder);
        }

        class PrizeViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView dayText;
            ImageView prizeImage;
            ImageView signImage;
            TextView prizeNameText;

            public PrizeViewHolder(View itemView) {
                super(itemView);

                // Lookups are done once per row view and cached here for every later bind.
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                dayText = (TextView) itemView.findViewById(R.id.dayText);
                prizeImage = (ImageView) itemView.findViewById(R.id.prizeImage);
                signImage = (ImageView) itemView.findViewById(R.id.signImage);
                prizeNameText = (TextView) itemView.findViewById(R.id.prizeNameText);
            }
        }
    }
}
