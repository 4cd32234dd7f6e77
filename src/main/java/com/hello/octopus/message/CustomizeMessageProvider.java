/*
 * Renders CustomizeMessage items in the Rong IM conversation view and opens a detail screen when
 * one is tapped. newView inflates the bubble layout and caches its child views in a ViewHolder
 * stored as the view's tag. bindView reads that tag back, so it relies on views made by newView.
 * Taps are routed by the message's type string.
 */
package com.hello.octopus.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.R;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.utils.ImageLoaderHelper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 自定义的消息模版
 */
@ProviderTag(
        messageContent = CustomizeMessage.class,
        showProgress = true,
        showPortrait = true,
        centerInHorizontal = false)
public class CustomizeMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    private BaseActivity activity;

    @Override
    public View newView(Context context, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.de_customize_message_red_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) v.findViewById(R.id.textView1);
        holder.view = v.findViewById(R.id.rc_img);
        holder.imageView = (ImageView) v.findViewById(R.id.imageView1);
        holder.tv_descrip = (TextView) v.findViewById(R.id.textView2);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Outgoing messages get the sender background and all others get the receiver one. Setting
        // it in both branches keeps a reused view from showing the previous message's bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.view.setBackgroundResource(R.drawable.sender);
        } else {
            holder.view.setBackgroundResource(R.drawable.receiver);
        }

        Log.e("111111111111111", "bindView: "+content.getMessage() );
        // The same message text fills both the title and the description.
        holder.title.setText(content.getMessage());
        holder.tv_descrip.setText(content.getMessage());
        ImageLoaderHelper.displayImage(holder.imageView, content.getImg_url());
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // This returns null, so no summary text is supplied here for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
        //点击消息的响应，content为消息实体，根据content的type来区分跳转页面
        if (content.getType().equals("1")) {
            // For type "1", the detail id, message text and image url are passed as the info id,
            // title and cover.
            Intent intent = new Intent(view.getContext(), GamingInfoActivity.class);
            intent.putExtra(GamingInfoActivity.INFO_ID, content.getDetailId());
            intent.putExtra(GamingInfoActivity.INFO_TITLE, content.getMessage());
            intent.putExtra(GamingInfoActivity.INFO_COVER, content.getImg_url());
            view.getContext().startActivity(intent);
        } else if (content.getType().equals("2")) {
            // For type "2", only the detail id is passed, as the bar id; any other type does
            // nothing.
            Intent intent = new Intent(view.getContext(), NetDetailActivity.class);
            intent.putExtra(NetDetailActivity.BARID, content.getDetailId());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {

    }

    /**
     * Holds the cached child views of one inflated item, attached as its tag in newView.
     */
    class ViewHolder {
        TextView title;
        ImageView imageView;
        View view;
        TextView tv_descrip;
    }
}
