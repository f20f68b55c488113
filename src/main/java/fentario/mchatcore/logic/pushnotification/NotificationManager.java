/*
 * Keeps the device's Firebase topic subscriptions in line with the user's notification setting and
 * zone, and uploads the messaging token for the logged-in user. A lazily created singleton
 * registers on the EventBus for zone changes. init applies the stored setting at once, then
 * fetches the server setting, stores it and applies it again. currentZone holds the zone last
 * applied so that a zone change can drop the old per-zone topic, and token uploads retry after a
 * failure up to three more times.
 */
package fentario.mchatcore.logic.pushnotification;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyUpdateFirebaseToken;
import fentario.mchatcore.net.retrofit.entities.NotificationSettingBean;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationManager {

    private static NotificationManager gInstance;
    /**
     * Zone last passed to updateTopicRegist, possibly empty; null until the first call.
     */
    private String currentZone;
    private NotificationManager(){
        EventBus.getDefault().register(this);
    }
    private void fetchSetting(){
        // The server value overwrites the stored preference, and the topics are then reapplied for
        // the configured zone.
        RetrofitManager.getApiService().getNotificationSetting(Configs.GetUserId()).subscribe(new BaseHttpObserver<NotificationSettingBean>() {
            @Override
            public void onNext(@NonNull NotificationSettingBean notificationSettingBean) {
                super.onNext(notificationSettingBean);
                SharedPreferencesFactory.setNotificationEnable(CoreApp.getInst(),notificationSettingBean.isEnabled());
                updateTopicRegist(Configs.getZone());
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NotificationManager getInst(){
        if (gInstance==null){
            gInstance = new NotificationManager();
        }
        return gInstance;
    }

    private void updateTopicRegist(String zoneId){
        MoLog.d("NotificationManager","updateTopicRegist " + zoneId);
        // The general topic follows the setting regardless of the zone.
        if (isNotificationEnable()){
            FirebaseMessaging.getInstance().subscribeToTopic("android");
        }else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android");
        }

        // Leaving a zone unsubscribes its topic whatever the setting; moving from zone 3 to zone 5
        // drops android-3 before android-5 is handled.
        if (currentZone != null && !currentZone.equals(zoneId)){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android"+"-"+ currentZone);
        }
        currentZone = zoneId;
        // An empty zone is recorded but gets no per-zone topic.
        if (TextUtils.isEmpty(zoneId)){
            return;
        }
        if (isNotificationEnable()){
            FirebaseMessaging.getInstance().subscribeToTopic("android"+"-"+ currentZone);
        }else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android"+"-"+ currentZone);
        }

    }

    public void init(){
        // Applies the locally stored setting right away, before the network fetch returns.
        updateTopicRegist(Configs.getZone());
        fetchSetting();
    }

    public boolean isNotificationEnable(){
        return SharedPreferencesFactory.isNotificationEnable(CoreApp.getInst());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoneUpdate(EBUser.ZoneUpdatedEvent e){
        MoLog.d("NotificationManager","onZoneUpdate");
        // Empty zones are ignored, so the current per-zone topic stays as it is.
        if (!Util.isNullOrEmpty(e.zone)) {
            MoLog.d("NotificationManager","onZoneUpdate:" +  e.zone);
            updateTopicRegist(e.zone);
        }
    }

    public synchronized void uploadFirebaseToken(){
        uploadFirebaseToken(0);
    }
    private void uploadFirebaseToken(int time){
        String token = FirebaseInstanceId.getInstance().getToken();
        MoLog.d("NotificationManager","token = "+ (TextUtils.isEmpty(token) ? "empty" : "present"));
        // No upload is sent when the token is empty or the user id is 0.
        if (!TextUtils.isEmpty(token) && Configs.GetUserId()!=0){
            try {
                uploadFirebaseToken(time,token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadFirebaseToken(int time,String token){
        RetrofitManager.getApiService().updateFirebaseToken(BodyUpdateFirebaseToken.newBuilder()
                .userId(Configs.GetUserId())
                .deviceToken(token)
                .build()).subscribe(new BaseHttpObserver<ResponseBody>() {
            @Override
            public void onFailure(int statusCode) {
                // time runs from 0 to 3, which allows the first attempt plus up to three retries,
                // each reading the token again.
                if (time<3)
                    uploadFirebaseToken(time+1);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                MoLog.d("NotificationManager","token success");
            }
        });

    }
}
