/*
 * Hosts the main screen. On creation it sets window flags, inflates the layout and builds a view
 * object bound to the root view, then a presenter that is given that view and lifecycle providers.
 * Resume, restart, state-saving and destroy callbacks go to the view object, while new intents and
 * permission results go to the presenter. A static reference to the live instance lets onLogout
 * finish it from outside; it is set at the end of creation and cleared on destroy. Methods marked
 * for main-thread EventBus delivery toggle a dimming overlay and show a bottom status.
 */
package fentario.mchatcore.ui.main.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBBottomStatus;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.BaseCustomEnterAnimationActivity;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.MoneyUtil;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseCustomEnterAnimationActivity {
    /**
     * Holds the running activity for onLogout; it stays null until onCreateCustom has finished
     * init.
     */
    private static MainActivity gInstance;
    private MainContract.Presenter mainPresenter;
    private MainContract.View mainViewImpl;

    private void init(Bundle bundle) {
        View rootView = findViewById(R.id.root_view);
        mainViewImpl = new MainViewImpl(this);
        mainViewImpl.onBindViewWithBundle(rootView, bundle);
        // The presenter is created after the view object is bound, so it receives a view that
        // already has its root and restored bundle.
        mainPresenter = new MainPresenter(this, mainViewImpl, lifecycle(), getScreenLifecycleProvider());
    }

    /**
     * Callable when no instance exists. It skips finish if the activity is already finishing, and
     * it clears the reference in every case.
     */
    public static void onLogout() {
        if (null != gInstance && !gInstance.isFinishing()) {
            gInstance.finish();
        }
        gInstance = null;
    }

    /**
     * Looks up the overlay in whichever activity is currently in front, which may not be this one.
     * It does nothing if there is no current activity or if that activity lacks the overlay.
     */
    private void setAlphaWindow(boolean show) {
        if (BaseActivity.getCurrentActivity() != null) {
            View v = BaseActivity.getCurrentActivity().findViewById(R.id.black_layout);
            if (v != null) {
                v.setVisibility(show ? View.VISIBLE : View.GONE);
                // hide the overlay again after three seconds
                if (show) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        v.setVisibility(View.GONE);
                    }, 3, TimeUnit.SECONDS);
                }
            }
        }
    }

    private static void setInstance(MainActivity instance) {
        gInstance = instance;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit uses the same animation pair that onCreateCustom applies on entry.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; the view object decides what returning home means.
        mainViewImpl.returnHome();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearLightStatusBar();
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        // Must follow setContentView, because init looks up root_view in the inflated layout.
        init(savedInstanceState);
        adjustForNavigationBarWithInsets(findViewById(android.R.id.content));
        // The instance is published last, so onLogout only ever sees a fully initialised activity.
        setInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover callbacks that arrive before init has built the view object.
        if (mainViewImpl != null) {
            mainViewImpl.onActivityDestroyed();
        }
        // Records a login-statistics event tagged with the current user id before the shared state
        // below is torn down.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(2).putParam("user_id", Configs.GetUserId()));
        setInstance(null);
        // Every destroy of this activity also drops the global socket connection and resets the
        // money configuration.
        GlobalWebSocketManager.getInstance().disconnect("app exit");
        MoneyUtil.INSTANCE.resetConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No null check here: this relies on onCreateCustom having created the presenter.
        mainPresenter.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mainPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mainViewImpl != null) {
            mainViewImpl.onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mainViewImpl != null) {
            mainViewImpl.onActivityResume();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mainViewImpl != null) {
            mainViewImpl.onSaveInstanceState(outState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNewUserFlow(EBUser.showNewUserFlow showNewUserFlow) {
        MoLog.s("show background alpha for user flow ");
        // Passing true shows the overlay and schedules its hiding. Passing false hides it at once.
        setAlphaWindow(showNewUserFlow.show);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onhowNudgeDimBackground(EBUser.ShowNudgeDimBackground showNudgeDimBackground) {
        MoLog.s("show background alpha for user flow1 ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBottomStatus(EBBottomStatus.ShowBottomStatus status) {
        if (null != mainViewImpl) {
            mainViewImpl.showBottomStatus();
        }
    }
}
