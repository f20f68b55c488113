// Stand-in for RongCloud IM's MessageContent, not the real SDK.
package io.rong.imlib.model;

/**
 * Lacks the real class's abstract encode().
 */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
