/*
 * Adapts a list of GgGame competitions to ListView rows, each showing a rounded cover, the title,
 * and either a time line or a status icon. Rows are recycled through a Holder kept in the view's
 * tag, so every bind sets or clears each view's content and visibility explicitly. The match time
 * and the state string together decide which of the time row and status icon is visible and what
 * it shows.
 */
package com.hello.octopus.Info.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.Info.bean.GgGame;
import com.hello.octopus.R;
import com.hello.octopus.mine.activity.SeatOrderDetailActivity;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.XCRoundRectImageView;

import java.util.List;

public class GamingCompetitionAdapter extends BaseAdapter{

    private Activity activity;
    private List<GgGame> games;
    public GamingCompetitionAdapter(Activity activity, List<GgGame> games){
        this.activity = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the adapter keeps the reference it was given and reads it on
        // every call.
        return games.size();
    }

    @Override
    public Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A new row inflates the layout and caches its child views once. A recycled row takes its
        // Holder back from the tag.
        if(view == null){
            holder = new Holder();
            view = View.inflate(activity, R.layout.item_competition, null);
            holder.img_competition = (XCRoundRectImageView) view.findViewById(R.id.img_competition);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_com_title);
            holder.ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // An empty cover URL clears the image so that a recycled row does not keep the previous
        // game's cover.
        GgGame game = games.get(i);
        //赛事封面
        if (!StringUtils.isEmpty(game.getGmCoverPicUrl()))
            ImageLoaderHelper.displayImage(holder.img_competition ,game.getGmCoverPicUrl());
        else
            holder.img_competition.setImageDrawable(null);

        holder.tv_title.setText(game.getGmTitle());
        // With no match time, the time row is hidden and the state shows as an icon. States "1",
        // "2" and "3" map to unstart, during and over. Any other value leaves the icon as it was;
        // no state hides it.
        if (StringUtils.isEmpty(game.getGmMatTime())){
            holder.ll_time.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(game.getGmState())){
                holder.iv_status.setVisibility(View.VISIBLE);
                if (game.getGmState().equals("1")){
                    holder.iv_status.setImageResource(R.drawable.unstart);
                }else  if (game.getGmState().equals("2")){
                    holder.iv_status.setImageResource(R.drawable.during);
                }else if (game.getGmState().equals("3")){
                    holder.iv_status.setImageResource(R.drawable.over);
                }
            }else {
                holder.iv_status.setVisibility(View.GONE);
            }
        }else {
            holder.iv_status.setVisibility(View.GONE);
            // With a match time, the icon is hidden and the state picks the text. State "1" shows
            // a countdown built from the match time by SeatOrderDetailActivity.getStrTime and then
            // StringUtils.formatFuture, "2" shows in progress, and "3" shows finished. Any other
            // non-empty state shows the row with whatever text the recycled row last held.
            if (!StringUtils.isEmpty(game.getGmState())){
                holder.ll_time.setVisibility(View.VISIBLE);
                if (game.getGmState().equals("1")){
                    holder.tv_time.setText("距离比赛开始:"+StringUtils.formatFuture(SeatOrderDetailActivity.getStrTime(game.getGmMatTime())));
                }else  if (game.getGmState().equals("2")){
                    holder.tv_time.setText("比赛进行中");
                }else if (game.getGmState().equals("3")){
                    holder.tv_time.setText("比赛已结束");
                }
            }else {
                holder.ll_time.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind.
     */
    class Holder {
        XCRoundRectImageView img_competition;
        TextView tv_title;
        LinearLayout ll_time;
        TextView tv_time;
        ImageView iv_status;
    }
}
