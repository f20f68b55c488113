// Stand-in for Google Play services' GoogleSignInAccount, not the real SDK: id and id token are derived from the email.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return String.valueOf(email.hashCode() & 0x7fffffff);
    }

    /**
     * Never null here; the real account returns null unless requestIdToken was set.
     */
    public String getIdToken() {
        return "test-id-token:" + email;
    }

    public String getDisplayName() {
        return email.split("@")[0];
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
