// Stand-in for RongCloud push's PushType, not the real SDK.
package io.rong.push;

public enum PushType {
    /**
     * The real enum lists more vendors.
     */
    GOOGLE_FCM("FCM");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
