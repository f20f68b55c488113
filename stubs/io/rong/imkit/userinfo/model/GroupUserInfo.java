// Stand-in for RongCloud IM kit's GroupUserInfo, not the real SDK: the app names the type only.
package io.rong.imkit.userinfo.model;

public class GroupUserInfo {
}
