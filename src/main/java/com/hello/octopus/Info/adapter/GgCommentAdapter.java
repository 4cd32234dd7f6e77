/*
 * Binds a list of comments to ListView rows that show the avatar, user name, verified badge,
 * content and display time. Each row's ViewHolder finds its child views once in its constructor
 * and travels in the row's tag. getView resets the delete label and the avatar placeholder before
 * filling a row, so a recycled row does not show the previous comment's state.
 */
package com.hello.octopus.Info.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.Info.bean.GgCommentResult;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

public class GgCommentAdapter extends BaseAdapter {

    public List<GgCommentResult.ResultBean.GCommentsBean> comments;
    public BaseActivity activity;
    public GgCommentAdapter(BaseActivity activity, List<GgCommentResult.ResultBean.GCommentsBean> list){
        this.activity = activity;
        this.comments = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. It is stored as passed in a public field, so the owner can
        // change it and then notify the adapter.
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GgCommentResult.ResultBean.GCommentsBean comment = comments.get(i);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_comment, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.img_message_user.setTag(comment.getGcUserId());
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_delete_message.setVisibility(View.GONE);
        // The launcher icon is shown first as a placeholder, so the previous comment's avatar does
        // not linger while this user's header image loads.
        viewHolder.img_message_user.setImageResource(R.drawable.ic_launcher);
        ImageLoaderHelper.displayHeaderImage(activity, true,comment.getGcUserId(), viewHolder.img_message_user, comment.getGcHeadPic());

        // The badge shows only when identity is exactly "1"; null or any other value hides it.
        if (comment.getIdentity()!=null &&comment.getIdentity().equals("1")){
            viewHolder.iv_withv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_withv.setVisibility(View.GONE);
        }

        viewHolder.tv_name.setText(comment.getGcUserName());
        viewHolder.tv_leave_content.setText(comment.getGcContent());
        if (NotifyCenter.isLogin && TextUtils.equals(NetBarConfig.getUser().getId(), comment.getGcUserId())) {
            viewHolder.tv_delete_message.setVisibility(View.GONE);
        } else {
            viewHolder.tv_delete_message.setVisibility(View.GONE);
        }

        // The raw create date is turned into display text by StringUtils.setShowTime.
        viewHolder.tv_leave_time.setText(StringUtils.setShowTime(comment.getGcCreateDate()));
        return view;
    }

    /**
     * Holds the child views of one comment row, found once when the row is inflated.
     */
    class ViewHolder{
        private RoundImageView img_message_user;
        private TextView tv_name;
        private TextView tv_leave_time;
        private TextView tv_leave_content;
        private TextView tv_delete_message;
        private ImageView iv_withv;
        public ViewHolder(View view){
            img_message_user= (RoundImageView) view.findViewById(R.id.img_message_user);
            tv_name= (TextView) view.findViewById(R.id.tv_name);
            tv_leave_time= (TextView) view.findViewById(R.id.tv_leave_time);
            tv_leave_content= (TextView) view.findViewById(R.id.tv_leave_content);
            tv_delete_message= (TextView)view.findViewById(R.id.tv_delete_message);
            iv_withv=(ImageView) view.findViewById(R.id.iv_withv);
        }
    }
}
