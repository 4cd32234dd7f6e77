/*
 * Adapts a list of Acs events to ListView rows that show a rounded cover, the event title and the
 * net bar name, reusing each row's child views through a Holder stored in the view's tag.
 */
package com.hello.octopus.Info.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.Info.bean.Acs;
import com.hello.octopus.R;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.XCRoundRectImageView;

import java.util.List;

public class NetBarEventsAdapter extends BaseAdapter{

    Activity activity;
    List<Acs> acses;
    public NetBarEventsAdapter(Activity activity,List<Acs> acses){
        this.activity = activity;
        this.acses = acses;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the adapter keeps the reference it was given and reads it on
        // each call.
        return acses.size();
    }

    @Override
    public Object getItem(int i) {
        return acses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            holder = new Holder();
            view = View.inflate(activity, R.layout.item_netbarevents, null);
            holder.img_netbarevent = (XCRoundRectImageView) view.findViewById(R.id.img_netbarevents);
            holder.tv_netbarname = (TextView) view.findViewById(R.id.tv_barName);
            holder.tv_tptitle = (TextView) view.findViewById(R.id.tv_tpTitle);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // An empty cover URL clears the image, so a recycled row does not keep an earlier event's
        // cover.
        Acs acs = acses.get(i);
        //活动封面
        if (!StringUtils.isEmpty(acs.getTpActivityCover()))
            ImageLoaderHelper.displayImage(holder.img_netbarevent ,acs.getTpActivityCover());
        else
            holder.img_netbarevent.setImageDrawable(null);

        holder.tv_tptitle.setText(acs.getTpTitle());
        holder.tv_netbarname.setText(acs.getBarName());
        return view;
    }

    /**
     * Child views cached once per inflated row and reused on every later bind.
     */
    class Holder {
        XCRoundRectImageView img_netbarevent;
        TextView tv_netbarname;
        TextView tv_tptitle;

    }
}
