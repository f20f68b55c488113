// Stand-in for RongCloud push's RongPushClient, not the real SDK: keeps the settings; the in-process service sends no pushes.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;
    private static PushEventListener pushEventListener;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }
}
