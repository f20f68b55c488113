/*
 * Sends analytics events and user properties to Firebase Analytics through one lazily created
 * shared instance. logEvent turns a string map into a Bundle and logs it under a name.
 * setFirebaseAnalytics reads the user from an owner profile and sets three user properties from it
 * and from Configs: partner flag, zone and level.
 */
package fentario.mchatcore.firebase.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.util.MoLog;

public class FireBaseAnalyticsManager {

    /**
     * Null until the first getIns call and never reset afterwards.
     */
    private static FireBaseAnalyticsManager fireBaseAnalyticsManager;
    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * Private so that getIns is the only way in; it fetches the Firebase instance with
     * CoreApp.getInst(), so that app object must be ready before the first getIns call.
     */
    private FireBaseAnalyticsManager() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(CoreApp.getInst());
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized FireBaseAnalyticsManager getIns() {
        if (fireBaseAnalyticsManager == null) {
            fireBaseAnalyticsManager = new FireBaseAnalyticsManager();
        }
        return fireBaseAnalyticsManager;
    }

    public void init() {
    }

    public void logEvent(String name, HashMap<String, String> params) {
        // Stays null when params is null, so the event is logged with no parameters instead of
        // failing.
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        firebaseAnalytics.logEvent(name, bundle);
    }

    private void setIsPartner(boolean isPartner){
        String strIsPartner = String.valueOf(isPartner);
        if(!TextUtils.isEmpty(strIsPartner)){
            MoLog.e("FireBaseAnalyticsManager", "[remote] update partner......isPartner:" + strIsPartner);
            firebaseAnalytics.setUserProperty("isPartner", strIsPartner);
        }
    }

    /**
     * Sends the level as its decimal string, for example level 7 becomes "7".
     */
    private void setUserLevel(int level){
        firebaseAnalytics.setUserProperty("user_level", String.valueOf(level));
    }

    /**
     * An empty or null zone is skipped, which leaves any zone property set earlier in place.
     */
    private void setZone(String zone){
        if(!TextUtils.isEmpty(zone)){
            firebaseAnalytics.setUserProperty("zone", zone);
            MoLog.e("FireBaseAnalyticsManager", "[remote] update zone......:" + zone);
        }
    }

    /**
     * Returns without setting anything if either the profile or its user is null.
     */
    public void setFirebaseAnalytics(OwnerProfileBeen profileBeen){
        if(null == profileBeen){
            return;
        }
        UserBean userBean = profileBeen.getUser();
        if(null == userBean){
            return;
        }
        MoLog.e("FireBaseAnalyticsManager", "update partner " + "and zone......" +
                Thread.currentThread().getName());
        setIsPartner(userBean.isPartner());
        // The zone comes from Configs, not from the profile passed in.
        setZone(Configs.getZone());
        setUserLevel(userBean.getLevel());
    }
}
