/*
 * Shows the security settings screen from a static layout. Its only behavior is the back button,
 * which finishes the activity, and it is opened through a static starter that builds an explicit
 * intent.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.ui.BaseActivity;
import fentario.rings.R;

public class LobahSecurityActivity extends BaseActivity {

    public static void startSecurityActivity(Context context) {
        Intent detailIntent = new Intent(context, LobahSecurityActivity.class);
        context.startActivity(detailIntent);
    }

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
        // The layout flags let content draw under the status bar before clearLightStatusBar runs.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_setting_security);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
    }

}
