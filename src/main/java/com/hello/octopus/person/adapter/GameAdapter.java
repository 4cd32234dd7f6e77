/*
 * Shows a list of FilterGame entries in rows built from item_other_game, and reuses each row
 * through a Holder kept in the view's tag. The public flag isOther is shared by every row and sets
 * the display mode. When it is true, each game shows its bright picture. When it is false, a game
 * with an empty isHave shows its dark picture, any other game shows its bright picture plus the
 * tv_kuangkuang view, and the name gets a white background.
 */
package com.hello.octopus.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.person.bean.FilterGame;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

/**
 * Class: 游戏adapter
 */
public class GameAdapter extends CustomBaseAdapter<FilterGame> {

    //default true
    public  boolean isOther = true;


    public GameAdapter(Context context, List<FilterGame> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        @SuppressWarnings("ConstantConditions")
        Holder holder;
        FilterGame game;
        // The first call for a row inflates it and stores a new Holder in its tag, and later calls
        // with a recycled row read the Holder back, so findViewById runs only once per row.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_other_game, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        game = list.get(position);
        // 默认设置
        holder.img_game.setImageResource(R.drawable.img_default);
        // Recycled rows keep whatever the previous position set, so the picture is reset to the
        // default and tv_kuangkuang is hidden before the current game's mode is applied.
        holder.tv_kuangkuang.setVisibility(View.GONE);
        if(isOther) {

            ImageLoaderHelper.displayNetBarImage(holder.img_game, game.getGamePic_Bright());
        }else{
            // An empty isHave selects the dark picture without the tv_kuangkuang view, and any
            // other value selects the bright picture with it shown.
            if(StringUtils.isEmpty(game.isHave)){
                ImageLoaderHelper.displayNetBarImage(holder.img_game, game.getGamePic_Dark());
            }else {
                ImageLoaderHelper.displayNetBarImage(holder.img_game, game.getGamePic_Bright());
                holder.tv_kuangkuang.setVisibility(View.VISIBLE);

            }
            holder.tv_name.setBackgroundColor(Color.WHITE);
        }

        // The name is set in both modes, after the picture branch.
        holder.tv_name.setText(game.getGameName());
        return convertView;
    }

    class Holder {
        ImageView img_game;
        TextView tv_name;
        TextView tv_kuangkuang;


        public Holder(View view) {
            img_game = (ImageView) view.findViewById(R.id.img_game);
            tv_name = (TextView) view.findViewById(R.id.name);
            tv_kuangkuang = (TextView) view.findViewById(R.id.tv_kuangkuang);
        }
    }


}
