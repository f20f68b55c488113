/*
 * Lets page script schedule timeouts and intervals on the Android main thread instead of inside
 * the page. Script calls createTimer, clearTimer, setTimersEnabled and the query methods through
 * the JavaScript interface. Each timer is a Runnable kept in activeTimers by id and posted on a
 * main-looper Handler. Firing and state changes are reported back by evaluating calls on
 * window.AndroidTimerManager. The host must call setActivityResumed(true) before any timer is
 * accepted, and must call destroy once the WebView is finished.
 */
package fentario.mchatcore.ui.main.advertise;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerBridge {

    private final String TAG = TimerBridge.class.getSimpleName();
    private WebView webView;
    private Handler mainHandler;
    /**
     * Maps each timer id to its pending Runnable. It is a concurrent map because interface calls
     * arrive on a WebView background thread while the Runnables run on the main thread.
     */
    private Map<String, Runnable> activeTimers;
    private boolean timersEnabled = true;
    private boolean activityResumed = false;

    public TimerBridge(WebView webView) {
        this.webView = webView;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.activeTimers = new ConcurrentHashMap<>();
    }

    // 清空所有活跃定时器
    private void clearAllActiveTimers() {
        for (Runnable runnable : activeTimers.values()) {
            mainHandler.removeCallbacks(runnable);
        }
        activeTimers.clear();
    }

    // 销毁方法
    public void destroy() {
        // Setting webView to null makes callbacks that were already posted skip their evaluate
        // step.
        clearAllActiveTimers();
        webView = null;
    }

    // 检查定时器是否启用
    @JavascriptInterface
    public boolean areTimersEnabled() {
        return timersEnabled;
    }

    @JavascriptInterface
    public void clearTimer(final String timerId) {
        if (timerId == null || timerId.isEmpty()) {
            return;
        }

        Log.e(TAG,"clearTimer=" +"  timerId  " +timerId);


        // Removing the map entry as well as the callback matters: a Runnable already taken off the
        // queue checks containsKey and stops.
        Runnable runnable = activeTimers.remove(timerId);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }

        // 通知 WebView 已清除
        mainHandler.post(() -> {
            if (webView != null) {
                String js = "window.AndroidTimerManager && "
                        + "window.AndroidTimerManager.onTimerCleared('" + timerId + "');";
                webView.evaluateJavascript(js, null);
            }
        });
    }

    // 创建定时器
    @JavascriptInterface
    public void createTimer(final String timerId, final int delay, final boolean isInterval) {
        // Requests made while paused or disabled are dropped, not queued, and the page gets no
        // callback for them.
        if (!activityResumed || !timersEnabled || timerId == null || timerId.isEmpty()) {
            Log.e(TAG, "createTimer rejected: activityResumed=" + activityResumed
                            + ", timersEnabled=" + timersEnabled);
            return;
        }

        Log.e(TAG,"createTimer=" +"  timerId  " +timerId + "    delay   "+delay);

        // 先清除同名的旧定时器
        clearTimer(timerId);

        // 创建 Runnable
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Example for createTimer("a", 1000, true): executeTimer('a') is sent about every
                // 1000 ms. After clearTimer("a") removes the entry, the next run returns here and
                // does not reschedule.
                if (!timersEnabled || !activeTimers.containsKey(timerId)) {
                    return;
                }

                // 在主线程执行 JS 回调
                mainHandler.post(() -> {
                    if (webView != null) {
                        Log.e(TAG,"执行Web端回调  "+timerId + "    delay   "+delay);
                        String js = "window.AndroidTimerManager && "
                                + "window.AndroidTimerManager.executeTimer('" + timerId + "');";
                        webView.evaluateJavascript(js, null);
                    }
                });

                // 如果是 interval，自动重复
                if (isInterval && timersEnabled && activeTimers.containsKey(timerId)) {
                    mainHandler.postDelayed(this, delay);
                } else {
                    // A one-shot timer removes its own entry after firing, so getActiveTimerCount
                    // falls back.
                    activeTimers.remove(timerId);
                }
            }
        };

        // 保存到 Map
        activeTimers.put(timerId, timerRunnable);

        // 调度执行
        mainHandler.postDelayed(timerRunnable, Math.max(0, delay));
    }

    @JavascriptInterface
    public int getActiveTimerCount() {
        return activeTimers.size();
    }

    public void setActivityResumed(boolean resumed) {
        this.activityResumed = resumed;
        Log.e(TAG, "setActivityResumed=" + resumed);
    }

    @JavascriptInterface
    public void setTimersEnabled(boolean enabled) {
        Log.e(TAG, "setTimersEnabled=" + enabled);
        this.timersEnabled = enabled;

        // Turning timers back on does not restore the ones cleared here; the page has to create
        // them again.
        if (!enabled) {
            clearAllActiveTimers();
        }

        // 通知 WebView 状态变化
        mainHandler.post(() -> {
            if (webView != null) {
                String js = "window.AndroidTimerManager && "
                        + "window.AndroidTimerManager.onTimerStateChanged(" + enabled + ");";
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
