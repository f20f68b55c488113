// Stand-in for RongCloud IM kit's ExtendedUserInfo, not the real SDK.
package io.rong.imkit.userinfo.model;

import io.rong.imlib.model.UserInfo;

public class ExtendedUserInfo extends UserInfo {
    private ExtendedUserInfo(UserInfo info) {
        super(info.getUserId(), info.getName(), info.getPortraitUri());
    }

    public static ExtendedUserInfo obtain(UserInfo info) {
        return new ExtendedUserInfo(info);
    }
}
