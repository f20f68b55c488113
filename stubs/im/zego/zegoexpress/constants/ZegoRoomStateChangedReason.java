// Stand-in for Zego Express's ZegoRoomStateChangedReason, not the real SDK.
package im.zego.zegoexpress.constants;

public enum ZegoRoomStateChangedReason {
    /**
     * The SDK also has login-failure, reconnect and kick-out reasons between these.
     */
    LOGINING(0), LOGINED(1), LOGOUT(7);

    private final int value;

    ZegoRoomStateChangedReason(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
