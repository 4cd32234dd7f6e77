/*
 * Shows a list of players, each row with a rounded head picture, a name, an age with a sex icon
 * and an optional VIP mark. The adapter itself is the click listener for every row. bindView
 * stores the player's accompany id as the row's tag, and onClick reads it back to open
 * GoodsDetailActivity for that player. Pictures load through Fresco, and cornerImage gives each
 * one a fresh rounded hierarchy and controller every time a row is bound.
 */
package com.hello.octopus.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hello.octopus.R;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.utils.RKDensityUtil;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class MallHeaderAdapter extends RecyclerView.Adapter<MallHeaderAdapter.ViewHolder>implements View.OnClickListener{
    List<PlayerBean> datas;
    Activity activity;

    public MallHeaderAdapter(Activity activity, List<PlayerBean> banners) {
        this.activity = activity;
        this.datas = banners;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent view.
        View view = View.inflate(activity, R.layout.fragment_mall_header_list_item,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PlayerBean bean = datas.get(position);
        holder.bindView(bean);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onClick(View v) {
        // The id comes from the tag that bindView set, and it is passed on as text in the "bundle"
        // extra.
        String accompanyId = v.getTag().toString();
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("bundle",accompanyId);
        activity.startActivity(intent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPic;
        TextView tvName;
        TextView tvAge;
        ImageView ivVip;
        View mView ;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ivPic = (SimpleDraweeView)itemView.findViewById(R.id.lg_commodity_pic);
            tvName = (TextView) itemView.findViewById(R.id.lg_commodity_name);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }

        /**
         * The listener and tag are set again on every bind, so a reused row opens the player it
         * currently shows.
         */
        public void bindView(PlayerBean bean) {
            mView.setOnClickListener(MallHeaderAdapter.this);
            mView.setTag(bean.getAccompanyId());

            cornerImage(ivPic,bean.getHeadPic());
            String name = bean.getNickName();
            tvName.setText(name);

            String age  = bean.getAge();
            String sex  = bean .getSex();
            // Sex "1" gets the man icon, and any other value, empty included, gets the woman icon.
            if("1".equals(sex)){
                Drawable drawable= activity.getResources().getDrawable(R.drawable.icon_man);
                // setCompoundDrawables draws only with bounds already set, so each icon is sized
                // to 32 by 32 pixels first.
                drawable.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(drawable, null , null , null);
            }else{
                Drawable drawable= activity.getResources().getDrawable(R.drawable.icon_woman);
                drawable.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(drawable, null , null , null);
            }
            // An empty age is written as "" so a reused row does not keep the age of the player it
            // showed before.
            if(!StringUtils.isEmpty(age)) {
                tvAge.setText(age);
            }else{
                tvAge.setText("");
            }

            String authen = bean.getAuthentication();
            // The VIP mark stays hidden when authentication is empty or "1", and shows for any
            // other value.
            if(StringUtils.isEmpty(authen) || "1".equals(authen)) {
                ivVip.setVisibility(View.GONE);
            }else{
                ivVip.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * A new hierarchy and controller are built on every call, so each bind replaces the view's
     * rounding, fade and image request.
     */
    private  void cornerImage(SimpleDraweeView iv, String imageUrl) {

        // An empty or missing URL is replaced by "" before it goes to setUri.
        if(StringUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        // The 4 dp radius is converted to pixels for the current screen and applied to all four
        // corners.
        int radiuPx =  RKDensityUtil.dpToPx(activity, 4.0F);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(radiuPx,radiuPx,radiuPx,radiuPx);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(activity.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        // A newly loaded image fades in over 1000 milliseconds.
        hierarchy.setFadeDuration(1000);
        hierarchy.setRoundingParams(roundingParams);
        iv.setHierarchy(hierarchy);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setTapToRetryEnabled(true)
                .build();
        iv.setController(controller);
    }

}
