// Stand-in for Firebase Instance ID, not the real SDK: one fixed local token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Same fixed token on every device.
        return "local-fcm-token";
    }
}
