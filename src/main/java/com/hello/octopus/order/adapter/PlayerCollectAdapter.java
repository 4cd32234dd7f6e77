/*
 * Renders PlayerBean entries as cards with a rounded avatar, a name, an age and a row of label
 * tags. The adapter reads the list given to its constructor directly, so changes the caller makes
 * to that list show only after a notify call. The adapter itself is the one click listener for
 * every row. bindView stores the row's accompanyId as the view tag, and onClick reads that tag
 * back and starts GoodsDetailActivity with it under the "bundle" extra.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hello.octopus.R;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.order.bean.PlayerBean;
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.RKDensityUtil;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.FlowLayout;

import java.util.List;

public class PlayerCollectAdapter extends RecyclerView.Adapter<PlayerCollectAdapter.ViewHolder> implements View.OnClickListener {


    Activity activity;
    List<PlayerBean> datas;

    public PlayerCollectAdapter(Activity activty, List<PlayerBean> banners) {


        this.activity = activty;
        this.datas = banners;


    }


    @Override
    public PlayerCollectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's own layout_ parameters are not
        // resolved against the RecyclerView.
        View view = View.inflate(activity, R.layout.fragment_mine_collect_player, null);

        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlayerCollectAdapter.ViewHolder holder, final int position) {
        holder.bindView(datas.get(position));
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onClick(View v) {
        // The tag was set in ViewHolder.bindView, so it is the accompanyId of the row that was
        // tapped.
        String accompanyId = v.getTag().toString();
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("bundle", accompanyId);
        activity.startActivity(intent);
    }


    class ViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView ivPic;
        TextView tvName;
        TextView tvAge;
        FlowLayout flLabelContent;
        View mView;


        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.lg_commodity_pic);
            tvName = (TextView) itemView.findViewById(R.id.lg_commodity_name);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            flLabelContent = (FlowLayout) itemView.findViewById(R.id.fl_label_content);
        }

        public void bindView(PlayerBean bean) {


            // Listener and tag are set again on each bind because a recycled view would otherwise
            // keep the previous player's id.
            mView.setOnClickListener(PlayerCollectAdapter.this);
            mView.setTag(bean.getAccompanyId());
            cornerImage(ivPic, bean.getHeadpic());

            String name = bean.getNickName();
            tvName.setText(name);
            String age = bean.getAge();

            // Clearing the text when the age is empty stops a recycled row from showing the last
            // player's age.
            if (!StringUtils.isEmpty(age)) {
                tvAge.setText(age);
            } else {
                tvAge.setText("");
            }

            bindLabels(bean.getLabels());
        }


        public void bindLabels(String strLabel) {

            // Both branches remove the old views first, so tags from a recycled row never pile up.
            // For "a,b" the split gives two entries and two tag views are added; a trailing comma
            // as in "a,b," still gives two, because split drops trailing empty strings.
            if (StringUtils.isEmpty(strLabel)) {
                flLabelContent.removeAllViews();
            } else {
                String[] labels = strLabel.split(",");
                LabelUtils labelUtils = new LabelUtils(activity);
                flLabelContent.removeAllViews();
                for (int i = 0; i < labels.length; i++) {
                    TextView textView = labelUtils.obtainRandomLabel(labels[i]);
                    flLabelContent.addView(textView);
                }
            }


        }

    }


    private void cornerImage(SimpleDraweeView iv, String imageUrl) {


        imageUrl = StringUtils.isEmpty(imageUrl) ? "" : imageUrl;
        // 6 dp is converted to pixels for the current screen density and used for all four
        // corners.
        int radiuPx = RKDensityUtil.dpToPx(activity, 6);

        RoundingParams roundingParams = new RoundingParams();

        roundingParams.setCornersRadii(radiuPx, radiuPx, radiuPx, radiuPx);

        // A fresh hierarchy is built on every bind, so each image fades in over 1000 ms with
        // rounded corners whatever state the previous row left.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(activity.getResources());

        GenericDraweeHierarchy hierarchy = builder.build();

        hierarchy.setFadeDuration(1000);

        hierarchy.setRoundingParams(roundingParams);

        iv.setHierarchy(hierarchy);

        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUrl) // 设置uri
                .setTapToRetryEnabled(true).build();

        iv.setController(controller);

    }
}
