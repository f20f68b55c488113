// Stand-in for RongCloud push's PushNotificationMessage, not the real SDK.
package io.rong.push.notification;

public class PushNotificationMessage {
    /**
     * Always null here; the real one carries the push's data.
     */
    private String pushData;

    public String getPushData() {
        return pushData;
    }
}
