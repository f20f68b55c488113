/*
 * Bridges a WebView game page to the native coin top-up dialog. The page calls
 * gameTokRequestPayment with an amount and the names of two JavaScript functions, and the result
 * is reported back by evaluating a call to one of them in the same WebView. Before the dialog
 * opens on the UI thread, a request passes activity checks, a guest redirect to login and a 500 ms
 * debounce held per instance. Callback names are checked against an identifier-path pattern, and
 * messages are escaped before being placed in the generated script.
 */
package fentario.mchatcore.game2.view;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.compose.dialog.CoinsDialog;
import fentario.mchatcore.ui.compose.dialog.CoinsDialogHelper;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;
import fentario.mchatcore.util.Navigator;

import java.util.regex.Pattern;

/**
 * Top up JavaScript interface
 * Provides top up related interfaces for games
 */
public class GameTopUpJavaScrip {
    private static final String TAG = "GameTopUpJavaScrip";
    /**
     * Captured once at construction and possibly null; each payment request re-reads the current
     * activity from CoreApp first.
     */
    private Activity activity;
    private WebView webView; // Store WebView reference for callbacks

    /**
     * Time of the last accepted request; zero lets the first request through.
     */
    private long lastInvokeTimestampMs = 0L;
    public GameTopUpJavaScrip(WebView webView) {
        this.webView = webView;
        this.activity = CoreApp.getInst().currentActivity; // Get activity from CoreApp
        Log.d(TAG, "GameTopUpJavaScrip created with CoreApp.getInst().currentActivity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
    }

    /**
     * Called by JavaScript to show the coins top up dialog
     */
    @JavascriptInterface
    public void gameTokRequestPayment(int coinNum, String successCallback, String failureCallback) {
        // WebView invokes JavascriptInterface methods off the main thread, so the dialog is shown
        // through runOnUiThread.
        Log.d(TAG, "=== gameTokRequestPayment called (with params) ===");
        Log.d(TAG, "Amount: " + coinNum);
        Log.d(TAG, "Success callback: " + successCallback);
        Log.d(TAG, "Fail callback: " + failureCallback);
        Log.d(TAG, "CoreApp.getInst().currentActivity: " + CoreApp.getInst().currentActivity);
        Log.d(TAG, "Activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        Log.d(TAG, "WebView: " + (webView != null ? "available" : "null"));

        // Prefer the current Activity from CoreApp, otherwise use stored activity
        Activity currentActivity = CoreApp.getInst().currentActivity != null ?
                CoreApp.getInst().currentActivity : activity;

        // When no activity is available, the page is told through its failure callback.
        if (currentActivity == null) {
            Log.e(TAG, "Activity is null, cannot show CoinsDialog");
            callJSCallback(failureCallback, "Activity not available");
            return;
        }

        // Check if activity is in valid state
        if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            Log.e(TAG, "Activity is finishing or destroyed, cannot show CoinsDialog");
            callJSCallback(failureCallback, "Activity not available");
            return;
        }
        // Guests are sent to login with no callback to the page, and the debounce timestamp is
        // left unchanged.
        if (Configs.getGuest()) {
            Navigator.openLoginPage(currentActivity);
            return;
        }
        Log.d(TAG, "Using Activity: " + currentActivity.getClass().getSimpleName());
        long now = System.currentTimeMillis();
        // Requests within 500 ms of the last accepted one are dropped with no callback; e.g. calls
        // at 1000 ms and 1300 ms keep only the first.
        if (now - lastInvokeTimestampMs < GameTopUpJavaScrip.MIN_CLICK_INTERVAL_MS) {
            Log.w(TAG, "gameTokRequestPayment suppressed due to debounce");
            return;
        }
        lastInvokeTimestampMs = now;
        currentActivity.runOnUiThread(() -> {
            CoinsDialogHelper.showCoinsDialog(currentActivity, coinNum, new CoinsDialog.OnTopUpListener() {
                @Override
                public void onTopUpSuccess(MoAvailablePurchaseItem item) {
                    Log.d(TAG, "Top up success, calling JS success callback");
                    callJSCallback(successCallback, "Top up successful");
                }

                @Override
                public void onTopUpFailed(String msg) {
                    Log.d(TAG, "Top up failed: " + msg);
                    callJSCallback(failureCallback, msg);
                }
            });
            // Logs a statistics event after the dialog is requested, tagged with user id, gender,
            // type and current game id.
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(36).putParam("user_id", Configs.GetUserId()).putParam("gender", ProfileDataManager.getInstance().getCachedOwnerProfile().getGender()).putParam("type", 5).putParam("game_id", RoomInfoManager.INSTANCE.getCurrentGameId()));

        });
    }

    /**
     * Call JavaScript callback function with message
     */
    private void callJSCallback(Object callback, String msessage) {

        // Prefers the activity stored at construction, which is the reverse of the order used in
        // gameTokRequestPayment.
        Activity targetActivity = activity != null ? activity : CoreApp.getInst().currentActivity;
        // Only dotted identifier paths such as window.onPaid pass, so the name cannot carry other
        // script; a null callback passes this check but is skipped by the next condition.
        if (callback != null && !CALLBACK_NAME_PATTERN.matcher(String.valueOf(callback)).matches()) {
            Log.w(TAG, "Ignoring JS callback with invalid name: " + callback);
            return;
        }
        if (webView != null && callback != null && targetActivity != null) {
            targetActivity.runOnUiThread(() -> {
                // Escape the message so it stays inside the single-quoted JS string literal
                String safeMessage = msessage == null ? null : msessage.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                        .replace("<", "\\x3c").replace(">", "\\x3e");
                String jsCode;
                // E.g. callback onPaid and message It's ok give if (typeof onPaid === 'function')
                // { onPaid('It\'s ok'); }, and a null message is formatted as the text null.
                jsCode = String.format("if (typeof %s === 'function') { %s('%s'); }", callback, callback, safeMessage);
                webView.evaluateJavascript(jsCode, null);
                Log.d(TAG, "Called JS callback: " + callback + " with message: " + msessage);
            });
        }
    }
    /**
     * Minimum gap in milliseconds between accepted payment requests.
     */
    private static final long MIN_CLICK_INTERVAL_MS = 500L;
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

}
