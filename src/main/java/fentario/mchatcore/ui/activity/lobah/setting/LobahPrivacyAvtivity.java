/*
 * Privacy settings screen: it lays out the content full screen, inflates the privacy layout and
 * closes on the back button. The checkbox is found but is given no listener here.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import fentario.mchatcore.ui.BaseActivity;
import fentario.rings.R;

public class LobahPrivacyAvtivity extends BaseActivity {
    private CheckBox checkBox;

    public static void startLPrivacyActivity(Context context) {
        context.startActivity(new Intent(context, LobahPrivacyAvtivity.class));
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // The flags are set before BaseActivity's clearLightStatusBar runs, so whatever that
        // method changes applies last.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_lobah_privacy);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        checkBox = (CheckBox) findViewById(R.id.checknox);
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
