/*
 * Shows a list of Tp items as cards in a RecyclerView and turns a tap on a card's buy view into
 * navigation. setTps replaces the contents of the inherited dataList and refreshes the list. The
 * base adapter then asks setViewHolder for a PackageHolder; its bindView looks up the child views
 * and bindData fills them from one Tp. A buy tap checks the static NotifyCenter.isLogin flag.
 * Signed-in users go to the event detail screen with the item's fields packed into a string map,
 * and everyone else goes to the login screen.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.hello.octopus.Info.activity.NetBarEventsDetailActivity;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.order.bean.Tp;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetbarDetailAdapter extends CommonRecyclerAdapter {
    List<Tp> tps;
    Activity activity;

    public NetbarDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears dataList before adding, so each call replaces the rows rather than appending to them.
     * The tps field keeps the caller's list itself, while dataList gets its own copy of the
     * element references. notifyDataSetChanged then redraws every row.
     */
    public void setTps(List<Tp> tps) {
        this.tps = tps;
        dataList.clear();
        dataList.addAll(tps);
        notifyDataSetChanged();
    }

    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets a PackageHolder built on the same item_food layout.
        return new PackageHolder(parent.getContext(), parent, R.layout.item_food);
    }

    class PackageHolder extends CommonHolder {
        ImageView iv_food;
        TextView tv_foodname, tv_fooddescrip, tv_price, tv_buy;
        TextView tv_original_price;

        Context context;

        public PackageHolder(Context context, ViewGroup root, int layoutRes) {
            super(context, root, layoutRes);
            this.context = context;
        }

        @Override
        public void bindView() {
            iv_food = (ImageView) itemView.findViewById(R.id.img_food);
            tv_foodname = (TextView) itemView.findViewById(R.id.tv_food_name);
            tv_fooddescrip = (TextView) itemView.findViewById(R.id.tv_food_descripe);
            tv_price = (TextView) itemView.findViewById(R.id.tv_food_price);
            tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
            tv_original_price = (TextView) itemView.findViewById(R.id.tv_original_price);
        }

        @Override
        public void bindData(final Object o) {
            // The cast requires dataList to hold only Tp objects; anything else throws
            // ClassCastException here.
            final Tp bean = (Tp) o;
            tv_foodname.setText(bean.getTpName());
            ImageLoaderHelper.displayImage(iv_food, bean.getTpCover());
            // Prices are strings joined verbatim: a tpPrice of "25" shows as "25鱼豆", and an
            // origPrice of "30" shows as "门市价:30元".
            tv_price.setText(bean.getTpPrice()+"鱼豆");
            tv_fooddescrip.setText(bean.getTpDescrip());
            // setFlags replaces the whole flag set, so the paint keeps only strike-through and
            // anti-aliasing and the original price is drawn crossed out.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_original_price.setText("门市价:"+bean.getOrigPrice()+"元");
            // A new listener is set on each bind so it captures this bind's bean; otherwise a
            // recycled holder would open the item it showed before.
            tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NotifyCenter.isLogin) {
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put(NetBarEventsDetailActivity.TPCOVER, bean.getTpCover());
                        parameter.put(NetBarEventsDetailActivity.BARADDRESS, bean.getBarAddress());
                        parameter.put(NetBarEventsDetailActivity.BARCOORDINATE, bean.getBarCoordinate());
                        parameter.put(NetBarEventsDetailActivity.BARID, bean.getBarId());
                        parameter.put(NetBarEventsDetailActivity.BARNAME, bean.getBarName());
                        parameter.put(NetBarEventsDetailActivity.TPDESCRIP, bean.getTpDescrip());
                        parameter.put(NetBarEventsDetailActivity.TPPRICE, bean.getTpPrice());
                        parameter.put(NetBarEventsDetailActivity.TPTIME, bean.getTpTime());
                        parameter.put(NetBarEventsDetailActivity.TPTITLE, bean.getTpTitle());
                        parameter.put(NetBarEventsDetailActivity.TPID, bean.getTpId());
                        parameter.put(NetBarEventsDetailActivity.BARTEL, bean.getBarTel());
                        // TYPE is fixed to "1" for every item launched from this list.
                        parameter.put(NetBarEventsDetailActivity.TYPE, "1");
                        parameter.put(NetBarEventsDetailActivity.ORIGPRICE,bean.getOrigPrice());
                        ActivityRouter.startNetBarEventDetailActivity(activity, parameter);
                        // The analytics event is recorded only on the signed-in path, after the
                        // detail screen is requested.
                        MobclickAgent.onEvent(activity, "COMBOLIST_TOUCHDETAIL");

                    } else {
                        ActivityRouter.startLoginActivity(activity);
                    }

                }
            });
        }
    }
}
