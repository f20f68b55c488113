/*
 * Shows the splash layout and makes one delayed hop through a main-looper Handler, and on that hop
 * picks the next screen and finishes. The choice reads the launch intent's extras and stored
 * flags. onCreateCustom posts mNext, and onDestroy removes it, so a destroyed splash starts
 * nothing.
 */
package fentario.rings.lobah;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import fentario.mchatcore.AdjustManager;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.LoopsStartupManager;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.SwipeAutoVideoActivity;
import fentario.mchatcore.ui.activity.login.GuideActivity;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.rings.R;

/**
 * Launcher: runs the activity-time startup once, then opens the first screen. The first launch
 * plays the intro video, a user sent back here after logging out (KEY_HIDADV) sees the sign-in
 * guide once, everyone else goes to the main screen as a guest or signed-in user. A push click
 * brings its link under "open_url", which is opened over the main screen.
 */
public class MainSplashActivity extends BaseActivity {
    private static final long SPLASH_MILLIS = 1000;
    /**
     * Bound to the main looper, so openNextScreen runs on the UI thread, where activities may be
     * started.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in one field so onDestroy can remove the same Runnable that was posted.
     */
    private final Runnable mNext = this::openNextScreen;

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.pg_splash);
        // Called only so the singleton gets created; the instance is not kept.
        LoopsStartupManager.getInstance();
        // An invite link that opened the app keeps the inviter for the report after login.
        AdjustManager.getInstance().handleDeepLinkData(getIntent().getData(), "deeplink");
        // A note passed in by the caller shows at once, before the delay.
        String prompt = getIntent().getStringExtra("EXTRA_PROMPT");
        if (!TextUtils.isEmpty(prompt)) {
            CoreApp.showNote(prompt);
        }
        // KEY_HIDADV: opened from inside the app, so the splash is not held on screen.
        mHandler.postDelayed(mNext, getIntent().getBooleanExtra("KEY_HIDADV", false) ? 0 : SPLASH_MILLIS);
    }

    private void openNextScreen() {
        // If the splash was closed during the delay, nothing opens on top of it.
        if (isFinishing()) {
            return;
        }
        // The order sets precedence: a first launch beats everything, then the guide case, then
        // the main screen.
        if (SharedPreferencesFactory.isFirstLaunch(this)) {
            startActivity(new Intent(this, SwipeAutoVideoActivity.class));
        } else if (getIntent().getBooleanExtra("KEY_HIDADV", false) && !Configs.isLogin()
                && !SharePrefsManager.with(this).getBool("SP_SHOWED_GUIDE")) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            Navigator.openMainPage(this);
            // Read only on the main-screen path; the first-launch and guide paths ignore open_url.
            String openUrl = getIntent().getStringExtra("open_url");
            if (!TextUtils.isEmpty(openUrl)) {
                new UrlActionHandler(this, 0, null, true).handlerUrl(openUrl);
            }
        }
        // Every path ends here, so the splash never stays in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a post still waiting, for example when the user leaves within the 1000 ms wait.
        mHandler.removeCallbacks(mNext);
        super.onDestroy();
    }

    @Override
    protected String getMainTitle() {
        // The splash has neither a title text nor a custom title view.
        return null;
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }
}
