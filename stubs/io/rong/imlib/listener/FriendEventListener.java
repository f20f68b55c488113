// Stand-in for RongCloud IM's FriendEventListener, not the real SDK: IMCenter.friendAdded (called by the backend stand-in) fires onFriendAdd.
package io.rong.imlib.listener;

import java.util.List;
import java.util.Map;

import io.rong.imlib.model.DirectionType;
import io.rong.imlib.model.FriendApplicationStatus;
import io.rong.imlib.model.FriendApplicationType;

public interface FriendEventListener {
    void onFriendAdd(DirectionType direction, String friendId, String friendName, String friendSnsId, long proTime);

    void onFriendApplicationStatusChanged(String applyToken, FriendApplicationType type, FriendApplicationStatus status, DirectionType direction, long proTime, String userName);

    void onFriendCleared(long proTime);

    void onFriendDelete(DirectionType direction, List<String> friendIds, long proTime);

    void onFriendInfoChangedSync(String userName, String targetId, Map<String, String> infos, long proTime);
}
