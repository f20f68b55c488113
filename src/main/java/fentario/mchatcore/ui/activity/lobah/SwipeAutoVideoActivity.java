/*
 * Shows a one-time intro screen before the swipe game. On any later launch it forwards straight to
 * the swipe game main page and finishes. On the first launch it clears the first-launch flag,
 * reports a view event, reveals the video area after 500 ms and the start button after 2000 ms.
 * The start button reports a second event and opens the game, while back opens the main page. The
 * same slide animation is applied on entry and on finish.
 */
package fentario.mchatcore.ui.activity.lobah;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.Configs;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.interfaces.IFeedConfig;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.BaseCustomEnterAnimationActivity;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class SwipeAutoVideoActivity extends BaseCustomEnterAnimationActivity implements IFeedConfig {

    /**
     * Start time for the duration value reported at the end of onCreateCustom.
     */
    private long currTime;

    @Override
    public boolean hideSpinTaskFeed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main page instead of returning to the previous screen.
        Navigator.openMainPage(this);
        finish();
    }

    private void introReport(int stat) {
        // Event 90 with type 1 when the intro is shown and type 2 when start is tapped.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(90).putParam("user_id", Configs.GetUserId()).putParam("type", stat));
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
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit transition uses these animations.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

        // Every launch after the first skips the intro entirely.
        if (!SharedPreferencesFactory.isFirstLaunch(this)) {
            Navigator.openSwipeGameMain(this);
            finish();
            return;
        }
        currTime = System.currentTimeMillis();

        introReport(1);

        clearLightStatusBar();
        View decorView = getWindow().getDecorView();
        // Lets content draw behind the status bar and requests dark status bar icons, set after
        // clearLightStatusBar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        // Cleared before the content is shown, so the intro does not appear again even if the user
        // leaves without pressing start.
        SharedPreferencesFactory.setNotFirstLaunch(this);

        setContentView(R.layout.activity_swipe_auto_video);

        SimpleDraweeView ivPlay      = findViewById(R.id.ivGuideSwipe1);
        FrameLayout      fl_video    = findViewById(R.id.fl_video);
        TextView         btnStart    = findViewById(R.id.btnStart);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fl_video.setVisibility(View.VISIBLE);
            FrescoProxy.autoPlayResource(ivPlay, R.drawable.ic_swipe_auto_video);
        }, 500);

        // The button stays hidden and unwired until 2000 ms have passed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(v -> {
                introReport(2);
                Navigator.openSwipeGameMain(SwipeAutoVideoActivity.this);
                finish();
            });
        }, 2000);


        // Measured synchronously within onCreateCustom, so the amount covers only the setup above
        // and not the 500 ms or 2000 ms delays.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(161)
                .putParam("user_id", Configs.GetUserId())
                .putParam("amount", System.currentTimeMillis() - currTime));
    }
}
