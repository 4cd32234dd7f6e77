/*
 * Binds search results to rows, one per PlayerBean, showing avatar, name, age with a sex icon, the
 * player's app user ID and a badge, with no labels. getView inflates a row or reuses one and binds
 * it through the ViewHolder kept in the row's tag. The row root is itself clickable and carries
 * the accompany ID under a keyed tag, which onClick reads to open GoodsDetailActivity.
 */
package com.hello.octopus.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 商城搜索列表的数据适配
 */

public class SearchMallAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    /**
     * Must be non-null, because getCount calls size() on it.
     */
    List<PlayerBean> datas;

    public SearchMallAdapter(Activity activity, List<PlayerBean> banners) {
        this.activity = activity;
        this.datas = banners;
    }

    /**
     * getView creates one per inflated row and keeps it in the row's tag, so findViewById runs
     * only once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        SimpleDraweeView ivPic;// 头像
        TextView tvName;// 名称
        TextView tvAge;// 年龄
        TextView tvID;// ID
        ImageView ivVip;

        public ViewHolder(View itemView) {
            super(itemView);
            // Here mView is the row root, whose plain tag already holds this holder, so the
            // accompany ID has to go under a keyed tag.
            mView = itemView;
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.lg_commodity_pic);
            tvName = (TextView) itemView.findViewById(R.id.lg_commodity_name);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            // The tv_autograph view shows the ID line in this layout, and its resource id is also
            // used as the tag key.
            tvID = (TextView) itemView.findViewById(R.id.tv_autograph);
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }

        public void bindView(PlayerBean bean) {
            mView.setOnClickListener(SearchMallAdapter.this);
            // Keying the tag by R.id.tv_autograph leaves the ViewHolder stored with setTag(Object)
            // in getView untouched; onClick must read it back with the same key.
            mView.setTag(R.id.tv_autograph, bean.getAccompanyId());
            // For example, appUserId "123" shows "ID：123", while a null appUserId shows "ID：null"
            // through string concatenation.
            tvID.setText("ID：" + bean.getAppUserId());
            cornerImage(ivPic, bean.getHeadPic());
            String name = bean.getNickName();
            tvName.setText(name);
            String age = bean.getAge();
            String sex = bean.getSex();
            // Any value other than "1", including null, gets the woman icon; bounds are fixed at
            // 32×32 pixels because setCompoundDrawables uses them.
            if ("1".equals(sex)) {
                Drawable man = activity.getResources().getDrawable(R.drawable.icon_man);
                man.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(man, null, null, null);
            } else {
                Drawable woman = activity.getResources().getDrawable(R.drawable.icon_woman);
                woman.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(woman, null, null, null);
            }
            // Writing "" for an empty age keeps a recycled row from showing an earlier player's
            // age.
            if (!StringUtils.isEmpty(age)) {
                tvAge.setText(age);
            } else {
                tvAge.setText("");
            }
            String authen = bean.getAuthentication();
            // The badge is hidden for an empty value or "1" and visible otherwise; it is set both
            // ways because rows are recycled.
            if (StringUtils.isEmpty(authen) || "1".equals(authen))
                ivVip.setVisibility(View.GONE);
            else
                ivVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row's R.id.tv_autograph tag holds the accompany ID, which is passed to the detail screen
     * as the "bundle" extra.
     */
    @Override
    public void onClick(View v) {
        String accompanyId = v.getTag(R.id.tv_autograph).toString();// 陪伴ID
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("bundle", accompanyId);
        activity.startActivity(intent);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated once without a parent, and its holder is stored in the row's tag
            // for reuse.
            convertView = View.inflate(activity, R.layout.search_mall_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A reused row whose tag is not a ViewHolder is returned without being bound.
            if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        PlayerBean playerBean = datas.get(position);
        if (viewHolder != null)
            viewHolder.bindView(playerBean);
        return convertView;
    }

    private void cornerImage(SimpleDraweeView iv, String imageUrl) {
        if (StringUtils.isEmpty(imageUrl))
            imageUrl = "";
        // All four corners use the radius that RKDensityUtil.dpToPx returns for 8.
        int radiuPx = RKDensityUtil.dpToPx(activity, 8);
        RoundingParams roundingParams = new RoundingParams();
        //设置图片的四个圆角半径
        roundingParams.setCornersRadii(radiuPx, radiuPx, radiuPx, radiuPx);
        // A new hierarchy is built on every bind and replaces the view's current one.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(activity.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        //渐隐渐现的时间
        hierarchy.setFadeDuration(1000);
        //设置RoundingParams
        hierarchy.setRoundingParams(roundingParams);
        //设置图片的层级
        iv.setHierarchy(hierarchy);
        //加载图片的控制器
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl) // 路径
                .setTapToRetryEnabled(true) // 点击的时候是否可以重新加载图片
                .build();
        // This replaces any earlier image request on a recycled view.
        iv.setController(draweeController);
    }
}
