/*
 * Wires app start-up in onCreate: it stores the singleton, registers activity tracking, runs
 * LoopsStartupManager, sets the guest flag, then starts IM and RTC in that order. The static
 * helpers read gInst, so they must not run before onCreate has set it. One main-thread Handler
 * serves both the toast helpers and Logout, so their UI work runs on the main thread whichever
 * thread calls them.
 */
package fentario.mchatcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obreren.rtc.core.RTCManager;
import com.obreren.rtc.zegeo.ZegoAdapterFactory;

import org.greenrobot.eventbus.EventBus;

import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.CommonBean;
import fentario.mchatcore.util.DefaultActivityLifecycleCallbacks;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.UUIDProxy;
import io.rong.im.IMManager;

/**
 * The Application: starts the app's services and offers the app-wide helpers the code calls
 * statically (toasts, system services, version, device hash).
 */
public class CoreApp extends LoopsBaseApp {

    /**
     * Set once in onCreate and read by every static helper.
     */
    private static CoreApp gInst;
    private static boolean gIsNewUser;
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler gMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The activity last resumed, until it is destroyed.
     */
    public Activity currentActivity;

    public static CoreApp getInst() {
        return gInst;
    }

    static void setInstance(CoreApp app) {
        gInst = app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
        // Registered before any activity starts, so LifecycleHandler's started count begins at
        // zero and stays balanced.
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The first call runs the activity-time start-up; later calls return the instance.
                LoopsStartupManager.getInstance();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the current one, so destroying a
                // background activity keeps the foreground reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        LoopsStartupManager.initOnApplicationCreated();
        // The guest flag is kept in memory only: a session without a sign-in (auto-login) is a guest's.
        Configs.setGuest(!Configs.IsAutoLoginEnabled());
        // The IM app key comes from the manifest meta-data entry RONG_CLOUD_APP_KEY and is null
        // when the entry is missing.
        IMManager.getInstance().initIM(this, getMetaData("RONG_CLOUD_APP_KEY"));
        IMManager.getInstance().setIMStatusListener();
        initRTC();
    }

    /**
     * The RTC engine takes its app id and sign from the zone config's common section; without a
     * config the engine keeps its defaults.
     */
    private void initRTC() {
        CommonBean common = FireBaseConfigs.getInstance().getCommonConfig();
        // String.valueOf turns the config's app id into text; a missing common section gives empty
        // strings for both values.
        String appId = common == null ? "" : String.valueOf(common.getZego_appid());
        String appSign = common == null ? "" : common.getZego_appkey();
        RTCManager.getInstance().initEngin(new ZegoAdapterFactory(), this, appId, appSign, Configs.IsDebug());
    }

    /**
     * A manifest meta-data value of the application; null when absent.
     */
    private String getMetaData(String name) {
        try {
            // GET_META_DATA is needed, or metaData comes back null. A present entry that is not a
            // string makes getString return null.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            MoLog.e(e);
            return null;
        }
    }

    /**
     * Ends the session: the user and auto-login are cleared, EBUser.Logout tells every part of the
     * app, and the welcome page opens with msg as its prompt.
     */
    public void Logout(String msg) {
        // Credentials and the guest flag are reset before EBUser.Logout is posted, so subscribers
        // already see a signed-out state.
        Configs.setUserPsw(0, "");
        Configs.setGuest(true);
        EventBus.getDefault().post(new EBUser.Logout(msg));
        // Navigation is posted to the main thread because Logout may be called from any thread.
        gMainHandler.post(() -> Navigator.backToWelcomePage(this, msg));
    }

    /**
     * Starts the launcher activity in a new task and ends this process, so the app starts over
     * (e.g. with a new language).
     */
    public void restartApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // makeRestartActivityTask clears the task so the launcher activity starts at its root.
        Intent restart = Intent.makeRestartActivityTask(launch.getComponent());
        startActivity(restart);
        // Killing the process after startActivity makes the new activity start in a fresh process
        // with all statics reset.
        Process.killProcess(Process.myPid());
    }

    /**
     * Sends the crash reports left by a previous run.
     */
    public void checkForCrashes(Activity activity) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // didCrashOnPreviousExecution is true only after a crash in the last run, so normal starts
        // send nothing here.
        if (crashlytics.didCrashOnPreviousExecution()) {
            crashlytics.sendUnsentReports();
        }
    }

    public static void showNote(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * durationMillis longer than a short toast (2 s) shows a long one.
     */
    public static void showNote(String msg, int durationMillis) {
        // For example, 3000 gives LENGTH_LONG and 2000 gives LENGTH_SHORT. The toast uses one of
        // the two fixed durations, never durationMillis itself.
        showToast(msg, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showShortNote(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(String msg, int length) {
        // Uses the application context, so a toast can be shown without an activity.
        Runnable show = () -> Toast.makeText(gInst, msg, length).show();
        // On the main thread the toast shows at once. From any other thread it is posted, since a
        // Toast must be made on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            gMainHandler.post(show);
        }
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static String GetVersionName() {
        try {
            return gInst.getPackageManager().getPackageInfo(gInst.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version name instead of throwing.
            return "";
        }
    }

    public static ConnectivityManager GetConnectivityMgr() {
        return (ConnectivityManager) gInst.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WindowManager GetWindowMgr() {
        return (WindowManager) gInst.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A salted hash kept for this install, standing in for a device id.
     */
    public static String GetSaltedPhoneHash() {
        return UUIDProxy.getUUID(gInst);
    }

    public static String GetFirebaseToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void setIsNewUser(boolean isNewUser) {
        gIsNewUser = isNewUser;
    }
}
