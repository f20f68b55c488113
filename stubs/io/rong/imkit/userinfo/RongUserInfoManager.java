// Stand-in for RongCloud IM kit's RongUserInfoManager, not the real SDK: the in-process service hosts each user's info as they set it.
package io.rong.imkit.userinfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private DataSourceType dataSourceType = DataSourceType.INFO_PROVIDER;
    private UserInfo currentUserInfo;

    public enum DataSourceType { INFO_PROVIDER, INFO_MANAGEMENT }

    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setDataSourceType(DataSourceType type) {
        // The type is only stored here and changes no lookup, while the kit switches where user
        // info comes from.
        dataSourceType = type;
    }

    public DataSourceType getDataSourceType() {
        return dataSourceType;
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        if (info == null || info.getUserId() == null) return;
        users.put(info.getUserId(), info);
        for (UserDataObserver o : observers) o.onUserUpdate(info);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public UserInfo getUserInfo(String userId) {
        // Only users who set their info are found here; the kit asks its user info provider for
        // unknown users.
        return userId == null ? null : users.get(userId);
    }

    /** The in-process service keeps no groups. */
    public Group getGroupInfo(String groupId) {
        return null;
    }

    public void addUserDataObserver(UserDataObserver observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }
}
