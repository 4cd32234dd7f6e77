/*
 * Lists service categories as rows with a name and a checkbox, each backed by a
 * ServiceCategoryViewBean whose isCheck field stores the choice. Tapping a checkbox writes its new
 * state into the bean at the tagged position and redraws the list. getData therefore returns the
 * same list with the current selections for the caller to read.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.ServiceCategoryViewBean;

import java.util.List;

public class LineAdapter extends RecyclerView.Adapter<LineAdapter.ViewHolder> {


    Activity                      activity;
    List<ServiceCategoryViewBean> datas;

    public LineAdapter(Activity activity, List<ServiceCategoryViewBean> banners) {
        this.activity = activity;
        this.datas = banners;
    }

    public List<ServiceCategoryViewBean> getData() {
        return datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the width and height attributes on the layout's root are not
        // applied from the XML.
        View view = View.inflate(activity, R.layout.fragment_line_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(datas.get(position),position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        CheckBox cbChoose;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_line_name);
            cbChoose = (CheckBox) itemView.findViewById(R.id.cb_choose);
        }

        public void bindView(ServiceCategoryViewBean bean,int position) {
            tvName.setText(bean.getServiceCategoryName());
            // The checked state is restored from the bean on every bind, because a recycled
            // checkbox would otherwise keep the previous row's tick.
            cbChoose.setChecked(bean.isCheck);
            cbChoose.setOnClickListener(new CbOnCheckedChangeListener());
            // The position tag tells the shared listener which bean to update.
            cbChoose.setTag(position);
        }
    }

    class CbOnCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //监听position
            Object tag = v.getTag();
            CompoundButton buttonView = (CompoundButton) v;
            // Only the tapped bean changes, so several categories can be checked at once.
            if(tag != null && tag instanceof Integer){
                Integer position = (Integer) tag;
                ServiceCategoryViewBean bean = datas.get(position);
                bean.isCheck = buttonView.isChecked();
                datas.remove(bean);
                datas.add(position,bean);
                // Rebinding every row applies isCheck again to each visible checkbox.
                notifyDataSetChanged();
            }
        }
    }
}
