/*
 * Sets up Firebase Remote Config once through a lazily created singleton and fetches new values on
 * request. The constructor applies a one-hour minimum fetch interval and the XML defaults, and
 * init() simply calls fetch(). A successful fetch is followed by activate(). Only after activation
 * completes is an EBConfig.RemoteConfigUpdate posted on the default EventBus, so subscribers read
 * activated values.
 */
package fentario.mchatcore.firebase.remoteConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBConfig;
import fentario.mchatcore.util.MoLog;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;

public class FireBaseRemoteConfigManager {

    private final String TAG = FireBaseRemoteConfigManager.class.getSimpleName();

    private static FireBaseRemoteConfigManager fireBaseRemoteConfigManager;
    /**
     * Cache age in seconds passed to fetch(): 720 normally and 0 in debug, so debug builds always
     * go to the server.
     */
    private static final int UPDATE_INTERVAL = Configs.IsDebug() ? 0 : 60*12;

    private final FirebaseRemoteConfig remoteConfig;
    private FireBaseRemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized FireBaseRemoteConfigManager getIns(){
        if (fireBaseRemoteConfigManager == null){
            fireBaseRemoteConfigManager = new FireBaseRemoteConfigManager();
        }
        return fireBaseRemoteConfigManager;
    }

    public void fetch(){
        // The explicit interval here replaces the 3600 seconds set in the constructor for this
        // call.
        remoteConfig.fetch(UPDATE_INTERVAL)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        // The fetched values are only applied once activate() runs; the update
                        // event is posted after activation has finished.
                        remoteConfig.activate().addOnCompleteListener(activateTask -> {
                            MoLog.w(TAG, "[remote] Fetch Successful info:" + remoteConfig);
                            EventBus.getDefault().post(new EBConfig.RemoteConfigUpdate());
                        });
                    } else {
                        // No update event is posted when the fetch fails, so listeners keep the
                        // previous values.
                        MoLog.d(TAG, "[remote] Fetch unSuccessful");
                    }
                })
                .addOnFailureListener(e -> {
                    MoLog.d(TAG, "[remote] Fetch failed");
                    MoLog.d(TAG, e.toString());
                });
    }

    public void init(){
        fetch();
    }

}
