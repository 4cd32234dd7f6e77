package com.hello.octopus.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.utils.PlayerHttpUtils;
import com.hello.octopus.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

/**
 * 会话界面点击事件的监听
 */

public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
    /**
     * 当点击用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Always opens the user's detail page and returns true, so the default portrait handling
        // never runs. userInfo must be non-null.
        gotoDetail(context, userInfo.getUserId(), userInfo.getName());

        return true;
    }

    private void gotoDetail(Context context, String userId, String name) {
        PlayerHttpUtils pt = new PlayerHttpUtils(null);
        pt.gotoDetail(context, userId, name);
    }

    /**
     * 当长按用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 当点击消息时执行。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only RichContentMessage clicks are consumed. Any other content returns false and falls
        // back to the default handling.
        boolean handled = false;
        if (message.getContent() instanceof RichContentMessage) {
            // The extra is checked first, so the comparisons below only run when it is non-empty.
            if (!StringUtils.isEmpty(((RichContentMessage) message.getContent()).getExtra())) {
                Log.e("122131231231", "onMessageClick: " + ((RichContentMessage) message.getContent()).getExtra());
                // Extra "1" means the url field carries the info id. Extra "2" means it carries
                // the bar id. The content field carries the article title or the bar name.
                if (((RichContentMessage) message.getContent()).getExtra().equals("1")) {
                    Intent intent = new Intent(view.getContext(), GamingInfoActivity.class);
                    intent.putExtra(GamingInfoActivity.INFO_ID, ((RichContentMessage) message.getContent()).getUrl());
                    intent.putExtra(GamingInfoActivity.INFO_TITLE, ((RichContentMessage) message.getContent()).getContent());
                    intent.putExtra(GamingInfoActivity.INFO_COVER, ((RichContentMessage) message.getContent()).getImgUrl());
                    view.getContext().startActivity(intent);
                } else if (((RichContentMessage) message.getContent()).getExtra().equals("2")) {
                    Intent intent = new Intent(view.getContext(), NetDetailActivity.class);
                    // These keys are literal strings, unlike the constant used in
                    // CustomizeMessageProvider. They must match what NetDetailActivity reads.
                    intent.putExtra("barId", ((RichContentMessage) message.getContent()).getUrl());
                    intent.putExtra("barName", ((RichContentMessage) message.getContent()).getContent());
                    view.getContext().startActivity(intent);
                }
            }
            // A rich message counts as handled even when its extra is empty or is neither "1" nor
            // "2". In that case nothing opens, and the default handling is still skipped.
            handled =  true;
        }



        return handled;
    }

    /**
     * 当点击链接消息时执行。
     *
     * @param context 上下文。
     * @param link    被点击的链接。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    /**
     * 当长按消息时执行。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被长按的消息的实体信息。
     * @return 如果用户自己处理了长按后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
