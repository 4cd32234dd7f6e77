/*
 * Adapts a list of game news items to ListView rows that show the title, a friendly create date,
 * the cover and a video marker. Tapping a row while logged in adds its id to readIds, greys the
 * title and opens GamingInfoActivity with the id, title and cover; tapping while logged out opens
 * login. Because rows are recycled, getView recolours every title from readIds and from the
 * colours saved at inflation. Read state therefore survives scrolling, but only for the life of
 * this adapter instance.
 */
package com.hello.octopus.Info.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.Info.bean.GginfoResult;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamingGameAdapter extends BaseAdapter {

    public boolean isSearch=false;
    private ArrayList<GginfoResult.ResultBean.GInfosBean> gginfoArrayList;
    private Activity activity;
    /** Ids of the items opened here, whose titles show greyed out as read. */
    private Set<String> readIds = new HashSet<>();

    public GamingGameAdapter(Activity activity, ArrayList<GginfoResult.ResultBean.GInfosBean> gginfoArrayList) {
        this.activity = activity;
        this.gginfoArrayList = gginfoArrayList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the adapter can be built before data
        // arrives. getItem has no such guard.
        if (gginfoArrayList == null || gginfoArrayList.size() == 0) {
            return 0;
        }
        return gginfoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return gginfoArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView = View.inflate(activity, R.layout.item_gameinfo, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_gaminginfo= (TextView) convertView.findViewById(R.id.tv_gameinfo);
            // Captured right after inflation, before any grey is applied, so that titles of unread
            // items in recycled rows can return to the layout's own colours.
            viewHolder.defaultTitleColors = viewHolder.tv_gaminginfo.getTextColors();
            viewHolder.tv_gamingtime= (TextView) convertView.findViewById(R.id.tv_gametime);
            viewHolder.iv_gaminggame = (ImageView) convertView.findViewById(R.id.iv_gameinfo);
            viewHolder.iv_info_video = (ImageView) convertView.findViewById(R.id.info_video);
            viewHolder.rl_item= (LinearLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final GginfoResult.ResultBean.GInfosBean gginfo = gginfoArrayList.get(position);
        viewHolder.tv_gaminginfo.setText(gginfo.getGTitle());
        // For example, with readIds = {"42"}, the row for id "42" is drawn in #BBBBBB and every
        // other row takes defaultTitleColors.
        viewHolder.tv_gaminginfo.setTextColor(readIds.contains(gginfo.getGId()) ? ColorStateList.valueOf(Color.parseColor("#BBBBBB")) : viewHolder.defaultTitleColors);
        String date = gginfo.getGCreateDate();
        if (!StringUtils.isEmpty(date)) {
            // The create date must be a numeric string, or parseLong throws NumberFormatException.
            // An empty date clears the row's date text.
            viewHolder.tv_gamingtime.setText(StringUtils.formatFriendly(Long.parseLong(date)));
        } else {
            viewHolder.tv_gamingtime.setText("");
        }
        ImageLoaderHelper.displayImage(viewHolder.iv_gaminggame,gginfo.getGCoverPicUrl());
        // Only the exact string "1" shows the video marker; null or any other value hides it.
        if (gginfo.getGIsConVideo()!=null &&gginfo.getGIsConVideo().equals("1")){
            viewHolder.iv_info_video.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_info_video.setVisibility(View.GONE);
        }
        // Copied to a final local so that the anonymous listener can capture it.
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is set on every bind, so it always acts on the item now shown at this
        // position, not on the item the recycled view first held.
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NotifyCenter.isLogin) {
                    // The id is marked read and the title greyed only on a logged-in tap. The
                    // colour is set directly on the row, so no notifyDataSetChanged is needed.
                    readIds.add(gginfo.getGId());
                    finalViewHolder.tv_gaminginfo.setTextColor(Color.parseColor("#BBBBBB"));
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put(GamingInfoActivity.INFO_ID, gginfo.getGId());
                    parameter.put(GamingInfoActivity.INFO_TITLE, gginfo.getGTitle());
                    parameter.put(GamingInfoActivity.INFO_COVER, gginfo.getGCoverPicUrl());
                    ActivityRouter.startGamingInfoActivity(activity, parameter);
                    MobclickAgent.onEvent(activity, "GAME_TOUCHINFORMATION");
                } else {
                    ActivityRouter.startLoginActivity(activity);
                }
            }
        });


        return convertView;
    }

    class ViewHolder{
        private ImageView iv_gaminggame,iv_info_video;
        private TextView tv_gaminginfo,tv_gamingtime;
        private View view_first;
        private LinearLayout rl_item;
        private ColorStateList defaultTitleColors;
    }
}
