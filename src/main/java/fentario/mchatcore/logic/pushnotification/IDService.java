/*
 * Reacts to a refreshed Firebase messaging token by reading the current instance-ID token and
 * asking NotificationManager to upload it, logging only whether a token is present.
 */
package fentario.mchatcore.logic.pushnotification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class IDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN", "token refreshed");
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if (instance != null) {
            // The parameter is replaced by the instance-ID token, which is used only for the log;
            // the upload reads its own copy.
            token = instance.getToken();
            NotificationManager.getInst().uploadFirebaseToken();
            Log.d("IDService", "onTokenRefresh get token:" + (token != null ? "present" : "null"));
        }
    }
}
