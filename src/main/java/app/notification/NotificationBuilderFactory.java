/*
 * Creates platform notification builders bound to a caller-supplied channel id.
 */
package app.notification;

import android.content.Context;

public final class NotificationBuilderFactory {

    public static android.app.Notification.Builder createBuilder(Context context, String channelId) {
        // This channel-taking constructor requires Android API 26 or later.
        return new android.app.Notification.Builder(context, channelId);
    }
}
