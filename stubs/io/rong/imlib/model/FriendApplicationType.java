// Stand-in for RongCloud IM's FriendApplicationType, not the real SDK: the app names the type only.
package io.rong.imlib.model;

public enum FriendApplicationType {
}
