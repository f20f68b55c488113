/*
 * Runs the app's one-time startup in two stages. initOnApplicationCreated requires CoreApp's
 * instance to be set and throws IllegalStateException otherwise; it then sets up image loading,
 * debugging, Firebase, the RxJava error handler, configuration, resources, the file downloader and
 * the game controllers. The lazily created singleton's constructor runs the second stage:
 * placeholder layouts, network state, the database, profile data, Firebase analytics and remote
 * config, gifts, Retrofit and analytics. There is one instance, so that stage runs once per
 * process, and its Firebase steps run only if a FirebaseApp already exists.
 */
package fentario.mchatcore;

import android.os.StrictMode;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.Proxy;

import fentario.mchatcore.database.onymous.DBOnymousCommonManager;
import fentario.mchatcore.firebase.analytics.FireBaseAnalyticsManager;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.remoteConfig.FireBaseRemoteConfigManager;
import fentario.mchatcore.game2.RoomGameController;
import fentario.mchatcore.game2.SwipeGameController;
import fentario.mchatcore.game2.download.GameBuiltinManager;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.logic.pushnotification.NotificationManager;
import fentario.mchatcore.logic.statistics.MixPanelManager;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.ui.activity.lobah.gift.GiftManager;
import fentario.mchatcore.ui.widget.DataState.LoadingAndRetryManager;
import fentario.mchatcore.util.CellProxy;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.ResourcesTool;
import fentario.rings.R;

public class LoopsStartupManager {

    private static LoopsStartupManager startupManager = null;

    /**
     * Lookup and creation both happen under the class lock, so concurrent first calls still build
     * one instance and run the constructor's setup once.
     */
    public static LoopsStartupManager getInstance() {
        synchronized (LoopsStartupManager.class) {
            if (startupManager == null) {
                startupManager = new LoopsStartupManager();
            }
            return startupManager;
        }
    }

    private LoopsStartupManager() {
        // isLeakCanaryProcess always returns false, so the constructor always runs
        // initOnActivityCreated.
        if(isLeakCanaryProcess()) {
            return;
        }
        initOnActivityCreated();

    }

    private static boolean isLeakCanaryProcess() {
        return false;
    }

    static int initOnApplicationCreated() {
        // The only return value is 0; a null CoreApp instance is reported through the exception
        // instead.
        if (CoreApp.getInst() != null) {
            initCoreAppM1();
            return 0;
        }
        throw new IllegalStateException("CoreApp.setInstance() should not be executed beforehand");
    }

    private static int initOnActivityCreated() {
        // These layout ids are static fields, set first so that any LoadingAndRetryManager used by
        // later steps already sees them.
        LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.retry_view;
        LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.loading_view;
        LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID = R.layout.blank_view;
        NetworkStateManager.getInstance().init();
        CellProxy.i();
        initDatabases();
        Configs.initUA();
        ImagePrefetcher.start();
        NotificationManager.getInst();
        ProfileDataManager.customizeCrashlyticsData();
        ProfileDataManager.getInstance().init();
        try {
            // getApps is non-empty only once a FirebaseApp exists, normally from initFirebase in
            // the first stage; otherwise analytics and remote config are skipped, and any
            // exception is logged so the remaining steps still run.
            if (!FirebaseApp.getApps(CoreApp.getInst()).isEmpty()) {
                FireBaseConfigs.getInstance();
                //first-open 事件触发逻辑需要在FirebaseApp.initializeApp(CoreApp.getInst())执行完之后执行
                FireBaseAnalyticsManager.getIns().init();
                FireBaseRemoteConfigManager.getIns().init();
            }
        } catch (Exception r_eException) {
            MoLog.e(r_eException);
        }
        GiftManager.getIns();

        RetrofitManager.init();
        MixPanelManager.initSDK();
        return 0;
    }

    private static void initDatabases() {
        DBOnymousCommonManager.initialize();
    }

