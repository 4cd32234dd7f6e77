/*
 * Fills a list view with goods, one row per GoodsBean, showing a cover picture and a name. getView
 * reuses the recycled row when one is passed in and finds its two views through the GoodsCell
 * stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.hello.octopus.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mall.bean.GoodsBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.XCRoundRectImageView;

import java.util.List;

public class GoodsListViewAdapter extends BaseAdapter {
    private Activity activity;
    private List<GoodsBean> commoditysBeanList;

    public GoodsListViewAdapter(Activity activity, List<GoodsBean> goodsBean) {
        this.activity = activity;
        commoditysBeanList = goodsBean;
    }

    @Override
    public int getCount() {
        return commoditysBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return commoditysBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and not the goods themselves.
        return position;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        GoodsCell mGoodsCell;
        // A null convert view means there is no row to reuse: the row is inflated and its views
        // are cached in the tag.
        if (v == null) {
            mGoodsCell = new GoodsCell();
            v = View.inflate(activity, R.layout.item_goodscell, null);
            mGoodsCell.commmmodityPic = (XCRoundRectImageView) v.findViewById(R.id.lg_commodity_pic);
            mGoodsCell.commodityName = (TextView) v.findViewById(R.id.lg_commodity_name);
            v.setTag(mGoodsCell);
        } else {
            mGoodsCell = (GoodsCell) v.getTag();
        }

        // The row is bound on every call, whether it is new or reused, so every field is set
        // again.
        GoodsBean commoditysBean = (GoodsBean) commoditysBeanList.get(i);
        // With an empty cover path the picture is cleared, so a recycled row does not keep the
        // previous row's image.
        if (!StringUtils.isEmpty(commoditysBean.getCoCoverPic())) {
            ImageLoaderHelper.displayImage(mGoodsCell.commmmodityPic, commoditysBean.getCoCoverPic());
        } else {
            mGoodsCell.commmmodityPic.setImageDrawable(null);
        }
        mGoodsCell.commodityName.setText(commoditysBean.getCoName());
        return v;
    }

    /**
     * Holds the two child views of one row so that a reused row skips the view lookups.
     */
    class GoodsCell {
        XCRoundRectImageView commmmodityPic;
        TextView commodityName;
    }
}
