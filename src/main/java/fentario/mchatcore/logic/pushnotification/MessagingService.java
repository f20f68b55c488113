/*
 * Receives Firebase messages and only logs the data payload of each; deleted-message notices get
 * no handling beyond the base class.
 */
package fentario.mchatcore.logic.pushnotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fentario.mchatcore.util.MoLog;

public class MessagingService extends FirebaseMessagingService {

    final String TAG = "MessagingService";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // getData returns the message's key-value map, which is logged through its toString.
        MoLog.d(TAG, message.getData().toString());
    }
}
