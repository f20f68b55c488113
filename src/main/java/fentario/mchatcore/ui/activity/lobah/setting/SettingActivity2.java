/*
 * Settings hub that wires ten menu rows to one shared click listener and routes each tap by view
 * id. Most rows launch another settings activity through its static starter, the policy and terms
 * rows hand their URLs to UrlActionHandler, and the rate row opens the Play Store. The listener is
 * a field initializer, so it already exists when onCreateCustom registers it on the rows. The back
 * button finishes the activity.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class SettingActivity2 extends BaseActivity {
    /**
     * Dispatches on view id through an if-else chain; an id with no matching branch falls through
     * and does nothing.
     */
    private View.OnClickListener onClickListener = view -> {
        int id = view.getId();

        if (id == R.id.layout_language) {
            LanguageSettingActivity.startLangActivity(SettingActivity2.this);
        } else if (id == R.id.layout_notification) {
            LobahNotificationSettingActivity.startNotificationActivity(SettingActivity2.this);
        } else if (id == R.id.layout_setting) {
            SettingMoreActivity.startMoreActivity(SettingActivity2.this);
        } else if (id == R.id.layout_block_user) {
        } else if (id == R.id.layout_privacy) {
            LobahPrivacyAvtivity.startLPrivacyActivity(SettingActivity2.this);
        } else if (id == R.id.layout_security) {
            LobahSecurityActivity.startSecurityActivity(SettingActivity2.this);
        } else if (id == R.id.layout_about) {
            LobahAboutUsActivity.startAboutUsActivity(SettingActivity2.this);
        } else if (id == R.id.layout_policy) {
            // Inside the lambda, this is the enclosing activity, so each tap creates a fresh
            // handler bound to the activity.
            UrlActionHandler urlActionHandler = new UrlActionHandler(this);
            urlActionHandler.handlerUrl(HtmlUrlRes.getPrivacyUrl());
        } else if (id == R.id.layout_terms) {
            UrlActionHandler urlActionHandler = new UrlActionHandler(this);
            urlActionHandler.handlerUrl(HtmlUrlRes.getTermUrl());
        } else if (id == R.id.layout_rate_us) {
            Util.gotoPlayStore(SettingActivity2.this);
        }
    };

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_setting_lobah);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });

        // Every row registered here needs a matching branch in onClickListener, otherwise its taps
        // do nothing.
        findViewById(R.id.layout_language).setOnClickListener(onClickListener);
        findViewById(R.id.layout_notification).setOnClickListener(onClickListener);
        findViewById(R.id.layout_setting).setOnClickListener(onClickListener);
        findViewById(R.id.layout_block_user).setOnClickListener(onClickListener);
        findViewById(R.id.layout_privacy).setOnClickListener(onClickListener);
        findViewById(R.id.layout_security).setOnClickListener(onClickListener);
        findViewById(R.id.layout_about).setOnClickListener(onClickListener);
        findViewById(R.id.layout_policy).setOnClickListener(onClickListener);
        findViewById(R.id.layout_terms).setOnClickListener(onClickListener);
        findViewById(R.id.layout_rate_us).setOnClickListener(onClickListener);
    }

}
