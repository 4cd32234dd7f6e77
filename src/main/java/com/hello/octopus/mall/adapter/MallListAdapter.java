/*
 * Fills a list with one row per PlayerBean from the caller's list, showing avatar, name, age with
 * a sex icon, signature text, a badge and up to three labels. getView inflates a row or reuses
 * one, finds its ViewHolder in the row's tag, and binds the PlayerBean at that position. During
 * binding the accompany ID is stored on a clickable child view, and onClick reads it back to open
 * GoodsDetailActivity. The adapter reads the caller's list directly, so the count and the rows
 * follow whatever the list holds when they are asked for.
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
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.RKDensityUtil;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.FlowLayout;

import java.util.List;

/**
 * 商城界面列表的数据适配
 */

public class MallListAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    /**
     * Must be non-null, because getCount calls size() on it.
     */
    List<PlayerBean> datas;

    public MallListAdapter(Activity activity, List<PlayerBean> banners) {
        this.activity = activity;
        this.datas = banners;
    }

    /**
     * getView creates one per inflated row and keeps it in the row's tag; the
     * RecyclerView.ViewHolder base constructor requires a non-null itemView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        SimpleDraweeView ivPic;// 头像
        TextView tvName;// 名称
        TextView tvAge;// 年龄
        FlowLayout flLabelContent;// 标签容器
        TextView tvAutograph;// 个性签名
        ImageView ivVip;

        public ViewHolder(View itemView) {
            super(itemView);
            // mView is the rl_contains_ll child rather than the row root, so its plain tag can
            // hold the accompany ID while the root's tag holds this holder.
            mView = itemView.findViewById(R.id.rl_contains_ll);
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.lg_commodity_pic);
            tvName = (TextView) itemView.findViewById(R.id.lg_commodity_name);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            flLabelContent = (FlowLayout) itemView.findViewById(R.id.fl_label_content);
            tvAutograph = (TextView) itemView.findViewById(R.id.tv_autograph);
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }

        public void bindView(PlayerBean bean) {
            // The listener and tag are set again on every bind because the row may be recycled
            // from another position.
            mView.setOnClickListener(MallListAdapter.this);
            mView.setTag(bean.getAccompanyId());
            tvAutograph.setText(bean.getAutograph());
            cornerImage(ivPic, bean.getHeadPic());
            String name = bean.getNickName();
            tvName.setText(name);
            String age = bean.getAge();
            String sex = bean.getSex();
            Drawable man, woman;
            // Any sex value other than "1", including null, gets the woman icon.
            if ("1".equals(sex)) {
                man = activity.getResources().getDrawable(R.drawable.icon_man);
                // setCompoundDrawables draws with the drawable's own bounds, so they are fixed to
                // a 32×32 pixel box first; with no bounds the icon would not appear.
                man.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(man, null, null, null);
            } else {
                woman = activity.getResources().getDrawable(R.drawable.icon_woman);
                woman.setBounds(0, 0, 32, 32);
                tvAge.setCompoundDrawables(woman, null, null, null);
            }
            // An empty age still writes "" so that a recycled row does not keep the previous
            // player's age.
            if (!StringUtils.isEmpty(age)) {
                tvAge.setText(age);
            } else {
                tvAge.setText("");
            }
            String authen = bean.getAuthentication();
            // The badge is hidden when authentication is empty or "1" and shown for any other
            // value; both branches are needed because rows are recycled.
            if (StringUtils.isEmpty(authen) || "1".equals(authen))
                ivVip.setVisibility(View.GONE);
            else
                ivVip.setVisibility(View.VISIBLE);
            bindLabels(bean.getLabels());
        }

        public void bindLabels(String strLabel) {
            // Clearing on empty input stops labels from a recycled row from staying on screen.
            if (StringUtils.isEmpty(strLabel)) {
                flLabelContent.removeAllViews();
            } else {
                String[] labels = strLabel.split(",");
                LabelUtils labelUtils = new LabelUtils(activity);
                flLabelContent.removeAllViews();
                // At most three labels are shown: for example, "a,b,c,d" adds a, b and c, each as
                // a TextView built by LabelUtils.obtainRandomLabel2.
                for (int i = 0; i < labels.length && i < 3; i++) {
                    TextView textView = labelUtils.obtainRandomLabel2(labels[i]);
                    flLabelContent.addView(textView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // bindView set this tag to the accompany ID, and it is sent as the "bundle" extra.
        String accompanyId = v.getTag().toString();// 陪伴ID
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
        // The row ID is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is created once and stored in
            // the row's tag for reuse.
            convertView = View.inflate(activity, R.layout.fragment_mall_list_player_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            Object obj = convertView.getTag();
            // A reused row whose tag is not a ViewHolder is returned without being bound.
            if (obj != null && obj instanceof ViewHolder) {
                viewHolder = (ViewHolder) obj;
            }
        }
        PlayerBean playerBean = datas.get(position);
        if (viewHolder != null) {
            viewHolder.bindView(playerBean);
            viewHolder.bindLabels(playerBean.getLabels());
        }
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
        // A new hierarchy is built on every bind and replaces the one the view already has.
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
        // The new controller replaces any earlier image request on a recycled view.
        iv.setController(draweeController);
    }
}
