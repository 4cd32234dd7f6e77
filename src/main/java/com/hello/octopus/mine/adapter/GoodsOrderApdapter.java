/*
 * Shows a user's goods orders in a RecyclerView, one row per order, each wrapping a
 * GoodsListItemBean in a GoodsOrderWrap. setOrderDataList replaces the adapter's dataList and
 * redraws. Each GoodsOrderHolder looks up its views in bindView and fills them in bindData. Row
 * taps and the message, phone and confirm-receipt buttons do not act here: each posts a new
 * GoodsOrderWrap, carrying a numeric type and the order, on the EventBusManager bus for
 * subscribers to handle. A wrap flagged empty is drawn as a tall blank row sized from the
 * RecyclerView's current height.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;
import com.hello.octopus.R;
import com.hello.octopus.base.EventBusManager;
import com.hello.octopus.mine.GoodsListItemBean;
import com.hello.octopus.mine.bean.GoodsOrderWrap;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class GoodsOrderApdapter extends CommonRecyclerAdapter<GoodsOrderWrap> {

    private static final String TAG = "GoodsOrderApdapter";

    /**
     * Read only for its height when an empty row is sized.
     */
    private RecyclerView recyclerView;
    /**
     * Parent for the confirm-receipt dialog.
     */
    private Activity     activity;

    public GoodsOrderApdapter(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        return new GoodsOrderHolder(parent.getContext(), parent, R.layout.goods_order_item);
    }


    /**
     * Discards the current rows, wraps each order in input order, then redraws the whole list.
     * data must be non-null, and an empty list leaves the adapter with no rows.
     */
    public void setOrderDataList(List<GoodsListItemBean> data) {
        dataList.clear();
        if (data.size() != 0) {
            for (GoodsListItemBean order : data) {
                dataList.add(new GoodsOrderWrap(order));
            }
        }
        notifyDataSetChanged();
    }


    private void setEmptyData() {
        // Builds a row flagged empty, which bindData draws as a blank spacer instead of an order.
        GoodsOrderWrap orderWrap = new GoodsOrderWrap(true);
        dataList.add(orderWrap);
    }

    private class GoodsOrderHolder extends CommonHolder {


        private TextView goodsName;

        private TextView goodsPrice;

        private TextView goodsCount;

        private ImageView goodsPic;

        private TextView sendMessage;

        private TextView callPhone;

        private TextView confirmReceive;

        private View deviderView;

        private LinearLayout goodsOrderItem;

        private LinearLayout toolsLinearLayout;

        public GoodsOrderHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
        }

        @Override
        public void bindView() {

            goodsOrderItem = (LinearLayout) itemView.findViewById(R.id.goods_order_item);

            goodsPic = (ImageView) itemView.findViewById(R.id.goods_pic);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            goodsCount = (TextView) itemView.findViewById(R.id.goods_count);
            sendMessage = (TextView) itemView.findViewById(R.id.order_send_message);
            callPhone = (TextView) itemView.findViewById(R.id.order_call_phone);
            confirmReceive = (TextView) itemView.findViewById(R.id.order_confirm_receive);
            deviderView = itemView.findViewById(R.id.goods_order_item_devider);
            toolsLinearLayout = (LinearLayout) itemView.findViewById(R.id.goods_order_item_tools);

        }

        @Override
        public void bindData(Object data) {

            // The cast relies on dataList holding only GoodsOrderWrap items.
            final GoodsOrderWrap wrap = (GoodsOrderWrap) data;
            if (wrap.isEmpty()) {
                // The blank row's height is the list's height minus 200 dp minus another 20 px.
                // For example, a 1600 px list where 200 dp is 600 px gives 980 px.
                int height = recyclerView.getHeight() - ScreenUtils.dip2px(getContext(), 200) - 20;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                itemView.setLayoutParams(layoutParams);
            } else {
                // A non-empty wrap with no order is left unbound, so the holder keeps whatever it
                // showed before.
                if (wrap.getGoodsListItemBean() == null) return;
                // Resets the height to wrap-content, since this holder's params may still carry
                // the tall empty-row height.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);

                final GoodsListItemBean commoditysBean = wrap.getGoodsListItemBean();
                // The cover image is only loaded when a path is present; otherwise the ImageView
                // keeps its earlier or layout-default image.
                if (!StringUtils.isEmpty(commoditysBean.getCCoverPic())) {
                    ImageLoaderHelper.displayImage(goodsPic, commoditysBean.getCCoverPic());
                }
                goodsName.setText(commoditysBean.getCName());

                // Price and count show the raw bean values, the price with a fixed unit suffix and
                // the count with an "x" prefix, so a count of 2 becomes "x2".
                goodsPrice.setText(commoditysBean.getCPrice() + "鱼豆");
                goodsCount.setText("x" + commoditysBean.getcCount() );

                // Listeners are created again on every bind so that each one captures the current
                // order. The posted types are 4 for the row, 1 for message, 2 for phone and 3 for
                // confirm receipt.
                goodsOrderItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusManager.getInstance().post(new GoodsOrderWrap(4, commoditysBean));
                    }
                });

                sendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("onClick: 发消息");
                        EventBusManager.getInstance().post(new GoodsOrderWrap(1, commoditysBean));
                    }
                });

                callPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("onClick: 客服电话");
                        EventBusManager.getInstance().post(new GoodsOrderWrap(2, commoditysBean));
                    }
                });

                confirmReceive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The event is posted only from the DialogListener's handleMessage, never
                        // on the button click itself.
                        DialogHelper.showTwoChoiceDialog(activity, "确认收货", "确定要收货吗？",
                                "取消", "确定", null, new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        // Sets type 3 on the adapter's own wrap before posting a
                                        // separate wrap of that type.
                                        wrap.setType(3);
                                        EventBusManager.getInstance().post(new GoodsOrderWrap(3, commoditysBean));
                                    }
                                });
                    }
                });

                // The order state picks the action bar. "1" shows message and phone, "2" adds
                // confirm receipt, and any other value hides all actions, the divider and the
                // tools row. getOrderState must be non-null here.
                if (commoditysBean.getOrderState().equals("1")) {
                    sendMessage.setVisibility(View.VISIBLE);
                    callPhone.setVisibility(View.VISIBLE);
                    confirmReceive.setVisibility(View.GONE);
                    deviderView.setVisibility(View.VISIBLE);
                    toolsLinearLayout.setVisibility(View.VISIBLE);
                } else if (commoditysBean.getOrderState().equals("2")) {
                    // State "2" does not set the tools row's visibility, so the row keeps its
                    // layout default or the value from this holder's previous bind.
                    sendMessage.setVisibility(View.VISIBLE);
                    callPhone.setVisibility(View.VISIBLE);
                    confirmReceive.setVisibility(View.VISIBLE);
                    deviderView.setVisibility(View.VISIBLE);
                } else  {
                    sendMessage.setVisibility(View.GONE);
                    callPhone.setVisibility(View.GONE);
                    confirmReceive.setVisibility(View.GONE);
                    deviderView.setVisibility(View.GONE);
                    toolsLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
