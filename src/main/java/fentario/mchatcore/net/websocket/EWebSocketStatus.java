/*
 * Numeric connection states with a lookup from their int codes.
 */
package fentario.mchatcore.net.websocket;

public enum  EWebSocketStatus {
    EIdle(0),
    EConnecting(1),
    EConnected(2);
    private final int value;
    EWebSocketStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads Enum's String valueOf. Any code other than 1 or 2 gives EIdle, so valueOf(7)
     * returns EIdle.
     */
    public static EWebSocketStatus valueOf(int value) {
        switch (value) {
            case 0:
                return EWebSocketStatus.EIdle;
            case 1:
                return EConnecting;
            case 2:
                return EConnected;
            default:
                break;
        }
        return EWebSocketStatus.EIdle;
    }
}
