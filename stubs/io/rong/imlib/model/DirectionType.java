// Stand-in for RongCloud IM's DirectionType, not the real SDK: the app names the type only.
package io.rong.imlib.model;

public enum DirectionType {
}
