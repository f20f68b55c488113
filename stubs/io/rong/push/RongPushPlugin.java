// Stand-in for RongCloud push's RongPushPlugin, not the real SDK: nothing to start in process.
package io.rong.push;

import android.app.Application;

public class RongPushPlugin {
    public static void init(Application application) {
    }
}
