// Stand-in for Google Play services' sign-in screen, not the real SDK: answers at once with the test account it was asked for.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";
    public static final String TEST_ACCOUNT_EMAIL = "tester@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once with no user interaction, unlike the real account picker.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, getIntent().getStringExtra(EXTRA_EMAIL)));
        finish();
    }
}
