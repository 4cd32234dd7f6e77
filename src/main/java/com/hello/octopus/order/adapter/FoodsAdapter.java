/*
 * Fills a BaseAdapter list with package offers, one item_food row per Tp, showing its cover, name,
 * description and price. Rows are recycled through the convertView pattern, with the holder kept
 * in the view's tag. The buy button builds a map of the offer's and bar's fields and opens the
 * event detail screen when NotifyCenter.isLogin is set. Otherwise it opens the login screen.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FoodsAdapter extends BaseAdapter {
    Activity activity;
    List<Tp> tps;

    public FoodsAdapter(Activity activity, List<Tp> tps) {
        this.activity = activity;
        this.tps = tps;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is returned directly.
        return tps.size();
    }

    @Override
    public Object getItem(int i) {
        return tps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so item_food is inflated and its
        // looked-up children are stored as the tag. A recycled view already carries its holder
        // there.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_food, null);
            holder.iv_food = (ImageView) view.findViewById(R.id.img_food);
            holder.tv_foodname = (TextView) view.findViewById(R.id.tv_food_name);
            holder.tv_fooddescrip = (TextView) view.findViewById(R.id.tv_food_descripe);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_food_price);
            holder.tv_buy = (TextView) view.findViewById(R.id.tv_buy);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Tp bean = tps.get(i);
        // Every field is set on each call, so a recycled row shows only this offer's data.
        holder.tv_foodname.setText(bean.getTpName());
        ImageLoaderHelper.displayImage(holder.iv_food, bean.getTpCover());
        // The price is shown with a fixed text suffix appended.
        holder.tv_price.setText(bean.getTpPrice() + "鱼豆");
        holder.tv_fooddescrip.setText(bean.getTpDescrip());
        // A new listener replaces the old one on each call, so it captures the offer at i for this
        // row.
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NotifyCenter.isLogin) {
                    // Each offer and bar field goes in under its key constant from
                    // NetBarEventsDetailActivity, plus TYPE set to "1". The whole map is then
                    // handed to ActivityRouter.
                    Map<String, String> parameter = new HashMap<String, String>();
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
                    parameter.put(NetBarEventsDetailActivity.ORIGPRICE, bean.getOrigPrice());
                    parameter.put(NetBarEventsDetailActivity.TYPE, "1");
                    ActivityRouter.startNetBarEventDetailActivity(activity, parameter);
                    // The analytics event is logged only for taps made while logged in.
                    MobclickAgent.onEvent(activity, "COMBOLIST_TOUCHDETAIL");
                } else {
                    ActivityRouter.startLoginActivity(activity);
                }
            }
        });
        return view;
    }

    /**
     * Holds the looked-up child views of one recycled row.
     */
    class ViewHolder {
        ImageView iv_food;
        TextView tv_foodname;
        TextView tv_fooddescrip;
        TextView tv_price;
        TextView tv_buy;
    }

}
