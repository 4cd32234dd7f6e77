/*
 * Feeds a swipeable card stack with player entries and opens a detail screen when a card's content
 * area is tapped. Batches passed to addGoods are shuffled and appended to one shared list, which
 * the adapter built in initCardView reads for its count, items and bindings. When the panel shows
 * a card near the end of that list, the helper asks its SwitchEndListener for another page, and
 * the caller is then expected to add goods and call notifyDataSetChanged. initCardView must run
 * before notifyDataSetChanged, and a listener must be set before cards are shown, since both
 * fields are read directly.
 */
package com.hello.octopus.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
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
import com.stone.card.library.CardAdapter;
import com.stone.card.library.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardSlideHelper implements View.OnClickListener {
    /**
     * Single backing list for the adapter; addGoods and clearGoods change it in place, so the
     * adapter sees the new contents once notifyDataSetChanged is called.
     */
    private List<PlayerBean> mGoodsList = new ArrayList<>();
    private Context mContext;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;
    private SwitchEndListener mListener;
    private CardAdapter mCardAdapter;

    public CardSlideHelper(Context ctx) {
        this.mContext = ctx;
    }

    public void addGoods(List<PlayerBean> goodsList) {
        // Shuffles the caller's list in place and only within the new batch, so entries added
        // earlier keep their order.
        Collections.shuffle(goodsList);//打乱排序
        mGoodsList.addAll(goodsList);
    }
    public void clearGoods(){
        mGoodsList.clear();
    }

    public void setSwitchEndListener(SwitchEndListener listener) {
        mListener = listener;
    }

    /**
     * Works only after initCardView, because that is where mCardAdapter is created.
     */
    public void notifyDataSetChanged() {
        mCardAdapter.notifyDataSetChanged();
    }

    public void initCardView(CardSlidePanel slidePanel) {
        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                int size = mGoodsList.size();
                //判断是否快要显示完, 是则加载数据
                if (index + 4 >= size) {
                    // Needs setSwitchEndListener to have been called first.
                    mListener.nextPage();
                }
            }

            @Override
            public void onCardVanish(int index, int type) {
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);

        mCardAdapter = new CardAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_mall_cardview;
            }

            @Override
            public int getCount() {
                return mGoodsList.size();
            }

            @Override
            public void bindView(View view, int index) {
                // The holder is cached in the view's tag, so the findViewById lookups run once per
                // card view rather than on every bind.
                Object tag = view.getTag();
                ViewHolder viewHolder = null;
                if (null != tag) {
                    viewHolder = (ViewHolder) tag;
                } else {
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }

                // An index past the end of the list leaves the view showing whatever it was last
                // bound to.
                if (index < mGoodsList.size()) {
                    viewHolder.bindData(mGoodsList.get(index));
                }
            }

            @Override
            public Object getItem(int index) {
                // No bounds check here, so an index outside the list throws.
                return mGoodsList.get(index);
            }

            @Override
            public Rect obtainDraggableArea(View view) {
                View card_item_content = view.findViewById(R.id.card_item_content);
                View topLayout = view.findViewById(R.id.card_top_layout);

                // The drag area is the card bounds inset by the combined padding of the content
                // and top layouts; for example, left 0 with paddings 10 and 8 gives a left edge of
                // 18.
                int left = view.getLeft() + card_item_content.getPaddingLeft() + topLayout.getPaddingLeft();
                int right = view.getRight() - card_item_content.getPaddingRight() - topLayout.getPaddingRight();

                int top = view.getTop() + card_item_content.getPaddingTop() + topLayout.getPaddingTop();
                int bottom = view.getBottom() - card_item_content.getPaddingBottom() - topLayout.getPaddingBottom();
                return new Rect(left, top, right, bottom);
            }
        };

        slidePanel.setAdapter(mCardAdapter);
    }

    @Override
    public void onClick(View v) {

        // Each tap records two analytics events before the detail screen opens.
        MobclickAgent.onEvent(mContext, "ACCOMPANY_CARD_TOUCH");

        // The tag is the PlayerBean set in bindData, so this only works for views registered
        // there.
        PlayerBean itemData = (PlayerBean) v.getTag();
        String accompanyId = itemData.getAccompanyId();
        MobclickAgent.onEvent(mContext, "TOUCH_GOODS");
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);

        // The detail activity receives the accompany id under the "bundle" key.
        intent.putExtra("bundle", accompanyId);
        mContext.startActivity(intent);

    }

    /**
     * Callback through which the helper asks its owner to load the next page of cards.
     */
    interface SwitchEndListener {
        void nextPage();
    }

    class ViewHolder {
        SimpleDraweeView commmmodityPic;
        TextView commodityName;
        LinearLayout card_item_content;
        TextView tv_distance;// 距离
        TextView tv_age;// 年龄
        TextView tv_autograph;
        FlowLayout flLabelContent;
        public ViewHolder(View view) {
            commmmodityPic = (SimpleDraweeView) view.findViewById(R.id.lg_commodity_pic);
            commodityName = (TextView) view.findViewById(R.id.lg_commodity_name);
            card_item_content = (LinearLayout)view.findViewById(R.id.card_item_content);
            tv_distance = (TextView)view.findViewById(R.id.tv_distance);
            tv_age = (TextView)view.findViewById(R.id.tv_age);
            tv_autograph = (TextView)view.findViewById(R.id.tv_autograph);
            flLabelContent = (FlowLayout)view.findViewById(R.id.fl_label_content);
        }

        public void bindData(PlayerBean itemData) {
            cornerImage(commmmodityPic,itemData.getHeadPic());
            String name = itemData.getNickName();
            commodityName.setText(name);
            // Tags the clickable content with its bean so onClick can find which player was
            // tapped.
            card_item_content.setTag(itemData);
            card_item_content.setOnClickListener(CardSlideHelper.this);

            String age = itemData.getAge();
            String distance = itemData.getDistances();
            // Empty values clear the text, so a reused card view never keeps the previous player's
            // distance or age.
            if(!StringUtils.isEmpty(distance)){
                tv_distance.setText(StringUtils.getDistance(distance));
            }else{
                tv_distance.setText("");
            }

            if(!StringUtils.isEmpty(age)){
                tv_age.setText(age);
            }else{
                tv_age.setText("");
            }

            tv_autograph.setText(itemData.getAutograph());

            // 添加标签
            bindLabels(itemData.getLabels());
        }

        public void bindLabels(String strLabel) {
            if(StringUtils.isEmpty(strLabel)){
                flLabelContent.removeAllViews();
            }else{
                // Labels arrive as one comma-separated string, and each becomes its own TextView;
                // old labels are removed first so a reused card does not pile them up.
                String[] labels = strLabel.split(",");
                LabelUtils labelUtils = new LabelUtils(mContext);
                flLabelContent.removeAllViews();
                for(int i=0; i<labels.length; i++){
                    TextView textView = labelUtils.obtainRandomLabel(labels[i]);
                    flLabelContent.addView(textView);
                }
            }
        }

        /**
         * 加载顶部两角为圆角的图片
         *
         * @param iv
         *            使用simpledraweeview的图片展示控件
         * @param imageUrl
         *            图片的链接
         *
         */
        private void cornerImage(SimpleDraweeView iv, String imageUrl) {
            // A null or empty URL is replaced with an empty string before it is passed to setUri.
            if(StringUtils.isEmpty(imageUrl)){
                imageUrl = "";
            }
            // A 6 dp radius goes on the two top corners only; the bottom corners stay square.
            int cornerDimen = RKDensityUtil.dpToPx(mContext, 6);
            RoundingParams roundingParams= new RoundingParams();
            roundingParams.setCornersRadii(cornerDimen, cornerDimen, 0, 0);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
                    mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            // A new hierarchy with a 1000 ms fade-in is built on every bind.
            hierarchy.setFadeDuration(1000);
            hierarchy.setRoundingParams(roundingParams);
            iv.setHierarchy(hierarchy);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUrl).setTapToRetryEnabled(true).build();
            iv.setController(controller);
        }
    }
}
