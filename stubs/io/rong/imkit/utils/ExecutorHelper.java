// Stand-in for RongCloud IM kit's ExecutorHelper, not the real SDK.
package io.rong.imkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainHandler::post;
    }
}
