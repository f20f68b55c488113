/*
 * Keeps the app's remote configuration in memory: a general settings object and one zone config
 * object. Both are read from the Firebase Realtime Database through listeners and fall back to a
 * local cache and then to bundled asset files. Getters resolve the active zone config in this
 * order: memory, the region map filled by the listener, the encrypted per-zone cache, then the
 * decrypted asset. Whenever a new value is adopted, an EBConfig.ZoneConfigUpdated event goes out
 * on EventBus so that screens can re-read it. The settings listener starts on first use, but
 * region data only arrives after startLoadRegionZoneConfig is called.
 */
package fentario.mchatcore.firebase.database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.appdata.file.AppDataLoopsFirebase;
import fentario.mchatcore.event.EBConfig;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.firebase.database.entity.CommonBean;
import fentario.mchatcore.firebase.database.entity.GameBean;
import fentario.mchatcore.firebase.database.entity.GuestAudioFrameBean;
import fentario.mchatcore.firebase.database.entity.GuestVideoFrameBean;
import fentario.mchatcore.firebase.database.entity.LotteryBean;
import fentario.mchatcore.firebase.database.entity.LuckyBuyCouponsBean;
import fentario.mchatcore.firebase.database.entity.ReferralBean;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.firebase.database.entity.TopFansWallBean;
import fentario.mchatcore.firebase.database.entity.TopupDialogBean;
import fentario.mchatcore.firebase.database.entity.ZoneConfigBean;
import fentario.mchatcore.ui.webview.DownGameShellManager;
import fentario.mchatcore.util.EncrypterUtil;
import fentario.mchatcore.util.Json;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lazily created singleton whose fields are written both by Firebase listener callbacks and by
 * getters that lazily fill in fallbacks.
 */
public class FireBaseConfigs {


    private static FireBaseConfigs instance;
    private final String REGION_LIST_KEY = "region_list";
    private final String SETTINGS_GENERAL_KEY = "settings_general";

    /**
     * Active config for the target zone. Once non-null, getTargetZoneConfigBean returns it as is.
     * Only the listener (for the target key), onZoneUpdate or the getter fallbacks replace it.
     */
    private ZoneConfigBean targetZoneConfigBean;
    private DatabaseReference settingGeneralReference;
    private SettingGeneralBean settingGeneralBean;
    /**
     * Filled from children of region_list, keyed by child key. Entries are added or overwritten,
     * and nothing in this class removes them.
     */
    private Map<String, ZoneConfigBean> regionZoneConfigBeanMap = new HashMap<>();
    private DatabaseReference regionListDatabaseReference;
    /**
     * Null until the first settings snapshot arrives. Until then getTargetZone relies on
     * Configs.getZone() or its hard-coded fallback.
     */
    private String defaultRegion = null;
    private EncrypterUtil encrypterUtil;
    private boolean zoneConfigBeanReadyReported = false;

    /**
     * Registering with EventBus first lets onZoneUpdate receive zone changes. Starting the
     * settings listener here means general settings load as soon as the singleton exists.
     */
    private FireBaseConfigs() {
        EventBus.getDefault().register(this);
        encrypterUtil = new EncrypterUtil();
        startLoadSettingGeneralConfigLogic();
    }

    /**
     * Double-checked creation under the class lock, so the constructor's listener and EventBus
     * registration happen once per process.
     */
    public static FireBaseConfigs getInstance() {
        if (instance == null) {
            synchronized (FireBaseConfigs.class) {
                if (instance == null) {
                    instance = new FireBaseConfigs();
                }
            }
        }
        return instance;
    }

