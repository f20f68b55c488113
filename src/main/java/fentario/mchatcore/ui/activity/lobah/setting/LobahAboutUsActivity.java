/*
 * About screen that shows the installed app version read from the package manager; the back button
 * closes it.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.ui.BaseActivity;
import fentario.rings.R;

public class LobahAboutUsActivity extends BaseActivity {
    private TextView tvVersion;

    public static void startAboutUsActivity(Context context) {
        context.startActivity(new Intent(context, LobahAboutUsActivity.class));
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_about_us_new);
        tvVersion = (TextView) findViewById(R.id.tv_app_version);
        findViewById(R.id.img_back).setOnClickListener((v) -> finish());
        // The version name is looked up for this app's own package; for example, versionName "2.1"
        // gives "App version 2.1". If the lookup throws, the error is printed and the text view
        // keeps whatever its layout holds.
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            tvVersion.setText("App version " + info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }
}
