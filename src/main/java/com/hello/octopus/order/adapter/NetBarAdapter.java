/*
 * Lists bars in a BaseAdapter, using the same item_order row as CollectAdapter, and toggles each
 * bar's collected state in place. getView recycles rows through a tagged holder and fills them
 * from the bean. It sends button taps to makeCollect when NotifyCenter.isLogin is set, or to the
 * login screen otherwise. makeCollect posts the user and bar ids and, on success, flips the stored
 * isCollection so that later rebinds agree. isSearch decides whether a success also raises
 * NotifyCenter.isRefreshOrder.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.FlowLayout;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetBarAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<NetBean> netBeanArrayList;
    /**
     * The owner sets this when the adapter shows search results. Only then does a successful
     * toggle raise NotifyCenter.isRefreshOrder.
     */
    public boolean isSearch = false;

    public NetBarAdapter(Activity activity, ArrayList<NetBean> netBeanArrayList) {
        this.activity = activity;
        this.netBeanArrayList = netBeanArrayList;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero instead of throwing, so getItem and getView are not
        // asked for rows.
        return (null == netBeanArrayList || netBeanArrayList.size() == 0) ? 0 : netBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return netBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no view to recycle, item_order is inflated and each child is looked up once and
        // stored in the holder tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_order, null);
            holder = new ViewHolder();
            holder.view_first = convertView.findViewById(R.id.view_first);
            holder.img_collect = (ShineButton) convertView.findViewById(R.id.img_collect);
            holder.img_net = (ImageView) convertView.findViewById(R.id.img_net);
            holder.tv_net_distance = (TextView) convertView.findViewById(R.id.tv_net_distance);
            holder.tv_net_name = (TextView) convertView.findViewById(R.id.tv_net_name);
            holder.tv_net_loc = (TextView) convertView.findViewById(R.id.tv_net_loc);
            holder.tv_net_price = (TextView) convertView.findViewById(R.id.tv_net_price);
            holder.ll_lable_content = (FlowLayout) convertView.findViewById(R.id.ll_lable_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Here the divider view_first shows only on the first row. For example, position 0 shows
        // it and position 2 hides it.
        if (position == 0) {
            holder.view_first.setVisibility(View.VISIBLE);

        } else {
            holder.view_first.setVisibility(View.GONE);

        }


        final NetBean netBean = netBeanArrayList.get(position);
        // The placeholder is set and the button unchecked first, so a recycled row doesn't show
        // the previous bar's image or state.
        holder.img_net.setImageResource(R.drawable.img_default);
        holder.img_collect.setChecked(false);

        initLable(holder, netBean.getLabels());

        holder.tv_net_name.setText(netBean.getName());
        // getMishu must parse as a double. Exactly zero hides the distance, so "0" or "0.0" hides
        // it, while "350" shows the text from StringUtils.getDistance("350").
        if (Double.parseDouble(netBean.getMishu()) != 0) {
            holder.tv_net_distance.setVisibility(View.VISIBLE);
            holder.tv_net_distance.setText(StringUtils.getDistance(netBean.getMishu()));
        } else {
            holder.tv_net_distance.setVisibility(View.GONE);
        }
        holder.tv_net_loc.setText(netBean.getAddress());
        holder.tv_net_price.setText(netBean.getPrice());
        // Only the exact string "1" checks the button. Null or any other value leaves it
        // unchecked.
        if ("1".equals(netBean.getIsCollection())) {
            holder.img_collect.setChecked(true);
        } else {
            holder.img_collect.setChecked(false);
        }
        ImageLoaderHelper.displayNetBarImage(holder.img_net, netBean.getCover());
        // The anonymous listener needs a final copy of the holder to capture.
        final ViewHolder finalViewHolder = holder;
        holder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NotifyCenter.isLogin) {
                    makeCollect(finalViewHolder, position);
                } else {
                    // Without a login the button is forced unchecked and the login screen opens.
                    // No request is sent.
                    finalViewHolder.img_collect.setChecked(false);
                    ActivityRouter.startLoginActivity(activity);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        private View view_first;
        private ShineButton img_collect;
        private ImageView img_net;
        private TextView tv_net_name;
        private TextView tv_net_distance;
        private TextView tv_net_price;
        private TextView tv_net_loc;
        private FlowLayout ll_lable_content;
    }

    /**
     * Clears the old chips, then adds at most four, so six labels show only the first four.
     * Margins and padding are raw pixels, with a top margin of 5 and padding of 8 by 5.
     */
    public void initLable(ViewHolder holder, String lable) {
        holder.ll_lable_content.removeAllViews();

        List<String> lables = StringUtils.getLable(lable);
        if (lables.size() > 0) {
            int a = lables.size();
            if(a > 4){
                a = 4;
            }
            for (int i = 0; i < a; i++) {
                TextView textView = new TextView(activity);
                textView.setText(lables.get(i));
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setTextSize(10);
                textView.setTextColor(activity.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 5, 0, 0);
                textView.setPadding(8, 5, 8, 5);
                textView.setLayoutParams(params);
                holder.ll_lable_content.addView(textView);

            }
        }
    }

    /**
     * Sends the collect toggle for the bar at position. On code "0" it flips both the button and
     * the bean's isCollection, so a later rebind shows the same state. An empty, unparsable or
     * failed response leaves the bean unchanged and redraws the list, so the button goes back to
     * the stored state.
     */
    public void makeCollect(final ViewHolder viewHolder, final int position) {
        // No bean is captured. Each access reads netBeanArrayList at position, so the response
        // updates whatever bean is at that index when it arrives.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("barId", netBeanArrayList.get(position).getId());
        StringRequest request = new StringRequest(1, Url.collectionnetbar.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // getIsCollection must be non-null here. Any value other than "1" counts
                        // as not collected and becomes "1".
                        if (netBeanArrayList.get(position).getIsCollection().equals("1")) {
                            viewHolder.img_collect.setChecked(false);
                            netBeanArrayList.get(position).setIsCollection("0");
                        } else {
                            viewHolder.img_collect.setChecked(true);
                            netBeanArrayList.get(position).setIsCollection("1");
                        }
                        // The refresh flag is raised only for search results, and only after a
                        // successful toggle.
                        if (isSearch) {
                            NotifyCenter.isRefreshOrder = true;
                        }
                    }
                }
                // This runs for every non-failure response, success or not, so all rows rebind
                // from the stored isCollection values.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpError error) {
                notifyDataSetChanged();
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }
}
