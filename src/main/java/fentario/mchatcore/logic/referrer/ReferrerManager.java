/*
 * Reads a Firebase Dynamic Link from an Activity's launch intent, records a statistics event with
 * the full link, and stores parts of it in app-wide preferences for other code to read later.
 * registerDynamicLink is the entry point. Its success callback calls di4Dynamic and then
 * handleDynamicUri. That method passes the target and source query values to handleUrl, which runs
 * at most one branch, and afterwards stores the whole link. Every stored value goes through
 * SharePrefsManager bound to CoreApp's context, and the class is used as a lazily created
 * singleton.
 */
package fentario.mchatcore.logic.referrer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.List;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.sp.SharePrefsManager;

public class ReferrerManager {
    public static final String TAG = "ReferrerManager";

    /**
     * Set only by handleUrl when the link carries a non-empty source parameter; it lives in memory
     * on the singleton and is not written to preferences.
     */
    private String source;                          // 渠道标识

    private static volatile ReferrerManager mIns;

    private ReferrerManager() {
    }

    /**
     * The class-level lock makes concurrent first calls share one instance.
     */
    public static synchronized ReferrerManager getInstance() {
        if (mIns == null) {
            mIns = new ReferrerManager();
        }
        return mIns;
    }


    public void handleIncomingLinks(Activity activity) {
    }

    public void registerBranchDeepLink(Activity activity, Intent intent) {
    }

    /**
     * 注册FireBase Dynamic Links
     */
    public void registerDynamicLink(Activity activity) {
        // The listeners are bound to the activity, so they are dropped if it stops before the
        // lookup completes; a failure is only logged.
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, (pendingDynamicLinkData) -> {
                    Log.w(TAG, "[DynamicLink] onSuccess:" + pendingDynamicLinkData);
                    Uri deepLink = null;
                    // The data is null when the intent carries no dynamic link, and that ends the
                    // flow at the null check below.
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    Log.d(TAG, "[DynamicLink] get deep link:" + deepLink);
                    if (deepLink == null) {
                        Log.d(TAG, "[DynamicLink] on failure1.....");
                        return;
                    }

                    // 统计一下有使用deeplink 的用户
                    di4Dynamic(deepLink.toString());

                    // The stat is queued before parsing, so it is recorded even when handling the
                    // link later throws.
                    handleDynamicUri(deepLink);
                })
                .addOnFailureListener(activity, e -> Log.d(TAG, "[DynamicLink] on failure.....", e));
    }

    /**
     * Queues event 14387 with the full link as url through the shared login Statistics instance,
     * passing true for instant upload.
     */
    private void di4Dynamic(String url){
        StatisticsFactory.getLoginStatIns().addLogObject(
                new LogObject(14387).putParam("url", url),
                true
        );
    }

    /**
     * getQueryParameter throws on non-hierarchical URIs; the catch absorbs that, and the full link
     * is then not saved either.
     */
    private void handleDynamicUri(Uri deepLink) {
        try {
            String targetUrl = deepLink.getQueryParameter("target");
            String source = deepLink.getQueryParameter("source");
            Log.w(TAG, "[DynamicLink] targetUrl:" + targetUrl);
            handleUrl(targetUrl, source);
            // Runs after handleUrl, which catches its own errors, so the full link is stored
            // whichever branch ran.
            setAllDeepLinkString(deepLink.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches are tested in order and only the first match runs, so a non-empty source wins even
     * when a target is present. Example: a target with host popup and path /abc, with an empty
     * source, saves campaign id abc; the same link with a source only keeps the source in memory.
     * A null target throws at the contains test at the latest, and the catch leaves every value
     * unchanged.
     */
    private void handleUrl(String targetUrl, String source) {
        try {
            Log.e(TAG, "targetUrl:" + targetUrl + " - source:" + source);
            if (!TextUtils.isEmpty(source)) {
                this.source = source;
            } else if (checkPopupLink(targetUrl)) {
                handPopupDynamic(targetUrl);
            } else if (targetUrl.contains("viral/refercoder")) {
                handleFirebaseRefCode(targetUrl);
            } else if (targetUrl.contains("chop/help")){
                setFlagLuckWheelScrolledInWeb(true);
            } else {
                // Fallback: any other target is saved verbatim, replacing the previous value.
                setDynamicLink(targetUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads code from the target's own query; any exception skips the save and keeps the stored
     * code.
     */
    private void handleFirebaseRefCode(String targetUrl) {
        try {
            Uri uri = Uri.parse(targetUrl);
            String code = uri.getQueryParameter("code");
            Log.e(TAG, code);
            setFirebaseRefcode(code);
        } catch (Exception ignore) {
        }
    }

    /**
     * Each setter overwrites one fixed preference key, so a later link replaces the earlier value.
     */
    public void setDynamicLink(String url) {
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_DYNAMICLINK_TEXT", url);
    }
    public void setFirebaseRefcode(String code) {
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_DYNAMICLINK_REF_CODE", code);
    }
    public void setFlagLuckWheelScrolledInWeb(boolean flag) {
        SharePrefsManager.with(CoreApp.getInst()).setBool("KEY_WEB_LUCK_WHEEL", flag);
    }
    //保存完整的deeplink
    public void setAllDeepLinkString(String url) {
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_DYNAMICLINK_ALL_TEXT", url);
    }

    /**
     * True only when the parsed host is exactly popup, with case respected; any parse error yields
     * false.
     */
    protected static boolean checkPopupLink(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            return "popup".equals(host);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses only the first path segment as the campaign id. Further segments are ignored, and a
     * target with no path saves nothing.
     */
    private void handPopupDynamic(String url) {
        try {
            Uri uri = Uri.parse(url);
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() > 0) {
                String campaignID = pathSegments.get(0);
                if(!TextUtils.isEmpty(campaignID)){
                    MoLog.w(TAG, "[DynamicLink] get popup campaign id:" + campaignID);
                    saveCampaignID(campaignID,CoreApp.getInst());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存popup 推广activity 活动id
    public void saveCampaignID(String url,Context inst) {
        // Empty or null ids are skipped, so a previously saved campaign id is kept.
        if(!TextUtils.isEmpty(url))
            SharePrefsManager.with(inst).setString("KEY_DEEPLINK_CAMPAIGN_ID", url);
    }

    /**
     * Delegates to SharedPreferencesFactory with the caller's context rather than CoreApp's.
     */
    public void clearReferralCode(Context context) {
        SharedPreferencesFactory.clearReferralCode(context);
    }
}
