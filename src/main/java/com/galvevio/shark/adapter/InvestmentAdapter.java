/*
 * Binds a list of Investment records to rows of a ListView, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the start time, the amount, the status text,
 * and the product name with its income. The status text is colored by status and by the
 * willExpired flag. An optional background resource, set through setBackgroundRes, is applied to
 * every row drawn after it is set.
 */
package com.galvevio.shark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Investment;

import java.util.Date;
import java.util.List;

public class InvestmentAdapter extends BaseAdapter {

    private Context context;
    private List<Investment> investments;

    /**
     * This field is static, so all instances of the adapter share it; getView assigns it before
     * each use.
     */
    private static ViewHolder holder;

    /**
     * While this is null, rows keep the background from the inflated layout.
     */
    private Integer backgroundRes = null;

    @Override
    public Object getItem(int position) {
        return getInvestment(position);
    }

    public InvestmentAdapter(Context context, List<Investment> investments) {
        this.context = context;
        this.investments = investments;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, so getInvestment is never called for it.
        return investments == null ? 0 : investments.size();
    }

    public Investment getInvestment(int position) {
        return investments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setBackgroundRes(Integer backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** 如果convertView为空，创建布局文件item_listview_total_asset */
        if (convertView == null) {

            // The row is inflated without a parent view, so the layout's root parameters are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_total_asset, null);

            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            holder.interestText = (TextView) convertView.findViewById(R.id.interestText);
            holder.stepText = (TextView) convertView.findViewById(R.id.stepText);
            holder.productText = (TextView) convertView.findViewById(R.id.productText);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Investment investment = getInvestment(position);

        // The newline in the pattern puts the date and the time on two lines, for example
        // "2016-03-01" above "09:30:00".
        String date = DateUtils.format(new Date(investment.getStartDate()), "yyyy-MM-dd\nHH:mm:ss");
        holder.dateText.setText(date);

        // The "##0.00" pattern always gives two decimals: 1234.5 becomes "1234.50" and 0.5 becomes
        // "0.50".
        String money = NumberFormatUtils.formatNumber(investment.getAmount(), "##0.00", null);
        holder.interestText.setText(money);

        String setStatusStr = investment.getStatusStr();
        holder.stepText.setText(setStatusStr);

        // The income uses the same two-decimal format, giving text such as "Name (利息12.30)".
        String productName = String.format("%s (利息%s)", investment.getProductName(), NumberFormatUtils.formatNumber(investment.getIncome(), "##0.00", null));
        holder.productText.setText(productName);

        String status = investment.getStatus();
        // Every branch sets a color, so a recycled row never keeps the previous item's color.
        // Default and interest statuses are grey (#888888) when willExpired is 0 and red
        // otherwise. Expired, pay-apply and payback are teal. Any other status, including null, is
        // light grey.
        if ("STATUS_DEFAULT".equals(status) || "STATUS_INTEREST".equals(status)) {
            if (investment.getWillExpired() == 0) {
                holder.stepText.setTextColor(Color.parseColor("#888888"));
            } else {
                holder.stepText.setTextColor(Color.parseColor("#ff4b56"));
            }
        } else if ("STATUS_EXPIRED".equals(status) || "STATUS_PAYAPPLY".equals(status) || "STATUS_PAYBACK".equals(status)) {
            holder.stepText.setTextColor(Color.parseColor("#00c5b0"));
        } else {
            holder.stepText.setTextColor(Color.parseColor("#bbbbbb"));
        }

        // The background is applied only when one has been set.
        if (backgroundRes != null) {
            holder.layout.setBackgroundResource(backgroundRes);
        }

        return convertView;
    }

    /** 给控件起个别名 */
    class ViewHolder {

        RelativeLayout layout;
        TextView dateText;
        TextView interestText;
        TextView stepText;
        TextView productText;
    }
}
