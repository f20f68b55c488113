/*
 * Secondary settings screen offering logout and account deletion. The logout row asks for
 * confirmation, and only the positive button calls logout. logout checks connectivity, shows a
 * loading dialog and runs the logout request from LobahApiManager. When that request terminates,
 * the local database helper is closed and the dialog is dismissed, unless the activity is already
 * finishing. The delete row opens a URL through UrlActionHandler.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.privatemessage.db.OrmLiteDBHelper;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.LoadingDialog;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class SettingMoreActivity extends BaseActivity {

    public static void startMoreActivity(Context context) {
        Intent detailIntent = new Intent(context, SettingMoreActivity.class);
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
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_lobah_setting_more);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.layout_logout).setOnClickListener(v -> {
            // The title is empty and the negative listener is empty, so the cancel button triggers
            // no action.
            CommonDialogManager.showAlert(SettingMoreActivity.this, "", Util.getText(R.string.log_out_confirm), (dialog, which) -> {
                logout();
            }, (dialog, which) -> {
            }, Util.getText(R.string.logout), Util.getText(R.string.cancel));
        });
        findViewById(R.id.layout_delete).setOnClickListener(v -> {
            UrlActionHandler urlActionHandler = new UrlActionHandler(this);
            urlActionHandler.handlerUrl(HtmlUrlRes.getDeleteAccount());
        });
    }

    private void logout() {
        // Checked first, so no dialog is shown and no request is made while offline.
        if (!NetworkStateManager.isConnected()) {
            CoreApp.showNote(Util.getText(R.string.network_unavailable));
            return;
        }
        LoadingDialog wdg = LoadingDialog.show(this);
        // doAfterTerminate runs after both success and error, so the cleanup happens whatever the
        // server answers.
        LobahApiManager.getInstance().startLogoutLogic2().doAfterTerminate(() -> {
            // If the activity is finishing, both the database close and the dialog dismissal are
            // skipped.
            if (isFinishing()) {
                return;
            }
            OrmLiteDBHelper.getInstance().close();
            if (wdg.isShowing()) {
                wdg.dismiss();
            }
        }).subscribe(new BaseHttpObserver());
    }

}