    private static void initCoreAppM1() {
        // Steps run in this order on the calling thread; an exception from a step that does not
        // catch its own errors stops the steps after it.
        FrescoProxy.init(CoreApp.getInst());
        initStetho();
        initFacebookSdk();
        initTwitterSdk();
        initZendesk();
        initBranchIO();
        initFirebase();
        setRxJavaErrorHandler();
        detectFileUriExposure();
        Configs.Init();
        ResourcesTool.init(CoreApp.getInst());
        initDownloader();
        // Built-in games are copied out; the swipe and room controllers take their WebViews and
        // register their download and unzip listeners.
        GameBuiltinManager.INSTANCE.init();
        SwipeGameController.INSTANCE.init();
        RoomGameController.INSTANCE.init();
        // Fills in the one footer label the LoopsBaseApp static block did not set, using a string
        // resource, which needs the application context.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = CoreApp.getInst().getString(R.string.no_more_data);
    }

    private static void detectFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private static void initDownloader() {
        // Connect and read timeouts are 15_000 ms (15 seconds) each, and Proxy.NO_PROXY makes
        // downloads connect directly without any system proxy; commit applies the settings.
        FileDownloader.setupOnApplicationOnCreate(CoreApp.getInst())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                        .readTimeout(15_000) // set read timeout.
                )).commit();
    }

    private static void initFirebase(){
        try {
            // A failed initialization is only logged, and the finally block still checks whether
            // any FirebaseApp exists before using the database.
            FirebaseApp.initializeApp(CoreApp.getInst());
        } catch (Exception r_eException) {
            MoLog.e(r_eException);
        } finally {
            try {
                if (!FirebaseApp.getApps(CoreApp.getInst()).isEmpty()) {
                    // Firebase requires setPersistenceEnabled before the database instance is used
                    // for anything else, so it comes first, ahead of FireBaseConfigs.
                    FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                    FireBaseConfigs.getInstance();
                }
            } catch (Exception r_eException) {
                MoLog.e(r_eException);
            }
        }
    }

    private static void setRxJavaErrorHandler() {
        try {
            // Installing a handler replaces RxJava's default of passing undeliverable errors to
            // the thread's uncaught exception handler.
            RxJavaPlugins.setErrorHandler(e -> {
                if (e != null) {
                    // Undeliverable, I/O and interrupt errors are only printed.
                    // NullPointerException, IllegalArgumentException and IllegalStateException go
                    // to the current thread's uncaught exception handler, if there is one, and are
                    // then printed. Any other throwable, and null, is dropped with no output.
                    if (e instanceof UndeliverableException) {
                        e.printStackTrace();
                        return;
                    } else if (e instanceof IOException) {
                        e.printStackTrace();
                        return;
                    } else if (e instanceof InterruptedException) {
                        e.printStackTrace();
                        return;
                    } else if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                        // forward to the thread's uncaught exception handler
                        Thread.UncaughtExceptionHandler h = Thread.currentThread().getUncaughtExceptionHandler();
                        if(h != null) {
                            h.uncaughtException(Thread.currentThread(), e);
                        }
                        e.printStackTrace();
                        return;
                    } else if (e instanceof IllegalStateException) {
                        Thread.UncaughtExceptionHandler h = Thread.currentThread().getUncaughtExceptionHandler();
                        if(h != null) {
                            h.uncaughtException(Thread.currentThread(), e);
                        }
                        e.printStackTrace();
                        return;
                    }
                }
            });
        } catch (Exception r_eException) {
            r_eException.printStackTrace();
        }
    }

    private static void initStetho() {
        // Stetho starts only when MoLog reports that logging is printable.
        if (MoLog.isPrintable()) {
            Stetho.initializeWithDefaults(CoreApp.getInst());
        }
    }

    public static void initFacebookSdk() {
    }

    private static void initTwitterSdk() {
    }

    private static void initZendesk() {
    }

    private static void initBranchIO() {

    }

}
