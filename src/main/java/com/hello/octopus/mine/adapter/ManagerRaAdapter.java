/*
 * Shows a list of delivery addresses in a RecyclerView and turns row actions into events.
 * setAddressListData wraps each AddressBean in an AddressWrap with code 1 and fills the inherited
 * dataList. ChooseAddressHolder then binds each wrap and checks the box of the address marked "1"
 * as default. Tapping a row, deleting, or confirming a new default posts a new AddressWrap with
 * code 4, 3 or 2 on the EventBusManager instance for the listening screen. Only the default change
 * also reorders the list here.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.hello.octopus.R;
import com.hello.octopus.base.EventBusManager;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.AddressWrap;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ManagerRaAdapter extends CommonRecyclerAdapter<AddressWrap>{

    private static final String TAG = "ManagerRaAdapter";
    private Activity activity;
    private RecyclerView recyclerView;


    public ManagerRaAdapter(Activity activity,RecyclerView recyclerView){
        this.activity  =activity;
        this.recyclerView = recyclerView;
    }


    /**
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position, and each viewType passed to setViewHolder is a row index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Every view type gets the same item layout; viewType is not read.
     */
    @Override
    public CommonHolder<AddressWrap> setViewHolder(ViewGroup parent, int viewType) {
        return new ChooseAddressHolder(parent.getContext(),parent,R.layout.manager_ra_item);
    }



    /**
     * Holds one address row: bindView looks up the widgets once, and bindData fills them and sets
     * new listeners each time the row is bound.
     */
    private class ChooseAddressHolder extends CommonHolder{

        private TextView raName;
        private TextView raMobile;
        private TextView raAddress;
        private CheckBox checkBox;
        private TextView deleteBtn;
        private RelativeLayout rl_choose;
        private RelativeLayout rl_delete;
        private RelativeLayout rl_item;

        public ChooseAddressHolder(Context context, ViewGroup parent, int resource) {
            super(context, parent, resource);
        }

        @Override
        public void bindView() {
            raName         = (TextView) itemView.findViewById(R.id.take_delivery_name);
            raMobile       =  (TextView) itemView.findViewById(R.id.take_delivery_mobile);
            raAddress      =  (TextView) itemView.findViewById(R.id.take_delivery_address);
            checkBox       = (CheckBox) itemView.findViewById(R.id.ra_item_choose);
            deleteBtn      = (TextView) itemView.findViewById(R.id.manager_ra_delete);
            rl_choose      = (RelativeLayout) itemView.findViewById(R.id.rl_item_choose);
            rl_delete      = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            rl_item        = (RelativeLayout) itemView.findViewById(R.id.rl_item);

        }

        @Override
        public void bindData(Object data) {
            final AddressWrap addressWrap  = ( AddressWrap)data;
            raName.setText(addressWrap.getAddressBean().getRaName());
            raMobile.setText(addressWrap.getAddressBean().getRaMobile());
            // Area and street address share one line, separated by two spaces.
            raAddress.setText(addressWrap.getAddressBean().getRaAreaAddress() +"  "+addressWrap.getAddressBean().getRaAddress());

            // The default address's box can't be clicked, so the confirm dialog below only opens
            // for a non-default row.
            if("1".equals(addressWrap.getAddressBean().getRaIsDefault())){
                checkBox.setChecked(true);
                this.checkBox.setClickable(false);
            }else { //非默认地址
                checkBox.setChecked(false);
                this.checkBox.setClickable(true);
            }

            this.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, "SELECTADRESS_SELECTE");
                    EventBusManager.getInstance().post(new AddressWrap(4,addressWrap.getAddressBean()));
                }
            });
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showTwoChoiceDialog(activity, "设置默认地址", "确定将该地址设置为默认地址？", "取消", "确定",
                            new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    // Clicking the box toggles it to checked before this listener
                                    // runs; cancelling puts it back to unchecked, as a non-default
                                    // row showed before.
                                    checkBox.setChecked(false);
                                }
                            }, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    // The chosen wrap moves to the front and is the only one left
                                    // at "1". Example: with A (default), B and C, confirming B
                                    // gives B, A, C with A reset to "0". Removing B before the
                                    // loop means only the others are reset.
                                    dataList.remove(addressWrap);
                                    for (AddressWrap temp : dataList){
                                        temp.getAddressBean().setRaIsDefault("0");
                                    }
                                    addressWrap.getAddressBean().setRaIsDefault("1");
                                    dataList.add(0,addressWrap);
                                    notifyDataSetChanged();
                                   EventBusManager.getInstance().post(new AddressWrap(2,addressWrap.getAddressBean()));
                                }
                            });

                }
            });
            this.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusManager.getInstance().post(new AddressWrap(3,addressWrap.getAddressBean()));
                }
            });

        }

    }


    /**
     * Replaces the whole list, and temp must not be null since its size is read first. An empty
     * list just refreshes the view to show no rows.
     */
    public void setAddressListData (List<AddressBean> temp){
        dataList.clear();
        if (temp.size()==0){
            notifyDataSetChanged();
        }else {
            // A lone address is forced to be the default by setting "1" on the caller's own bean,
            // so its box shows checked and can't be clicked.
            if (temp.size()==1){
                /*强制默认已选*/
                temp.get(0).setRaIsDefault("1");
            }
            for (AddressBean tempAddress : temp) {
                dataList.add(new AddressWrap(1, tempAddress));// 地址列表
            }
            notifyDataSetChanged();
        }
    }


}
