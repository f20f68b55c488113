/*
 * Wraps the Adjust attribution SDK as one shared instance. It configures and starts the SDK,
 * records the device's Adjust id, reports install attribution to the statistics log and tracks
 * events by token. It also sends a one-time next-day retention event based on a stored
 * first-launch time. Invite deep links, whether delivered directly or deferred through the SDK,
 * are reduced to an invite code that is saved in shared preferences and reported to the server.
 */
package fentario.mchatcore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import io.rong.common.rlog.RLog;

import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.webview.EncodingUtil;

public class AdjustManager {
    private static AdjustManager adjustManager;

    /**
     * Created lazily on first use. The class lock is taken on every call, so concurrent first
     * calls still create only one instance.
     */
    public static AdjustManager getInstance() {
        synchronized (AdjustManager.class) {
            if (adjustManager == null) {
                adjustManager = new AdjustManager();
            }
            return adjustManager;
        }
    }

    private static final String ADJUST_MAIN_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public String androidReferrer = "";
    /**
     * Filled asynchronously by the adid callback in initAdjust and stays empty until that callback
     * runs.
     */
    public String adjustId = "";

    /**
     * Each call either records the first launch, stops because the event was already reported, or
     * reports once at least a day has passed. Example: first launch stored at T, a call at T plus
     * 23 hours gives 82,800,000 ms, below 86,400,000, so nothing is sent. A call at T plus 25
     * hours sends the event and sets the flag, so later calls stop early.
     */
    public void checkAndReportDay1Retention(Context context) {
        long currentTime = System.currentTimeMillis();
        long firstLaunchTime = SharedPreferencesFactory.getFirstLaunchTime(context);
        boolean hasReported = SharedPreferencesFactory.hasReportedDay1Retention(context);
        // First launch, save the timestamp
        if (firstLaunchTime == 0) {
            SharedPreferencesFactory.setFirstLaunchTime(context, currentTime);
            Log.d("AdjustManager", "First launch, saved timestamp: " + currentTime);
            return;
        }
        // If already reported day1 retention, no need to report again
        if (hasReported) {
            Log.d("AdjustManager", "Day1 retention already reported");
            return;
        }
        // Check if 24 hours have passed since first launch
        long timeDiff = currentTime - firstLaunchTime;
        // 24*60*60*1000 is 86,400,000, which fits in int before widening to long.
        long oneDayInMillis = 24 * 60 * 60 * 1000;
        if (timeDiff >= oneDayInMillis) {
            // Report day1 retention event
            trackAdjustEvent("wmmeuv");
            SharedPreferencesFactory.setHasReportedDay1Retention(context, true);
            Log.d("AdjustManager", "Day1 retention reported. Time diff: " + timeDiff + " ms");
        } else {
            Log.d("AdjustManager", "Day1 retention not yet. Time diff: " + timeDiff + " ms, need: " + oneDayInMillis + " ms");
        }
    }

    public void handleDeepLinkData(Uri uri,String inviterIdRaw) {
        if (uri == null){
            return;
        }
        try{
            // The link is accepted when either the scheme matches or the host is the expected link
            // domain. Only a link failing both checks is ignored.
            if (!TextUtils.equals(uri.getScheme(),"exampleapp")){
                if (!TextUtils.equals(uri.getHost(),"gametok.go.link")){
                    return;
                }
            }
            String asString = uri.getQueryParameter("deep_link");
            if (TextUtils.isEmpty(asString)) {
                asString = uri.getQueryParameter("adj_deeplink");
            }
            if (TextUtils.isEmpty(asString)) {
                // The invite link itself (exampleapp://invite?code=..), as the manifest and the deferred link deliver it.
                asString = uri.toString();
            }
            Uri deepLinkUri = Uri.parse(EncodingUtil.decodeURIComponent(asString));
            if (deepLinkUri == null){
                return;
            }
            // A decoded link without a scheme or host makes these calls throw, which the catch
            // below logs instead of propagating.
            if (!deepLinkUri.getScheme().equals("exampleapp")){
                return;
            }
            if (!deepLinkUri.getHost().equals("invite")){
                return;
            }
            String code = deepLinkUri.getQueryParameter("code");
            Log.d("AdjustManager", "handleDeepLinkData: invite code-->" + code);
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The code and the caller-supplied source label are stored before the invite is
            // reported to the server.
            SharedPreferencesFactory.setInviterId(CoreApp.getInst(), code);
            SharedPreferencesFactory.setInviterIdRaw(CoreApp.getInst(),inviterIdRaw);
            LobahApiManager.getInstance().reportInvite(code,inviterIdRaw).subscribe();
        }catch (Exception e){
            Log.d("AdjustManager", "handleDeepLinkData: Exception-->" + e.getMessage());
        }
    }

    public void initAdjust(Context context) {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        LogLevel level = LogLevel.WARN;
        AdjustConfig config = new AdjustConfig(context, ADJUST_MAIN_APP_TOKEN, environment);

        //添加回调成功或者失败行为
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
            }
        });
        //深链接
        config.setOnDeferredDeeplinkResponseListener((uri) -> {
            Log.d("AdjustManager", "handleDeepLinkData:333-> " + uri);
            handleDeepLinkData(uri,"adjust_deeplink_callback");
            return true;
        });
        //设置程序日志等级
        config.setLogLevel(level);
        //开始使用分析！
        Adjust.initSdk(config);

        //获取Adjust id（设备的唯一标识）
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                adjustId = adid;
                RLog.d("AdjustManager", "adjustId: " + adjustId);
            }
        });

        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution adjustAttribution) {
                if (adjustAttribution == null) {
                    return;
                }
                // adjustId is read when this callback runs, so it holds the adid only if the adid
                // callback fired first; otherwise the empty initial value is logged.
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(80)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("adjust_id", adjustId)
                        .putParam("trackerToken", adjustAttribution.trackerToken)
                        .putParam("trackerName", adjustAttribution.trackerName)
                        .putParam("network", adjustAttribution.network)
                        .putParam("campaign", adjustAttribution.campaign)
                        .putParam("adgroup", adjustAttribution.adgroup)
                        .putParam("creative", adjustAttribution.creative));
                RLog.d("AdjustManager", "adjustAttribution: " + adjustAttribution.toString());
            }
        });
    }


    /**
     * Sends one event for the given token with no extra parameters; checkAndReportDay1Retention
     * uses it for the retention event.
     */
    public void trackAdjustEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

}
