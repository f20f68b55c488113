/*
 * Bottom-anchored dialog that shows an animated image, a coin reward read from the login popup
 * config, and two buttons. onCreate sets up the window and content before initView binds the
 * views. Each button logs the same statistics event with a different status value, then dismisses
 * the dialog.
 */
package fentario.mchatcore.ui.activity.login.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.rings.R;

public class DialogLogin extends Dialog {
    private ImageView ivClose;
    private SimpleDraweeView simpleDraweeView;
    private TextView tvCoins;
    private TextView tvSkip;

    /**
     * Only the style is applied here; the content view and listeners are attached later, in
     * onCreate.
     */
    public DialogLogin(@NonNull Context context) {
        super(context, R.style.common_dialog_btm_1);
    }

    /**
     * Must run after setContentView, since findViewById searches the dialog's content; onCreate
     * calls it last for that reason. When getLoginPopupBean returns null, the coin text stays as
     * the layout sets it and the sign button gets no listener, so only the close button reacts.
     */
    @SuppressLint({"SetTextI18n"})
    private void initView() {
        this.simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_login_amin);
        this.tvCoins = (TextView) findViewById(R.id.tv_coins_count);
        this.ivClose = (ImageView) findViewById(R.id.iv_close);
        this.tvSkip = (TextView) findViewById(R.id.tv_sign);
        if (Configs.getLoginPopupBean() != null) {
            // Prefixes a plus sign, so a reward of 50 shows as "+50".
            this.tvCoins.setText("+" + Configs.getLoginPopupBean().getRewardCoins());
            this.tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialogLogin.this.onSignClick(view);
                }
            });
        }
        // The animation starts whether or not the popup config exists.
        FrescoProxy.autoPlayImageRes(this.simpleDraweeView, R.drawable.ic_dialog_login_anim);
        this.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogLogin.this.onCloseClick(view);
            }
        });
    }

    /**
     * Registered as a listener only when the popup config was non-null at initView time. It logs
     * status 2, opens the jump URL with fixed query parameters appended, then dismisses.
     */
    private void onSignClick(View v) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
                new LogObject(85).putParam("user_id", Configs.GetUserId()).putParam("status", 2));
        // The suffix is joined with a literal "?", so a jump URL of "/a" becomes
        // "/a?fullScreen=true&report_source=new_user_get_50".
        new UrlActionHandler(getContext()).handlerUrl(Configs.getLoginPopupBean().getJumpUrl() + "?fullScreen=true&report_source=new_user_get_50");
        dismiss();
    }

    /**
     * Logs the same event as onSignClick but with status 1, so reports can tell a close from a
     * sign tap.
     */
    private void onCloseClick(View v) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
                new LogObject(85).putParam("user_id", Configs.GetUserId()).putParam("status", 1));
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A colour of 0 is fully transparent, so only the layout's own background shows behind the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_login);
        Window win = getWindow();
        WindowManager.LayoutParams attributes = win.getAttributes();
        // -1 is MATCH_PARENT and 80 is Gravity.BOTTOM, so the dialog spans the screen width and
        // sits at the bottom edge.
        attributes.width = -1;
        attributes.gravity = 80;
        // Changes to the params object take effect only once it is passed back through
        // setAttributes.
        win.setAttributes(attributes);
        initView();
    }
}
