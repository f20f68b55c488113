// Stand-in for Zego Express's ZegoRemoteDeviceState, not the real SDK.
package im.zego.zegoexpress.constants;

public enum ZegoRemoteDeviceState {
    /**
     * Only OPEN here; the SDK defines many more device states.
     */
    OPEN(0);

    private final int value;

    ZegoRemoteDeviceState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
