/*
 * Shows a paged list of products of one type, optionally filtered by a coupon from the arguments,
 * and opens a product's detail on tap. loadProducts is the single path to the server. The first
 * load and the empty tip reload page 1 with a loading dialog, pull-to-refresh reloads page 1
 * quietly, and load-more asks for pageNumber, which each successful response advances. For reward
 * and commission types the detail screen is started for a result, and result code 100 closes this
 * screen with the same code.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.R;
import com.galvevio.shark.adapter.ProductAdapter;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.ProductPager;
import com.galvevio.shark.entity.ProductPagerObj;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.ProductActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProductsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    //获取产品的类型
    private String type;
    //优惠券
    private Coupon coupon;
    //请求码
    private static final int REQUEST_REWARD = 1;
    private static final int REQUEST_COMMISSION = 2;
    //列表数据
    private List<Product> products = new ArrayList<Product>();
    //优惠券的Id
    private Long couponId;
    //优惠券的类型
    private String couponType;
    //当前的列表显示页数
    private int pageNumber = 1;
    //自定义可下拉刷新的ListView
    private XListView listView;
    //产品列表适配器
    private ProductAdapter productAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传入参数
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_products, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化 listView
        //绑定适配器
        //设置监听事件
        initListView();
        //显示提示信息
        showEmptyTip();
        //加载数据
        loadProducts(true, 1);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent对象
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 100 from either detail screen is passed up to the hosting activity's caller
        // and closes it; other codes leave the list open.
        switch (requestCode) {
            //福分商城
            case REQUEST_REWARD:
                if (resultCode == 100) {
                    getActivity().setResult(100);
                    getActivity().finish();
                }
                break;
            //理财师
            case REQUEST_COMMISSION:
                if (resultCode == 100) {
                    getActivity().setResult(100);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取上个页面的数据，类型和优惠券
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("Type");
            coupon = (Coupon) arguments.getSerializable("Coupon");
            if (coupon != null) {
                couponId = coupon.getId();
                // Coupon types 1 and 2 both map to "interest", 3 to "vouchers" and 4 to "red". Any
                // other type leaves couponType null while couponId is still sent.
                if (coupon.getType() == 1 || coupon.getType() == 2) {
                    couponType = "interest";
                } else if (coupon.getType() == 3) {
                    couponType = "vouchers";
                } else if (coupon.getType() == 4) {
                    couponType = "red";
                }
            }
        }
    }

    /**
     * 通过 getView方式
     * 获取组件
     * 初始化   XListView的相关设置
     * 往ListView绑定一个列表适配器
     */
    private void initListView() {
        listView = (XListView) getView().findViewById(R.id.listView);
        //允许上拉加载
        listView.setFooterEnabled(true);
        //设置每一项被点击的事件
        listView.setOnItemClickListener(this);
        //下拉刷新
        listView.setOnXListViewListener(this);
        //产品列表的Adapter
        productAdapter = new ProductAdapter(getContext(), products);
        //根据类型设置Adapter的相关信息
        productAdapter.setCategory(type);
        //绑定适配器
        listView.setAdapter(productAdapter);
    }

    /**
     * 当XList没有数据的时候 显示的提示信息
     */
    private void showEmptyTip() {
        // A custom empty tip is set only when a red-type coupon filters the reward list; in every
        // other case this method sets no tip text.
        if ("reward".equals(type) && "red".equals(couponType)) {
            listView.setEmptyDataTip("暂无满足要求的产品\n请等待新产品上架后再使用");
        }
    }

    /**
     * 当前下拉刷新时的动作 刷新当前页面
     **/
    @Override
    public void onRefresh(XListView listView) {
        //第一页的数据
        loadProducts(false, 1);
    }

    /**
     * 当前上拉加载时的动作 加载下一页的数据
     */
    @Override
    public void onLoadMore(XListView listView) {
        //加载下一页的数据
        loadProducts(false, pageNumber);
    }

    /**
     * 重新加载第一页，并显示加载框
     */
    @Override
    public void onTipClick(XListView xListView) {
        // Tapping the tip retries from page 1 with the loading dialog, the same call as the
        // initial load.
        loadProducts(true, 1);
    }

    /**
     * ListView中每一项的点击事件
     * parent：你所点击的哪一项的父亲，ListView
     * view：当前点击虚拟组件
     * position：当前点击项在ListView的位置，从0开始
     * id：当前点击项的行id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //减去顶部顶部提示栏 能准确的获取当前item的位置
        int index = position - listView.getHeaderViewsCount();
        //如果位置不小于0且小于数据的长度
        if (index >= 0 && index < products.size()) {
            //从数组中拿数据
            Product product = products.get(index);
            // Reached only for a row inside the data range. For example, position 3 with one
            // header view gives index 2, and header or footer taps are ignored. The detail screen
            // gets the product serial and the same coupon, which may be null.
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("Serial", product.getSerial());
            intent.putExtra("Coupon", coupon);

            // Only reward and commission lists wait for a result, so only those can be closed
            // through onActivityResult.
            if ("reward".equals(type)) {
                startActivityForResult(intent, REQUEST_REWARD);// 福分商城
            } else if ("commission".equals(type)) {
                startActivityForResult(intent, REQUEST_COMMISSION);// 理财师
            } else {
                startActivity(intent);// 产品列表
            }
        }
    }

    /**
     * 从服务器加载产品列表
     *
     * @param refresh 是否显示加载框
     * @param page    页码
     */
    private void loadProducts(final boolean refresh, final int page) {
        //new 一个数据请求
        ProductApi.getProducts(getContext(), type, couponId, couponType, page, 10, "", new ApiCallback(getContext()) {

            // Each request asks for 10 items for the current type and coupon filter. refresh only
            // decides whether the loading dialog shows, while page decides which page is fetched.
            @Override
            public void onStart() {
                super.onStart();
                //需要时显示加载框
                if (refresh) {
                    ProductsFragment.this.showLoading();
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);
                // When the pager reports a first page, the list is cleared before adding, so a
                // pull-to-refresh replaces old rows instead of duplicating them; later pages are
                // appended.
                ProductPager pager = JSON.parseObject(data, ProductPagerObj.class).getPager();
                //将产品列表信息更新到列表数据当中
                if (pager.isFirst()) {
                    products.clear();
                }
                if (pager.getList() != null) {
                    products.addAll(pager.getList());
                }
                //是否还有下一页
                if (pager.isNext()) {
                    // pageNumber moves only to the server's next number, so onLoadMore asks for
                    // the same page again until a request succeeds. The footer is turned off once
                    // no next page exists.
                    pageNumber = pager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }
                //更新数据
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // stopAll ends any refresh or load-more animation, and hideLoading closes the
                // dialog that onStart may have shown.
                super.onFinish();
                //关闭产品列表刷新状态
                listView.stopAll();
                //关闭发送数据请求时候的进度条
                ProductsFragment.this.hideLoading();
            }
        });
    }

}
