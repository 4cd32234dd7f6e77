package com.hello.octopus.message;

import android.view.View;

import com.dream.base.BaseFragment;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息: the entries to the system notices and the notification messages, each with a red dot
 * for unread news, over the chat conversation list. Logged out, the panel ll_unlogin covers it
 * all with a login button. MyReceiver and SettingActivity show and hide the dots and the panel.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    public View ll_unlogin;
    /** Red dot of the notification messages (friend requests and answers). */
    public View tv_message_read;
    /** Red dot of the system notices. */
    public View tv_notice_read;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViews(View root) {
        ll_unlogin = root.findViewById(R.id.ll_unlogin);
        tv_message_read = root.findViewById(R.id.tv_message_read);
        tv_notice_read = root.findViewById(R.id.tv_notice_read);
        root.findViewById(R.id.ll_system_notice).setOnClickListener(this);
        root.findViewById(R.id.ll_leave_message).setOnClickListener(this);
        root.findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        if (getChildFragmentManager().findFragmentById(R.id.fl_conversation_list) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_conversation_list, new ConversationListFragment()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Shows the login panel when nobody is logged in, and the red dots for the news that arrived
     * while the tab was away.
     */
    public void refresh() {
        if (ll_unlogin == null) {
            return;
        }
        boolean login = NotifyCenter.isLogin && NetBarConfig.isLogin();
        ll_unlogin.setVisibility(login ? View.GONE : View.VISIBLE);
        tv_notice_read.setVisibility(NotifyCenter.ishassystemnotice ? View.VISIBLE : View.GONE);
        tv_message_read.setVisibility(NotifyCenter.ishasfriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_system_notice:
                NotifyCenter.ishassystemnotice = false;
                tv_notice_read.setVisibility(View.GONE);
                ActivityRouter.startNoticeActivity(instance);
                break;
            case R.id.ll_leave_message:
                NotifyCenter.ishasfriend = false;
                tv_message_read.setVisibility(View.GONE);
                ActivityRouter.startLeaveMessageActivity(instance);
                break;
            case R.id.tv_login:
                ActivityRouter.startLoginActivity(instance);
                break;
        }
    }
}
