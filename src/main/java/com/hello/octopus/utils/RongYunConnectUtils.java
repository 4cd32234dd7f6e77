package com.hello.octopus.utils;

import android.net.Uri;

import com.dream.base.BaseApplication;
import com.hello.octopus.App;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Static wrappers around RongIM for connecting, registering user, group and member info, logout
 * and the blacklist.
 */
public class RongYunConnectUtils {
    public static final String TAG = "RongYunConnectUtils";

    /**
     * 想融云服务器发送身份信息
     *
     * @param token
     */
    public static void connect(String token) {
        LogUtils.e("connect: "+" 准备调用token");
        // The process whose name equals the package name is the main one. Any other process of
        // this app skips connecting, so only the main process opens the connection.
        if (BaseApplication.getInstance().getApplicationInfo().packageName
                .equals(App.getCurProcessName(BaseApplication.getInstance().getApplicationContext()))) {

            LogUtils.e("connect: "+" 开始调用");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    LogUtils.d("Connection--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.d("Connection--onSuccess" + s);
                    // The chat identity uses getUserIdEn, the same kind of id passed as targetId
                    // in SUtils.sendMessage. NetBarConfig.getUser() must be non-null by the time
                    // the connection succeeds.
                    UserInfo userInfo = new UserInfo(NetBarConfig.getUser().getUserIdEn(), NetBarConfig.getUser().getNickName(), Uri.parse(NetBarConfig.getUser().getHeadPic()));
                    setUserInfo(userInfo);
                    // MainActivity may not exist yet, or may already be gone, when the callback
                    // arrives.
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.setCount();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.d("Connection--onError--code--" + errorCode);
                }
            });
        }
    }

    /**
     * 设置融云用户
     *
     * @param userInfo
     * @return
     */
    public static boolean setUserInfo(final UserInfo userInfo) {
        // Installs a provider that answers this userInfo's id with it, and other ids with null. The
        // result is true only if the provider was queried before refreshUserInfoCache returned.
        // Otherwise it is false even though registration happened.
        final boolean[] isSuccess = {false};
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                isSuccess[0] = true;
                return s != null && s.equals(userInfo.getUserId()) ? userInfo : null;
            }
        }, true);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        return isSuccess[0];
    }

    /**
     * 设置融云群组
     *
     * @param group
     * @return
     */
    public static boolean setGroupInfo(final Group group) {
        // Same pattern as setUserInfo. Only this group's id resolves to it, and the result
        // depends on a synchronous provider query.
        final boolean[] isSuccess = {false};
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                isSuccess[0] = true;
                return s != null && s.equals(group.getId()) ? group : null;
            }
        }, true);
        RongIM.getInstance().refreshGroupInfoCache(group);
        return isSuccess[0];
    }

    /**
     * 设置融云群用户信息
     *
     * @param groupUserInfo
     * @return
     */
    public static boolean setGroupUserInfo(final GroupUserInfo groupUserInfo) {
        // Every (group, user) pair resolves to this groupUserInfo. The result means the same as in
        // setUserInfo.
        final boolean[] isSuccess = {false};
        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(String s, String s1) {
                isSuccess[0] = true;
                return groupUserInfo;
            }

        }, true);
        RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        return isSuccess[0];
    }


    /**
     * 登出融云服务器
     *
     * @param id
     */
    public static void RongLogout(String id) {
        // 断开 与 融云 的连接
        RongIM.getInstance().disconnect();
        // 退出 与融云 的登录
        RongIM.getInstance().logout();

        // 删除单聊会话
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, id);
        // 删除群聊会话
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, id);
    }

    /**
     * 拉黑用户
     *
     * @param id
     */
    public static void RongAddBlack(String id) {
        // The null callback means the outcome is never reported.
        RongIM.getInstance().addToBlacklist(id, null);
    }

    /**
     * 取消拉黑用户
     *
     * @param id
     */
    public static void RongRemoveBlack(String id) {
        RongIM.getInstance().removeFromBlacklist(id, null);
    }
}
