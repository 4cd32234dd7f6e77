/*
 * Shows a list of delivery addresses and lets the user pick one. setAddressListData wraps each
 * AddressBean in an AddressWrap, replaces the inherited dataList and refreshes the list. Each row
 * shows the name, phone and address, and its check box is visible only while the bean's default
 * flag is "1". A click moves that flag to the clicked address and posts its wrapper on the shared
 * EventBusManager, so other screens learn of the choice.
 */
package com.hello.octopus.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.hello.octopus.R;
import com.hello.octopus.base.EventBusManager;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.AddressWrap;

import java.util.List;

public class ChooseRaAdapter  extends CommonRecyclerAdapter<AddressWrap> {

    private static final String TAG = ChooseRaAdapter.class.getSimpleName();
    private RecyclerView  recyclerView;
    public ChooseRaAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returning the position means every row has its own view type, so a holder is never reused
     * for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CommonHolder<AddressWrap> setViewHolder(ViewGroup parent, int viewType) {
        return new ChooseAddressHolder(parent.getContext(), parent, R.layout.choose_ra_item);
    }

    /**
     * The old entries are dropped first, so the list ends up holding only the new addresses; an
     * empty list leaves the adapter empty, and the refresh still runs.
     */
    public void setAddressListData(List<AddressBean> list) {
        dataList.clear();
        if (list.size() != 0) {
            for (AddressBean raInfo : list) {
                // Each address is wrapped with the fixed value 1.
                AddressWrap addressWrap = new AddressWrap(1, raInfo);
                dataList.add(addressWrap);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Looks up its four views in bindView and fills them in bindData.
     */
    private class ChooseAddressHolder extends CommonHolder {

        private TextView raName;
        private TextView raMobile;
        private TextView raAddress;
        private CheckBox checkBox;

        public ChooseAddressHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
        }

        @Override
        public void bindView() {
            raName = (TextView) itemView.findViewById(R.id.take_delivery_name);
            raMobile = (TextView) itemView.findViewById(R.id.take_delivery_mobile);
            raAddress = (TextView) itemView.findViewById(R.id.take_delivery_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.ra_item_choose);
        }

        @Override
        public void bindData(Object o) {
            final AddressWrap addressWrap = (AddressWrap) o;
            raName.setText(addressWrap.getAddressBean().getRaName());
            raMobile.setText(addressWrap.getAddressBean().getRaMobile());
            raAddress.setText(addressWrap.getAddressBean().getRaAddress());
            // The check box shows only the flag as it was at bind time; it changes again only when
            // the row is bound again.
            if ("1".equals(addressWrap.getAddressBean().getRaIsDefault())) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First every wrapper that is marked "1" is reset to "0", then the clicked one
                    // is marked, so after a click no other wrapper in dataList keeps the mark.
                    for (AddressWrap ccc : dataList) {
                        if ("1".equals(ccc.getAddressBean().getRaIsDefault())) {
                            ccc.getAddressBean().setRaIsDefault("0");
                        }
                    }
                    addressWrap.getAddressBean().setRaIsDefault("1");
                    // The wrapper is posted after its flag is set, so receivers see it already
                    // marked "1".
                    EventBusManager.getInstance().post(addressWrap);
                }
            });
        }
    }
}
