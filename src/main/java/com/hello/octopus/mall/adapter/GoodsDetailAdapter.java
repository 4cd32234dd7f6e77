/*
 * Backs a detail screen built from a list of GoodsAdapterBean rows. The row type from
 * getItemViewType picks the holder: type 0 gets the info block with name, age, a cover-image pager
 * and tag labels, and every other type gets a service row with its name, price and a confirm
 * button. Pressing confirm leads to toPay, which sends two analytics events. A logged-in user then
 * goes on to order confirmation with the player detail and the chosen service, and anyone else is
 * sent to login. setPlayerDetailBean must run before a confirm press, since toPay sends whatever
 * that method last stored.
 */
package com.hello.octopus.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.mall.CoverImgHelper;
import com.hello.octopus.mall.activity.ConfirmGoodsOrderActivity;
import com.hello.octopus.mall.bean.CoverImage;
import com.hello.octopus.mall.bean.GoodsAdapterBean;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.hello.octopus.mall.bean.ServiceCategory;
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter {

    private Handler handler = new Handler();
    /**
     * Set only through setPlayerDetailBean and null until then; toPay puts it into the order
     * intent.
     */
    private PlayerDetailBean mPlayerDetail;
    protected List<GoodsAdapterBean> mList;
    private Activity mContext;
    private String TAG = GoodsDetailAdapter.class.getSimpleName();

    public GoodsDetailAdapter(Activity context, List<GoodsAdapterBean> list) {
        mContext = context;
        mList = list;
        LogUtils.e(TAG + "->: " );
        LogUtils.d(TAG + "-->: ");
    }

    public void setPlayerDetailBean(PlayerDetailBean  pdb) {
        mPlayerDetail = pdb;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder ;
        LogUtils.e("onCreateViewHolder: " );
        // Type 0 gets the info layout, and every other type gets the service layout; this is the
        // same split onBindViewHolder uses, so its casts match.
        if(viewType == 0) {
            viewHolder = new GoodsInfoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.goods_detail_info,parent,false));
        } else {
            viewHolder = new GameViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.goods_detail_webview,parent,false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsAdapterBean  adapterBean = mList.get(position);
        // Row type 0 reads the player detail from getPdb, and every other type reads the service
        // category from getMsc.
        if(adapterBean.getType() == 0) {
            GoodsInfoHolder goodsHolder = (GoodsInfoHolder)holder;
            PlayerDetailBean bean = adapterBean.getPdb();
            goodsHolder.bindView(bean);
            goodsHolder.bindImageCover(bean.getAccompanyImages());
            goodsHolder.bindLabels(bean.getLabels());
        } else {
            GameViewHolder gameHolder = (GameViewHolder) holder;
            ServiceCategory sc = adapterBean.getMsc();
            gameHolder.bindView(sc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type drives both holder creation and binding.
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Both analytics events are sent before the login check, so they count taps by users who are
     * not logged in as well.
     */
    private void toPay(ServiceCategory sc) {
        MobclickAgent.onEvent(mContext, "GIRLDETAIL_ASK_TOUCH");
        MobclickAgent.onEvent(mContext, "GOODSDETAIL_PAYNOW");
        // The login state is read from the static NotifyCenter.isLogin flag at tap time.
        if (NotifyCenter.isLogin) {
            Intent intent = new Intent(mContext, ConfirmGoodsOrderActivity.class);
            intent.putExtra("mList", mPlayerDetail);
            intent.putExtra("serviceCategory", sc);
            mContext.startActivity(intent);
        } else {
            ActivityRouter.startLoginActivity(mContext);
        }
    }
    /**
     * Finds all its views once, in the constructor, and refills them through three separate bind
     * calls for each row.
     */
    private class GoodsInfoHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAge;
        private TextView tvImgIndex;
        private GFViewPager vpImgPager;
        private FlowLayout flLabelContent;
        private ImageView ivSendPrivateMessage;
        private CheckBox cb_favorite;

        public GoodsInfoHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvAge = (TextView)itemView.findViewById(R.id.tv_age);
            tvImgIndex = (TextView)itemView.findViewById(R.id.tv_img_index);
            vpImgPager = (GFViewPager)itemView.findViewById(R.id.vp_img_pager);
            flLabelContent = (FlowLayout)itemView.findViewById(R.id.fl_label_content);
            ivSendPrivateMessage = (ImageView)itemView.findViewById(R.id.iv_send_private_message);
            cb_favorite = (CheckBox)itemView.findViewById(R.id.cb_favorite);
        }

        /**
         * 显示陪伴的标签
         */
        public void bindLabels(String strLabel) {

            // An empty string returns before removeAllViews, so labels already in the layout stay
            // in place.
            if(StringUtils.isEmpty(strLabel)) {
                return;
            }
            flLabelContent.removeAllViews();
            // The string is split on commas and each piece becomes one label view, so "a,b,c" adds
            // three views.
            String[] labels = strLabel.split(",");
            LabelUtils labelUtils = new LabelUtils(mContext);
            for (int i = 0; i < labels.length; i++) {
                TextView textView = labelUtils.obtainRandomLabel(labels[i]);
                flLabelContent.addView(textView);
            }
        }

        /**
         * A new CoverImgHelper is built on every bind with a non-empty list, and it wires the
         * pager to the index text; a null or empty list leaves both as they were.
         */
        public void bindImageCover(List<CoverImage> imgList) {
            if(imgList != null && imgList.size() > 0) {
                CoverImgHelper mHelper = new CoverImgHelper(mContext, vpImgPager,tvImgIndex);
                mHelper.setImgUrl(imgList);
            }
        }

        /**
         * 页面数据绑定
         */
        public void bindView(PlayerDetailBean bean) {

            tvName.setText(bean.getNickName());
            String age = bean.getAge();
            // An empty age leaves the age view's previous text untouched.
            if(!StringUtils.isEmpty(age)) {
                tvAge.setText(age);
            }

        }
    }

    /**
     * Shows one service option and sends a confirm press to toPay.
     */
    private class GameViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGameName;
        private TextView tvGamePrice;
        private Button tv_confirm;
        public GameViewHolder(View itemView) {
            super(itemView);
            tvGameName = (TextView)itemView.findViewById(R.id.tv_game_name);
            tvGamePrice = (TextView)itemView.findViewById(R.id.tv_game_price);
            tv_confirm = (Button)itemView.findViewById(R.id.tv_confirm);
        }

        /**
         * 绑定数据
         */
        public void bindView(ServiceCategory sc) {
            tvGameName.setText(sc.getName());
            // The display text is built by StringUtils.obtainPrice from the price and the duration
            // unit together.
            String price = StringUtils.obtainPrice(sc.getPrice(),sc.getDurationUnit());
            tvGamePrice.setText(price);
            // The category is stored as the button's tag and read back on click, so the listener
            // uses whatever category the button holds at that moment.
            tv_confirm.setTag(sc);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    LogUtils.d("onClick.toPay:" + tag);
                    // The instanceof check is also false for a null tag, so a button without a
                    // category does nothing.
                    if(tag != null && tag instanceof ServiceCategory) {
                        ServiceCategory sc = (ServiceCategory)tag;
                        toPay(sc);
                    }
                }
            });
        }
    }

}
