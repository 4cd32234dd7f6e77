/*
 * Shows a list of bars in a RecyclerView, one item_order row per NetBean, and lets the user open a
 * bar or drop it from the list with the collect button. onBindViewHolder fills a row from the bean
 * at its position. It stores that bean as the row's tag for the shared onClick and wires the
 * button to makeCollect. makeCollect posts the user id and bar id to the collection URL. On a
 * success code it removes the bean from the list, raises NotifyCenter.isRefreshOrder and redraws.
 * The list given to the constructor is held by reference, so removals here also change the
 * caller's list.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.FlowLayout;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One adapter instance is the click listener for every row, and the row's tag tells it which bean
 * was tapped.
 */
public class CollectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Activity activity;
    /**
     * This is the backing list shared with the caller. getItemCount reads its size and makeCollect
     * removes from it, so it must not be null.
     */
    private ArrayList<NetBean> netBeanArrayList;

    public CollectAdapter(Activity activity, ArrayList<NetBean> netBeanArrayList) {
        this.activity = activity;
        this.netBeanArrayList = netBeanArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its XML root layout params are not applied
        // against the RecyclerView.
        View view = View.inflate(activity, R.layout.item_order, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The divider view_first is hidden only on the first row. For example, position 0 hides it
        // and position 3 shows it.
        if (position == 0) {
            viewHolder.view_first.setVisibility(View.GONE);

        } else {
            viewHolder.view_first.setVisibility(View.VISIBLE);
        }
        final NetBean netBean = netBeanArrayList.get(position);
        // onClick reads the bean from this tag, so the tag is set on every bind. Otherwise a
        // recycled row would open the bar it showed before.
        viewHolder.mView.setTag(netBean);
        viewHolder.mView.setOnClickListener(this);

        // The placeholder is set and the button unchecked first, so a recycled holder doesn't show
        // the previous bar's picture or state while the new image loads.
        viewHolder.img_net.setImageResource(R.drawable.img_default);
        viewHolder.img_collect.setChecked(false);

        initLable(viewHolder, netBean.getLabels());

        viewHolder.tv_net_name.setText(netBean.getName());
        viewHolder.tv_net_distance.setText(StringUtils.getDistance(netBean.getMishu()));
        viewHolder.tv_net_loc.setText(netBean.getAddress());
        viewHolder.tv_net_price.setText(netBean.getPrice());
        // Only the exact string "1" marks the bar as collected. Null or any other value leaves the
        // button unchecked.
        if ("1".equals(netBean.getIsCollection())) {
            viewHolder.img_collect.setChecked(true);
        } else {
            viewHolder.img_collect.setChecked(false);
        }
        ImageLoaderHelper.displayNetBarImage(viewHolder.img_net, netBean.getCover());
        // The listener captures this bind's position, and makeCollect looks the bean up again by
        // that index when tapped.
        viewHolder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCollect(viewHolder, position);
            }
        });
    }


    @Override
    public long getItemId(int i) {
        // The item id is just the position, so it changes for later rows whenever a bean is
        // removed.
        return i;
    }

    @Override
    public int getItemCount() {
        return netBeanArrayList.size();
    }

    /**
     * Replaces the holder's label chips with one TextView per entry from StringUtils.getLable,
     * with no cap on the count. removeAllViews runs first, so an empty result leaves no chips.
     * Margins and padding are in raw pixels, while the text size of 10 is in sp.
     */
    public void initLable(ViewHolder viewHolder, String lable) {
        viewHolder.ll_lable_content.removeAllViews();
        List<String> lables = StringUtils.getLable(lable);
        if (lables.size() > 0) {
            for (int i = 0; i < lables.size(); i++) {
                TextView textView = new TextView(activity);
                textView.setText(lables.get(i));
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setTextSize(10);
                textView.setTextColor(activity.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 0, 0, 0);
                textView.setPadding(5, 0, 5, 0);
                textView.setLayoutParams(params);
                viewHolder.ll_lable_content.addView(textView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only row roots get this listener in onBindViewHolder, so the tag here is the NetBean
        // stored during binding.
        NetBean netBean = (NetBean) v.getTag();
        Intent intent = new Intent(activity, NetDetailActivity.class);
        // NetDetailActivity receives the bar id and name under the keys barId and barName.
        intent.putExtra("barId", netBean.getId());
        intent.putExtra("barName", netBean.getName());
        activity.startActivity(intent);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding doesn't repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private View view_first;
        private ShineButton img_collect;
        private ImageView img_net;
        private TextView tv_net_name;
        private TextView tv_net_distance;
        private TextView tv_net_price;
        private TextView tv_net_loc;
        private FlowLayout ll_lable_content;

        public ViewHolder(View contentView) {
            super(contentView);
            mView = contentView;
            view_first = contentView.findViewById(R.id.view_first);
            img_collect = (ShineButton) contentView.findViewById(R.id.img_collect);
            img_net = (ImageView) contentView.findViewById(R.id.img_net);
            tv_net_distance = (TextView) contentView.findViewById(R.id.tv_net_distance);
            tv_net_name = (TextView) contentView.findViewById(R.id.tv_net_name);
            tv_net_loc = (TextView) contentView.findViewById(R.id.tv_net_loc);
            tv_net_price = (TextView) contentView.findViewById(R.id.tv_net_price);
            ll_lable_content = (FlowLayout) contentView.findViewById(R.id.ll_lable_content);
        }
    }


    public void makeCollect(final ViewHolder viewHolder, final int position) {
        // The bean is captured now, so the response removes this exact object even if positions
        // shift before it arrives.
        final NetBean netBean = netBeanArrayList.get(position);
        HashMap<String, String> parameter = new HashMap<>();
        // A current user from NetBarConfig.getUser() is required, since its id is read before the
        // request is built.
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("barId", netBean.getId());
        StringRequest request = new StringRequest(1, Url.collectionnetbar.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body, unparsable JSON or a code other than "0" changes nothing and
                // shows no message. Failures redraw the list and show a short message.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // Success removes the row instead of toggling it, then sets the shared
                        // NotifyCenter.isRefreshOrder flag before redrawing.
                        netBeanArrayList.remove(netBean);
                        NotifyCenter.isRefreshOrder = true;
                        notifyDataSetChanged();
                        ToastHelper.shortShow(activity, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Redrawing rebinds every row from the unchanged list, so each button is reset to
                // its bean's isCollection value.
                notifyDataSetChanged();
                ToastHelper.shortShow(activity, "网络不给力");
            }
        });
        // The parameters are attached before execute so they are sent with this request.
        request.setPostParameters(parameter);
        request.execute();
    }
}