    /**
     * Settings are cached as plain JSON in shared preferences. A missing entry or a parse failure
     * gives null, so the caller moves on to the bundled default.
     */
    private SettingGeneralBean getSettingGeneralBeanFromCache() {
        String decryptConfigs = SharedPreferencesFactory.getKeyLatestCorrectSettingGeneralConfig(CoreApp.getInst());
        if (decryptConfigs != null) {
            try {
                SettingGeneralBean bean = Json.get().toObject(decryptConfigs, SettingGeneralBean.class);
                return bean;
            } catch (Exception e) {
                MoLog.e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Zone configs are cached per zone in encrypted form. The stored text must be decrypted before
     * parsing, and any failure in either step yields null.
     */
    private ZoneConfigBean getZoneConfigBeanFromCache() {
        if (Util.isNullOrEmpty(getTargetZone())) {
            return null;
        }
        String decryptConfigs = AppDataLoopsFirebase.with().readZoneConfig(getTargetZone());
        if (decryptConfigs != null) {
            try {
                decryptConfigs = encrypterUtil.decrypt(decryptConfigs);
                ZoneConfigBean bean = Json.get().toObject(decryptConfigs, ZoneConfigBean.class);
                return bean;
            } catch (Exception e) {
                MoLog.e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes unencrypted Gson JSON, the format getSettingGeneralBeanFromCache reads back.
     * Serialization errors are only logged.
     */
    private void saveSettingGeneralToCache() {
        if (settingGeneralBean == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(settingGeneralBean);
            SharedPreferencesFactory.setKeyLatestCorrectSettingGeneralConfig(CoreApp.getInst(), json);
        } catch (Exception e) {
            MoLog.d("FireBaseConfigs", e.toString());
        }
    }

    private void saveTargetZoneConfigToCache() {
        if (targetZoneConfigBean == null) {
            return;
        }
        // Encryption and file writing run on the RxJava io scheduler, off the caller's thread
        // (often the main thread). The zone key is read when the task runs, not when it is
        // scheduled.
        Observable.create(emitter -> {
            try {
        Gson gson = new Gson();
        String json = gson.toJson(targetZoneConfigBean);
        if (!Util.isNullOrEmpty(json) && !Util.isNullOrEmpty(getTargetZone())) {
            String encryptedConfig = encrypterUtil.encrypt(json);
            AppDataLoopsFirebase.with().saveZoneConfig(getTargetZone(), encryptedConfig);
        }
            } catch (Exception e) {
                MoLog.d("FireBaseConfigs", e.toString());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void startLoadSettingGeneralConfigLogic() {
        settingGeneralReference = FirebaseDatabase.getInstance().getReference().child(SETTINGS_GENERAL_KEY);
        // A value listener is called once with the current data and again after every change, so
        // settings stay in sync for the life of the process.
        settingGeneralReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    settingGeneralBean = dataSnapshot.getValue(SettingGeneralBean.class);
                    if (settingGeneralBean != null) {
                        // The update event is posted before defaultRegion is refreshed just below.
                        // Listeners that read the target zone in response may still see the old
                        // region.
                        EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
                    }
                    saveSettingGeneralToCache();
                    if (settingGeneralBean != null) {
                        // Changing defaultRegion changes what getTargetZone returns whenever
                        // Configs.getZone() is empty. GotDefaulZoneEvent lets others react to the
                        // new zone.
                        defaultRegion = settingGeneralBean.getDefaultRegion();
                        EventBus.getDefault().post(new EBUser.GotDefaulZoneEvent(defaultRegion));
                    }
                } catch (Exception e) {
                    MoLog.e("FireBaseConfigs", e.toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Handles one child of region_list, whether newly added or changed. A snapshot that cannot be
     * mapped to ZoneConfigBean is logged and ignored, leaving the map unchanged.
     */
    private void updateZoneConfigBeanMap(DataSnapshot dataSnapshot) {
        if (dataSnapshot == null) {
            return;
        }
        MoLog.e("FireBaseConfigs", "updateZoneConfigBeanMap11");
        ZoneConfigBean bean = null;
        try {
            bean = dataSnapshot.getValue(ZoneConfigBean.class);
        } catch (Exception e) {
            MoLog.d("FireBaseConfigs", e.toString());
        }
        String key = dataSnapshot.getKey();
        if (bean != null && key != null) {
            regionZoneConfigBeanMap.put(key, bean);
            // Only the child matching the current target zone becomes active. That triggers the
            // update event, the encrypted cache write and a check for the latest game page. Other
            // zones are only stored for a later onZoneUpdate.
            if (key.equals(getTargetZone())) {
                targetZoneConfigBean = bean;
                MoLog.e("FireBaseConfigs", "updateZoneConfigBeanMap");
                EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
                saveTargetZoneConfigToCache();
                DownGameShellManager.getsInstance().checkLatestGameHtml();
            }

        }
    }

    /********************************************************************************
     *                     Config getter functions
     *********************************************************************************/

    public CommonBean getCommonConfig() {
        // When the active config has no common section, outside debug builds the bundled default's
        // section is used. It is copied into the active bean so later calls skip decrypting the
        // asset again.
        CommonBean bean = getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getCommon() : null;
        if (bean == null && !Configs.IsDebug()) {
            ZoneConfigBean defaultZoneConfigBean = loadDefaultZoneConfigBean();
            if (defaultZoneConfigBean != null) {
                bean = defaultZoneConfigBean.getCommon();
                if (targetZoneConfigBean != null) {
                    targetZoneConfigBean.setCommon(bean);
                }
            }
        }
            return bean;
    }

    public GameBean getGameBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getGame() : null;
    }

    public GuestAudioFrameBean getGuestAudioFrameBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getGuest_audio_frame() : null;
    }

    public GuestVideoFrameBean getGuestVideoFrameBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getGuest_video_frame() : null;
    }

    public LotteryBean getLotteryBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getLottery() : null;
    }

    public LuckyBuyCouponsBean getLuckyBuyCoupons() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getLucky_buy_coupons() : null;
    }

    public ReferralBean getReferralBean() {
        // Same fallback as getCommonConfig, applied to the referral section. Debug builds return
        // null when the active config lacks it.
        ReferralBean bean = getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getReferral() : null;
        if (bean == null && !Configs.IsDebug()) {
            ZoneConfigBean defaultZoneConfigBean = loadDefaultZoneConfigBean();
            if (defaultZoneConfigBean != null) {
                bean = defaultZoneConfigBean.getReferral();
                if (targetZoneConfigBean != null) {
                    targetZoneConfigBean.setReferral(bean);
                }
            }
        }
            return bean;
    }

    /**
     * Resolution order is memory, then the shared-preferences cache, then the asset file. An
     * update event is posted only when a fallback supplies a value, and the result can still be
     * null if all three fail.
     */
    public SettingGeneralBean getSettingGeneralConfig() {
        if (settingGeneralBean == null) {
            settingGeneralBean = getSettingGeneralBeanFromCache();
            if (settingGeneralBean != null) {
                EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
            }
        }

        if (settingGeneralBean == null) {
            settingGeneralBean = loadDefaultSettingGeneralBean();
            if (settingGeneralBean != null) {
                EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
            }
        }
        return settingGeneralBean;
    }

    /**
     * An explicit zone from Configs wins. For example, if Configs.getZone() is empty and
     * defaultRegion is null, the result is "sa". If defaultRegion is "x", the result is "x".
     */
    public String getTargetZone() {

        if(!Util.isNullOrEmpty(Configs.getZone())){
            return Configs.getZone();
        }
        return  Util.isNullOrEmpty(defaultRegion)?"sa":defaultRegion;
    }

    /**
     * A stale active bean is never re-checked against the current zone here. Zone switches rely on
     * onZoneUpdate or on the listener replacing the bean.
     */
    public ZoneConfigBean getTargetZoneConfigBean() {
        if (targetZoneConfigBean == null) {
            if (!Util.isNullOrEmpty(getTargetZone())) {
                if (regionZoneConfigBeanMap.containsKey(getTargetZone())) {
                    targetZoneConfigBean = regionZoneConfigBeanMap.get(getTargetZone());
                    if (targetZoneConfigBean != null) {
                        EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
                    }
                }
            }
        }
        // Reached when the region listener has not yet delivered the target zone, for example
        // before startLoadRegionZoneConfig runs or while offline.
        if (targetZoneConfigBean == null) {
            targetZoneConfigBean = getZoneConfigBeanFromCache();
            if (targetZoneConfigBean != null) {
                EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
            }
        }

        if (targetZoneConfigBean == null && !Configs.IsDebug()) {
            // The bundled default for the target zone is kept as the active bean. Debug builds
            // skip this step and return null in this case.
            targetZoneConfigBean = loadDefaultZoneConfigBean();
            if (targetZoneConfigBean != null) {
                EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
            }
        }
        return targetZoneConfigBean;
    }

    public TopFansWallBean getTopFansWallBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getTop_fans_wall() : null;
    }

    public Map<String, TopupDialogBean> getTopupDialogBean() {
        return getTargetZoneConfigBean() != null ? getTargetZoneConfigBean().getTopup_dialog() : null;
    }

    /**
     * Reads the whole bundled settings asset into a buffer sized by available() and parses it. Any
     * failure is logged and null is returned, and the stream is closed in every case.
     */
    public SettingGeneralBean loadDefaultSettingGeneralBean() {
        InputStream is = null;
        SettingGeneralBean settingGeneralBean = null;
        try {
            is = CoreApp.getInst().getAssets().open("settings_general.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, is.available());
            String json = new String(buffer);
            MoLog.w("FireBaseConfigs","loadDefaultSettingGeneralBean json:" + json);
            if (!Util.isNullOrEmpty(json)) {
                settingGeneralBean = Json.get().toObject(json, SettingGeneralBean.class);
            }

        } catch (Exception e) {
            MoLog.d("FireBaseConfigs", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return settingGeneralBean;
    }


    /**
     * The bundled config.json holds one encrypted string under "value". Decrypted, it is a JSON
     * object keyed by zone, and only the entry for the current target zone is returned.
     */
    public ZoneConfigBean loadDefaultZoneConfigBean() {
        ZoneConfigBean self = null;
        InputStream is = null;
        try {
            is = CoreApp.getInst().getAssets().open("config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, is.available());
            String json = new String(buffer);
            if (Util.isNullOrEmpty(json)) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                String encryptStr;
                if (jsonObject.has("value")) {
                    encryptStr = (String) jsonObject.get("value");
                } else {
                    encryptStr = null;
                }
                if (Util.isNullOrEmpty(encryptStr)) {
                    return null;
                }
                encryptStr = encrypterUtil.decrypt(encryptStr);
                // The decrypted text is first parsed generically, only to test whether the target
                // zone key exists.
                Map<String, Object> entity = Json.get().toObject(encryptStr, HashMap.class);
                if (entity == null) {
                    return null;
                }

                String region = getTargetZone();
                if (!Util.isNullOrEmpty(region) && entity.containsKey(region)) {
                    // When the entry is not already a ZoneConfigBean, that zone's subtree is
                    // re-serialized with JSONObject and parsed as a bean. For example, with target
                    // "sa" only the object under "sa" is converted.
                    if (entity.get(region) instanceof ZoneConfigBean) {
                        self = (ZoneConfigBean) entity.get(region);
                    } else {
                        String jsonTargetZone = new JSONObject(encryptStr).get(region).toString();
                        self = Json.get().toObject(jsonTargetZone, ZoneConfigBean.class);
                    }
                }
                // Null here means the target zone is missing from the bundled file. A missing or
                // empty "value" also returns null before decryption.
                return self;
            }
        } catch (Exception e) {
            MoLog.d("FireBaseConfigs", e.toString());
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs on the main thread. It switches the active config only when the listener has already
     * loaded the new zone. Otherwise the old bean stays active until the listener delivers the
     * matching child.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoneUpdate(EBUser.ZoneUpdatedEvent event) {
        if (!Util.isNullOrEmpty(event.zone)) {
            String zone = event.zone;
            if (regionZoneConfigBeanMap.containsKey(zone)) {
                targetZoneConfigBean = regionZoneConfigBeanMap.get(zone);
                saveTargetZoneConfigToCache();
                if (targetZoneConfigBean != null) {
                    EventBus.getDefault().post(new EBConfig.ZoneConfigUpdated());
                }
            }
        }
    }

    /**
     * Must be called explicitly to receive zone configs. Existing children arrive one by one
     * through onChildAdded, later edits through onChildChanged, and both feed
     * updateZoneConfigBeanMap.
     */
    public void startLoadRegionZoneConfig() {
        FirebaseDatabase.getInstance().getReference();
        regionListDatabaseReference = FirebaseDatabase.getInstance().getReference().child(REGION_LIST_KEY);
        MoLog.d("FireBaseConfigs", "regionListDatabaseReference =" + regionListDatabaseReference.toString());
        regionListDatabaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MoLog.e("FireBaseConfigs", "onChildAdded");
                updateZoneConfigBeanMap(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                MoLog.e("FireBaseConfigs", "onChildChanged");
                updateZoneConfigBeanMap(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                MoLog.e("FireBaseConfigs", "onChildRemoved");

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                MoLog.e("FireBaseConfigs", "onChildMoved");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation is only logged, so the map and the active bean keep whatever was
                // loaded before.
                MoLog.e("FireBaseConfigs", "onCancelled" + databaseError.toString() + " " + databaseError.getDetails().toString());
            }
        });
    }

}
