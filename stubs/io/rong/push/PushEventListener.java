// Stand-in for RongCloud push's PushEventListener, not the real SDK: the in-process service sends no pushes, so nothing fires these.
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.PushNotificationMessage;

public interface PushEventListener {
    boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    void onTokenReceived(PushType pushType, String token);

    void onThirdPartyPushState(PushType pushType, String action, long resultCode);

    void onTokenReportResult(PushType reportType, int code, PushType finalType, String finalToken);
}
