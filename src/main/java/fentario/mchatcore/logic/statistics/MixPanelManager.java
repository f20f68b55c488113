/*
 * Wraps a Mixpanel client that is built from the application context and identified with a random
 * distinct id kept in its own private preferences file. getInstance creates the client on demand
 * through initSDK and quickSetup. On every call it also runs flush, which pushes queued events
 * once more than five minutes have passed since the last push. trackEvent adds device and user
 * fields to each event before handing it to the client. INSTANCE and LAST_FLUSH are static fields
 * that every caller shares, with no synchronization.
 */
package fentario.mchatcore.logic.statistics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Random;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.json.JSONObject;

public class MixPanelManager {

    private static MixPanelManager INSTANCE;
    private static String TAG = "MixPanelManager";
    private MixpanelAPI api;

    /**
     * Millisecond time of the last push. Zero means no push yet, and flush then treats the current
     * time as the start of the window.
     */
    private static long LAST_FLUSH;

    private static String MIXPANEL_API_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private MixPanelManager(Application application){
        api = MixpanelAPI.getInstance(
                application,
                MIXPANEL_API_TOKEN,
                true
        );

        // The id is read from stored preferences, so an install keeps the same identity across
        // restarts.
        api.identify(getTrackingDistinctId());
    }

    /**
     * Setup errors are logged and swallowed; INSTANCE keeps its earlier value, which may be null,
     * and getInstance returns it.
     */
    public static void initSDK(){
        try {
            quickSetup(CoreApp.getInst());
        }catch (Exception ex){
            MoLog.w(TAG, "init SDK FAILED");
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any earlier instance and pushes pending events at once, which also stamps
     * LAST_FLUSH.
     */
    private static void quickSetup(Application application) {
        INSTANCE = new MixPanelManager(application);
        INSTANCE.flushUnsentEvents();
    }

    private static void flush(){
        try {
            // Example: LAST_FLUSH 1000000 and now 1200000 is 200 s apart, so nothing happens; now
            // 1400000 is 400000 ms past and exceeds 300000, so events are pushed and the stamp
            // resets.
            LAST_FLUSH = (LAST_FLUSH == 0)?System.currentTimeMillis():LAST_FLUSH;
            // flush the unsent event every 5 mins
            if((System.currentTimeMillis() - LAST_FLUSH) > 5*60*1000){
                if(INSTANCE!=null){
                    INSTANCE.flushUnsentEvents();
                    MoLog.w(TAG, "flush SUCCESS");
                }
            }
        }catch (Exception ex){
            MoLog.w(TAG, "flush FAILED");
            ex.printStackTrace();
        }

    }

    /**
     * Stamps LAST_FLUSH only when a client exists.
     */
    private void flushUnsentEvents(){
        if(api!=null){
            api.flush();
            LAST_FLUSH = System.currentTimeMillis();
        }
    }

    /**
     * Rebuilds when either the instance or its client is missing, then gives flush a chance on
     * every call.
     */
    public static MixPanelManager getInstance() {
        if (INSTANCE == null || INSTANCE.api == null){
            initSDK();
        }

        MixPanelManager.flush();

        return INSTANCE;
    }

    /**
     * The name is the app name plus .MixpanelAPI, private to this app.
     */
    private SharedPreferences getSharedPreferences() {
        return CoreApp.getInst().getSharedPreferences(Configs.GetAppName() + ".MixpanelAPI", Context.MODE_PRIVATE);
    }

    private String getTrackingDistinctId(){
        // Get or create MixPanel distinct id
        SharedPreferences preferences = getSharedPreferences();
        String tracking_distinctId = preferences.getString("distinctid", null);
        if (tracking_distinctId == null) {
            tracking_distinctId = generateDistinctId();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("distinctid", tracking_distinctId);
            // commit writes synchronously, so the id is on disk before identify uses it; this runs
            // on the caller's thread inside the constructor.
            editor.commit();
        }
        return tracking_distinctId;
    }

    private String generateDistinctId() {
        String external_id = "";
        try {
            byte[] buffer = new byte[32];
            new Random().nextBytes(buffer);
            // 32 random bytes encode to 43 characters, because 256 bits over 6 bits per character
            // rounds up to 43 and padding and wrapping are off.
            external_id = Base64.encodeToString(buffer, Base64.NO_WRAP|Base64.NO_PADDING);
        } catch (Exception ignored) {}

        return external_id;
    }

    /**
     * Events with an empty name, or with null or empty properties, are dropped silently. The
     * caller's JSONObject is changed in place, so reusing it overwrites the device_ fields on each
     * call.
     */
    public void trackEvent(String methodToTrack, JSONObject properties) {
        try {
            if(api == null) return;
            if(Util.isNullOrEmpty(methodToTrack)) return;
            if(properties==null) return;
            if(properties.length() <= 0) return;
            // append public properties
            properties.put("device_uid", ProfileDataManager.IsUserLoggedIn() ? Configs.GetUserId() : -999);
            properties.put("device_ua", Configs.GetUserAgent());
            properties.put("device_ua", Configs.GetUserAgent());
            properties.put("device_uuid", Configs.getAndroidId());
            properties.put("device_pi", Configs.getPI());
            properties.put("device_ts", System.currentTimeMillis());
            // DateFormat.getInstance uses the default locale's short date-time style, so this text
            // varies by device.
            properties.put("device_dt", DateFormat.getInstance().format(Calendar.getInstance().getTime()));
            // track event
            api.track(methodToTrack, properties);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
