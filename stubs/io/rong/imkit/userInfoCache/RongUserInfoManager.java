// IM SDK replacement (not available): the user/group info cache.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Replacement of the IM SDK's info cache: user, group and group-member infos keyed by id. The
 * refresh calls upsert; a missing id is asked of the app's provider, whose answer is kept (if
 * the provider was set to cache) only when it is about the id asked for.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<String, GroupUserInfo>();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;
    private boolean cacheUsers;
    private boolean cacheGroups;
    private boolean cacheGroupUsers;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        users.clear();
        groups.clear();
        groupUsers.clear();
        userInfoProvider = null;
        groupInfoProvider = null;
        groupUserInfoProvider = null;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        cacheUsers = cache;
    }

    public synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        cacheGroups = cache;
    }

    public synchronized void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider, boolean cache) {
        groupUserInfoProvider = provider;
        cacheGroupUsers = cache;
    }

    public synchronized void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
        }
    }

    public synchronized void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
        }
    }

    public synchronized void setGroupUserInfo(GroupUserInfo info) {
        if (info != null && info.getGroupId() != null && info.getUserId() != null) {
            groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
        }
    }

    /** The user's info, or null if neither the cache nor the provider knows the id. */
    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        synchronized (this) {
            if (userId == null || users.containsKey(userId)) {
                return userId == null ? null : users.get(userId);
            }
            provider = userInfoProvider;
        }
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info == null || !userId.equals(info.getUserId())) {
            return null;
        }
        if (cacheUsers) {
            setUserInfo(info);
        }
        return info;
    }

    /** The group's info, or null if neither the cache nor the provider knows the id. */
    public Group getGroupInfo(String groupId) {
        RongIM.GroupInfoProvider provider;
        synchronized (this) {
            if (groupId == null || groups.containsKey(groupId)) {
                return groupId == null ? null : groups.get(groupId);
            }
            provider = groupInfoProvider;
        }
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group == null || !groupId.equals(group.getId())) {
            return null;
        }
        if (cacheGroups) {
            setGroupInfo(group);
        }
        return group;
    }

    /** The user's nickname info in the group, or null if unknown. */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        RongIM.GroupUserInfoProvider provider;
        String k = groupId + "/" + userId;
        synchronized (this) {
            if (groupUsers.containsKey(k)) {
                return groupUsers.get(k);
            }
            provider = groupUserInfoProvider;
        }
        GroupUserInfo info = provider == null ? null : provider.getGroupUserInfo(groupId, userId);
        if (info == null || !k.equals(info.getGroupId() + "/" + info.getUserId())) {
            return null;
        }
        if (cacheGroupUsers) {
            setGroupUserInfo(info);
        }
        return info;
    }
}
