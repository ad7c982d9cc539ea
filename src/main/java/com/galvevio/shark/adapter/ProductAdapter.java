/*
 * Binds a list of Product records to rows of a ListView. Each row holds a single ProductRowView,
 * which draws the product together with the category string. Inflated rows are reused through a
 * ViewHolder stored in the row's tag.
 */
package com.galvevio.shark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvevio.shark.R;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.widget.ProductRowView;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list, so it may end up null.
     */
    private List<Product> products = new ArrayList<Product>();
    private Context context;

    /**
     * This field is static, so all adapter instances share it; getView assigns it before each use.
     */
    private static ViewHolder holder;
    /**
     * This stays null until setCategory is called; its value is passed to every row bound
     * afterwards.
     */
    private String category;

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return products == null ? 0 : products.size();
    }

    public Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** 如果convertView为空，创建布局文件 */
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter_products, null);

            holder = new ViewHolder();
            holder.rowView = (ProductRowView) convertView.findViewById(R.id.productRowView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // All drawing of the product row is done by ProductRowView, using the current category.
        holder.rowView.bindProduct(getProduct(position), category);
        return convertView;

    }

    /** 给控件起个别名 */
    class ViewHolder {

        ProductRowView rowView;
    }
}
