/*
 * Shows the bank cards passed in under the "Bankcards" argument, followed by one placeholder row,
 * below a header view inside the host AddBankcardActivity. initBankcards runs in onCreate and
 * builds the list that the adapter reads. initViews runs in onActivityCreated, once the layout
 * exists, and attaches the header and the adapter. Tapping a real card opens AddBankcardFragment
 * with that card as its "Bankcard" argument, while tapping the placeholder opens it with no
 * arguments. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.galvevio.shark.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.AddBankcardActivity;
import com.galvevio.shark.utils.BankIcons;

import java.util.ArrayList;
import java.util.List;

/**
 * 连连支付 - 上绑定的银行卡
 */
public class BankcardsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private final static String pageName = "LLBankcardsFm(连连上绑的银行卡)";
    private ListView listView;
    private BankcardAdapter adapter;
    /**
     * Holds the passed cards plus a trailing placeholder whose id is -1. It is the only source for
     * the adapter's rows and for the click lookup.
     */
    private List<Bankcard> bankcards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBankcards();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_llbankcards, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 初始化银行卡数据，末尾添加占位项
     */
    private void initBankcards() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<Bankcard> args = (List<Bankcard>) bundle.getSerializable("Bankcards");
            if (args != null) {
                // Copying into a new ArrayList means that appending the placeholder below does not
                // change the list held in the arguments bundle.
                bankcards = new ArrayList<>(args);
            }
        }
        // With no arguments or no "Bankcards" entry the list starts empty, so the screen still
        // shows the placeholder row.
        if (bankcards == null) {
            bankcards = new ArrayList<>();
        }

        // The id -1 is what getItemViewType and onItemClick test to tell the placeholder apart
        // from a real card.
        Bankcard bankcard = new Bankcard();
        bankcard.setId(-1L);
        bankcards.add(bankcard);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ((AddBankcardActivity) getActivity()).showSelectTitle();
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        View headView = getLayoutInflater(getArguments()).inflate(R.layout.head_list_llbankcards, null);
        // The header added here shifts every list position down by one, which onItemClick undoes
        // with getHeaderViewsCount.
        listView.addHeaderView(headView);

        adapter = new BankcardAdapter();
        listView.setAdapter(adapter);
    }

    class BankcardAdapter extends BaseAdapter {

        ViewHolder holder;
        EmptyHolder emptyHolder;

        @Override
        public int getCount() {
            return bankcards.size();
        }

        @Override
        public Object getItem(int i) {
            return getBankcard(i);
        }

        public Bankcard getBankcard(int i) {
            return bankcards.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView recycle a view only into a row of the same type, so the
            // tag cast in getView always finds the holder class it set.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Bankcard bankcard = getBankcard(position);
            // The placeholder gets type 1 and every real card gets type 0.
            return bankcard.getId() == -1 ? 1 : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int itemViewType = getItemViewType(i);
            if (itemViewType == 0) {
                if (view == null) {
                    view = getLayoutInflater(getArguments())
                            .inflate(R.layout.item_list_llbankcards0, null);
                    holder = new ViewHolder();
                    holder.logoView = (ImageView) view.findViewById(R.id.logoImage);
                    holder.nameView = (TextView) view.findViewById(R.id.nameText);
                    holder.limitView = (TextView) view.findViewById(R.id.limitText);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                Bankcard bankcard = getBankcard(i);
                // The row text is the bank name followed by the last four characters of the card
                // number in parentheses, so a number ending in 1234 shows as name(1234).
                holder.nameView.setText(String.format("%s(%s)",
                        bankcard.getBankName(), StringUtils.takeLast(bankcard.getCardNumber(), 4)));
                holder.limitView.setText(bankcard.getMaxPayInfo());
                BankIcons.loadBankIcon(getContext(), holder.logoView, bankcard.getBankCode());
            } else if (itemViewType == 1) {
                // The placeholder row only inflates a fixed layout. EmptyHolder just marks the
                // recycled view, and no card data is bound to it.
                if (view == null) {
                    view = getLayoutInflater(getArguments())
                            .inflate(R.layout.item_list_llbankcards1, null);
                    emptyHolder = new EmptyHolder();
                    view.setTag(emptyHolder);
                } else {
                    emptyHolder = (EmptyHolder) view.getTag();
                }
            }

            return view;
        }

        class ViewHolder {
            ImageView logoView;
            TextView nameView;
            TextView limitView;
        }

        class EmptyHolder {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With the single header, a tap on list position 1 maps to index 0. A tap on the header
        // gives -1 and is ignored, as is any position past the end of the list.
        int index = i - listView.getHeaderViewsCount();
        if (index < 0 || index >= bankcards.size()) {
            return;
        }

        Bankcard bankcard = bankcards.get(index);

        AddBankcardFragment fragment = new AddBankcardFragment();
        // The placeholder opens an empty add form. A real card is passed to the fragment
        // serialized under "Bankcard".
        if (bankcard.getId() == -1) {
            ((AddBankcardActivity) getActivity()).showFragment(fragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Bankcard", bankcard);
            fragment.setArguments(bundle);

            ((AddBankcardActivity) getActivity()).showFragment(fragment);
        }
    }
}
