/*
 * Runs the main screen's background work for its activity: it starts sessions, polls badge counts,
 * routes intents to tabs and reacts to app-wide events. The activity forwards its lifecycle
 * callbacks, new intents and permission results here, and results go back through the
 * MainContract.View methods. onCreate connects the heartbeat, game server, socket and IM and
 * starts a five-second heartbeat interval, loadFriendRequestCount starts a count poll, and both
 * intervals end at the DESTROY activity event. EventBus subscriptions made in the constructor
 * handle login, foreground, background, notification refresh and spin events until onDestroy
 * unregisters them. The foreground flag is written on the main thread and read on an io thread.
 */
package fentario.mchatcore.ui.main.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.ScreenLifecycle;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBApp;
import fentario.mchatcore.event.EBBadgeCount;
import fentario.mchatcore.event.EBHome;
import fentario.mchatcore.event.EBSocial;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.game2.GameServerManager;
import fentario.mchatcore.gamification.model.ProductItem;
import fentario.mchatcore.gamification.model.ProductRequest;
import fentario.mchatcore.logic.IpManager;
import fentario.mchatcore.logic.location.LoopsAddressClient;
import fentario.mchatcore.logic.prefetch.PrefetchManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.DialogHalfBGBean;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendRequestCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.IMTokenResp;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationListResp;
import fentario.mchatcore.net.websocket.event.ReceivedSpinTaskFeedPush;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.lobah.tools.PushManager;
import fentario.mchatcore.ui.activity.login.dialog.DialogLogin;
import fentario.mchatcore.util.ApiCompatUtil;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.SecurityUtils;
import fentario.mchatcore.util.sp.SharePrefsManager;
import io.rong.im.IMManager;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter implements MainContract.Presenter, ScreenLifecycle.Listener {
    private final static String TAG = MainPresenter.class.getSimpleName();
    private Activity activity;
    private MainContract.View view;
    private int defaultIndex = -1;
    boolean isRequestingLocationPermission = false;
    /**
     * Activity event stream that every RxLifecycle.bindUntilEvent call here uses to end
     * subscriptions once DESTROY is emitted.
     */
    private Observable<ActivityEvent> lifecycle;
    /**
     * Last friend request count seen by loadFriendNoticeCount. It starts at 0, so a first response
     * of zero friends and zero notices does not count as a change.
     */
    private int friendCount = 0;
    /**
     * Last notification count seen, compared together with friendCount to decide whether the
     * notice lists must be fetched again.
     */
    private int noticeCount = 0;
    /**
     * One-shot guard so the location report runs at most once for this presenter, however often
     * onResume fires.
     */
    private boolean di4Location;
    /**
     * Only read by requestGolivePermissionSuccess; while it is null, a go-live permission grant
     * starts no room.
     */
    private GameInfosBean lobahGameInfo;
    /**
     * Volatile because the main thread writes it (onStart and the EventBus handlers) while the
     * heartbeat subscriber reads it on an io thread.
     */
    private volatile boolean isAppForeground; //Background: false, foreground: true


    public MainPresenter(Activity activity, MainContract.View view,
                         Observable<ActivityEvent> lifecycle, ScreenLifecycle.Provider provider) {
        isAppForeground = true;
        this.activity = activity;
        this.view = view;
        this.lifecycle = lifecycle;
        // The view gets its presenter before any callback can call back into it.
        view.setPresenter(this);
        provider.registerLifeCycleListener(this);
        // Registration must be paired with the unregister in onDestroy, or EventBus keeps this
        // presenter and its activity reachable.
        EventBus.getDefault().register(this);
        // A positive user id means a stored session, so the signed-in flag is set to true; it is
        // never set to false here.
        if (Configs.GetUserId() > 0) {
            SharePrefsManager.with(CoreApp.getInst()).setBool("KEY_HAS_SIGNED_IN", true);

        }
    }

    private void diForLocation() {
        if (this.di4Location) {
            return;
        }
        // The flag is set before the request starts, so a failed or empty lookup is not retried on
        // later resumes.
        this.di4Location = true;
        LoopsAddressClient.getInstance().requestAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Address>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Address value) {
                        // Empty addresses are dropped, so only a real coordinate pair is added to
                        // the login statistics.
                        if (!LoopsAddressClient.getInstance().isEmptyAddress(value)) {
                            StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14286)
                                    .putParam("longitude", value.getLongitude())
                                    .putParam("latitude", value.getLatitude()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void energyCheck() {
        LobahApiManager.getInstance().energyCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseHttpObserver<GameCanPlayResponse>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        //failed
                        EnergyDialogManager.INSTANCE.saveGameCanPlayResponse(null);
                    }

                    @Override
                    public void onNext(@NonNull GameCanPlayResponse value) {
                        super.onNext(value);
                        EnergyDialogManager.INSTANCE.saveGameCanPlayResponse(value);
                    }
                });
    }

    private void handleIntent(Intent intent, boolean fromScheme) {
        // A missing extra gives -1, which matches no branch below and leaves the current tab
        // alone.
        int extIndex = intent.getIntExtra("EXTRA_INDEX", -1);
        // tab index: 1 live, 2 messages, 0 swipe game, 3 me
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (extIndex == 1) {
                view.jumpToLiveTab(intent.getBooleanExtra("refresh", false));
            } else if (extIndex == 2) {
                view.jumpTomSGTab();
            } else if (extIndex == 0) {
                view.jumpToSwipeGameTab();
            } else if (extIndex == 3) {
                view.jumpToMeTab();
            }
        }, fromScheme ? 1 : 300, TimeUnit.MILLISECONDS);
    }

    private void handlerGrantResult(int requestCode, String[] permissions, int[] grantResults) {
        // 32898: location permission request, 32903: go-live permission request
        if (requestCode == 32898) {
            // Counts granted entries. The success check runs inside the loop and can only pass on
            // the last element, when all entries are granted: results {granted, granted} reach 2
            // == length and post the result once. An empty array never enters the loop.
            int i = 0;
            for (int j : grantResults) {
                if (j == PackageManager.PERMISSION_GRANTED) {
                    i += 1;
                }
                if (i == grantResults.length) {
                    requestLocationPermissionResult();
                }
            }
        } else if (requestCode == 32903) {
            // Here each granted entry calls requestGolivePermissionSuccess on its own, without
            // checking the others.
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    requestGolivePermissionSuccess();
                }
            }

        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadFriendRequestCount() {
        // The first tick comes after 100 ms and later ticks every 5000 ms. Ticks are delivered on
        // the main thread, and the poll stops when the activity is destroyed.
        Observable.interval(100, 5 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe((Object o) -> {
                    loadFriendNoticeCount();
                });

    }


    private void loadFriendNoticeCount() {
        LobahApiManager.getInstance().requestNotificationCount()
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendRequestCountResp>() {
                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onNext(@NonNull FriendRequestCountResp t) {
                        super.onNext(t);
                        // The notice lists are fetched again only when either count changed. For
                        // example, stored 0/0 and a response of 2 friends and 0 notices fetch page
                        // 1 and store 2/0; the same response again fetches nothing.
                        if (friendCount != t.getCount() || noticeCount != t.getNotificationCount()) {
                            loadNoticeList(1);
                            friendCount = t.getCount();
                            noticeCount = t.getNotificationCount();
                        }
                        // The view is updated on every response, even when nothing changed, so a
                        // redrawn view still shows the stored counts.
                        view.onFriendCountUpdated(friendCount);
                        view.onNoticeCountUpdated(noticeCount);

                        // 消息盒子计数更新
                        EventBus.getDefault().post(new EBBadgeCount.FriendAddCount(t.getCount()));
                        EventBus.getDefault().post(new EBBadgeCount.NotificationCount(t.getNotificationCount()));

                    }
                });
    }

    @Override
    public void loadNoticeList(int type) {
        // Two separate requests with no ordering between them. The friend list shows its first
        // item and the other list shows its last item, and a null or empty list leaves that view
        // text unchanged.
        LobahApiManager.getInstance().getFriendNoticeList(type)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<NotificationListResp>() {


                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                    }

                    @Override
                    public void onNext(@NonNull NotificationListResp noticeListResp) {
                        super.onNext(noticeListResp);
                        if (noticeListResp.getNotifications() != null && !noticeListResp.getNotifications().isEmpty()) {
                            view.onNoticeFriendUpdated(noticeListResp.getNotifications().get(0).getMsg());
                        }
                    }
                });
        LobahApiManager.getInstance().getOtherNoticeList(type)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<NotificationListResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                    }

                    @Override
                    public void onNext(@NonNull NotificationListResp noticeListResp) {
                        super.onNext(noticeListResp);
                        if (noticeListResp.getNotifications() != null && !noticeListResp.getNotifications().isEmpty()) {
                            NotificationItem sysNotice = noticeListResp.getNotifications().get(noticeListResp.getNotifications().size() - 1);
                            view.onNoticeOtherUpdated(sysNotice.getMsg());
                        }
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the startup prefetch and the notification permission check run before the
        // heartbeat, the server and the connections, and the tab intent is handled after all of
        // them.
        zegoInitSdk();
        startupLogic();
        initNotificationPermissionForDI();
        // heartbeat
        LobahApiManager.getInstance().heatBeatDirectly(true);
        GameServerManager.INSTANCE.startServer();
        // A returning user's session: the global socket and IM come up with the stored token.
        GlobalWebSocketManager.getInstance().connectIfNeeded();
        connectIM();


        handleIntent(activity.getIntent(), false);
        CoreApp.GetFirebaseToken();
        CoreApp.GetFirebaseToken();
        // The first tick is immediate, then every 5 seconds on an io thread. Ticks while the app
        // is in the background send nothing, errors are ignored, and the stream ends at DESTROY.
        Observable.interval(0, 5, TimeUnit.SECONDS)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .subscribe(times -> {
                    if (isAppForeground) {
                        LobahApiManager.getInstance().sendHeatBeat(isAppForeground);
                    }
                }, error -> {
                });
    }

    private void initNotificationPermissionForDI() {
        boolean newPermission = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        int newPermissionInt = newPermission ? 1 : 0;
        // The stored value defaults to -1, which matches neither 0 nor 1, so the first run always
        // stores and logs the current state. Later runs log only on a change, for example stored 1
        // and notifications now off stores 0 and logs type 0.
        int currentPermission = SharePrefsManager.with(activity).defaultInt(-1).getInt("KEY_HAS_NOTIFICATION_PERMISSION");
        if (currentPermission != newPermissionInt) {
            SharePrefsManager.with(activity).setInt("KEY_HAS_NOTIFICATION_PERMISSION", newPermissionInt);
            StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14516)
                    .putParam("uid", Configs.GetUserId())
                    .putParam("type", newPermissionInt)
            );
        }
    }

    @Override
    public void onStart() {
        isAppForeground = true;
    }


    @Override
    public void onResume() {
        // Any exception from the Play services check is printed and swallowed, so the CDN, IP and
        // location steps below still run.
        try {
            boolean flag = ApiCompatUtil.checkPlayServices(activity);
            if (flag) {
                ApiCompatUtil.makeGooglePlayServicesAvailable(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        preparseCDNDomains();
        prefetchOuterIp();
        // The location report starts only after a location permission request has been recorded in
        // shared preferences, and diForLocation limits it to once.
        if (SharedPreferencesFactory.getHasRequestLocationPermission(activity)) {
            diForLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handlerGrantResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A running activity gets its tab switch with the short delay, then the pending login
        // popup if there is one.
        handleIntent(intent, true);
        showNewDialog(intent);
    }

    private void showNewDialog(Intent intent) {
        // The popup shows only while a login popup bean is set. Clearing it on dismiss means later
        // intents do not show the same popup again.
        if (Configs.getLoginPopupBean() != null) {
            Dialog dialog = new DialogLogin(activity);
            // Touching outside cannot close the dialog, so it closes only through its own dismiss
            // path, which clears the bean.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(dialog1 -> {
                Configs.setLoginPopupBean(null);
            });
            dialog.show();
        }
    }

    /**
     * IM connects with the token the backend issues for the signed-in user; skipped without a user or token.
     */
    private void connectIM() {
        // Without a positive user id or a non-empty HTTP token there is no backend session to ask
        // for an IM token, so nothing is requested.
        if (Configs.GetUserId() <= 0 || TextUtils.isEmpty(HttpTokenManager.getIns().getToken())) {
            return;
        }
        LobahApiManager.getInstance().getIMToken().subscribe(new BaseHttpObserver<IMTokenResp>() {
            @Override
            public void onNext(@NonNull IMTokenResp resp) {
                super.onNext(resp);
                // The connect callback only logs; a failed IM connection is not retried here.
                IMManager.getInstance().connectIM(resp.getToken(), 0, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        MoLog.d(TAG, "IM connected " + userId);
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                        MoLog.e(TAG, "IM connect error " + errorCode);
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                    }
                });
            }
        });
    }

    // Login dropped the previous account's IM connection (LoginLogicManager.resetRongIm): connect the new one.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(EBHome.LoginSuccessEvent event) {
        // Also runs from onCreate for a stored session, so both a returning user and a fresh login
        // reach the same IM connect path.
        connectIM();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenNotificationRefresh(EBBadgeCount.NotificationRefresh notificationRefresh) {
        // Pushes a count refresh now, outside the 5-second poll; a change in counts also fetches
        // the lists again.
        loadFriendNoticeCount();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only the game server needs an explicit stop here, because the interval and HTTP
        // subscriptions are already bound to the DESTROY event.
        GameServerManager.INSTANCE.stopServer();
        EventBus.getDefault().unregister(this);
    }

    private void startupLogic() {
        // Runs from onCreate: profile background, product images, general prefetch and the energy
        // check, all started without waiting on each other.
        DialogHalfBGBean.prefetchProfileBg();
        prefetchProductImages();
        PrefetchManager.getInstance().startPrefetch();
        energyCheck();
    }

    private void zegoInitSdk() {
        // The call's return value is not used here.
        SecurityUtils.isEmulator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppBackground(EBApp.Background event) {
        isAppForeground = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppForeground(EBApp.Foreground event) {
        isAppForeground = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSpinScreenAfterLogin(EBSocial.ShowSpinScreenAfterLogin event) {
        // A null event or an empty resume value shows nothing. Otherwise the dialog is posted 100
        // ms later on the main looper.
        if(event != null && !TextUtils.isEmpty(event.resume)){
           new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSpinDialogWithValidActivity();
                }
            }, 100);
        }
    }

    // A spin task tip pushed on the global socket (PushManager caches the one to show).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSpinTaskFeedPush(ReceivedSpinTaskFeedPush event) {
        // The pushed event itself is not read; the data comes from PushManager's cache and is
        // shown on this presenter's activity.
        SpinManager.INSTANCE.showSpinTaskFeed(PushManager.INSTANCE.getCachedSpinTaskFeedData(), activity, null, false);
    }

    private void showSpinDialogWithValidActivity() {
        // Get current activity from CoreApp
        Activity currentActivity = CoreApp.getInst().currentActivity;
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            Log.d(TAG, "Showing spin dialog with current activity: " + currentActivity.getClass().getSimpleName());
            SpinManager.INSTANCE.showSpinBottomDialog(currentActivity, SpinManager.INSTANCE.getGlobalReportSource());
        } else {
            Log.w(TAG, "Current activity is not available, using MainPresenter activity");
            // Falls back to the main activity only if it is still alive; with neither one alive,
            // the dialog is skipped and an error is logged.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                SpinManager.INSTANCE.showSpinBottomDialog(activity, SpinManager.INSTANCE.getGlobalReportSource());
            } else {
                Log.e(TAG, "No valid activity available to show spin dialog");
            }
        }
    }


    /**
     * MainActivityResume 时执行 CDN 预解析
     */
    private void preparseCDNDomains() {
        SettingGeneralBean settingGeneralBean = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        if (settingGeneralBean != null) {
            String cdnHosts = settingGeneralBean.getVideoCdnDomains(); // 获取 CDN 域名并预解析
            if (!TextUtils.isEmpty(cdnHosts)) {
                // The host list is separated by semicolons, so "a.example;b.example" resolves two
                // domains; an empty or null value is skipped before the split.
                String[] domains = cdnHosts.split(";");
                if (domains != null && domains.length > 0) {
                    IpManager.getInstance().asyncResolveDomainName(domains);
                }
            }
        }
    }

    private void prefetchOuterIp() {
        IpManager.getInstance().fetchOuterNetIp();
    }
    
    /**
     * 预加载所有商品图片
     */
    private void prefetchProductImages() {
        LobahApiManager.getInstance().reportAllProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseHttpObserver<ProductRequest>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        Log.e(TAG, "预加载商品图片失败: " + code);
                    }

                    @Override
                    public void onNext(@NonNull ProductRequest response) {
                        super.onNext(response);
                        // An empty product list skips both the preload loop and the summary log.
                        if (!response.getContent().isEmpty()) {
                            // 预加载所有商品图片
                            for (ProductItem item : response.getContent()) {
                                String imageUrl = item.getCommodityImg();
                                // Items with an empty image URL are skipped. Each remaining URL is
                                // handed to Glide's preload, which only fills the cache.
                                if (!imageUrl.isEmpty()) {
                                    // 预加载图片到缓存
                                    Glide.with(activity)
                                            .load(imageUrl)
                                            .preload();
                                }
                            }
                            Log.d(TAG, "预加载商品图片完成，共" + response.getContent().size() + "个商品");
                        }
                    }
                });
    }

    private void requestGolivePermissionSuccess() {
        if(lobahGameInfo != null) {
            // The literal 3 is passed unchanged to the room start method.
            RoomActivity.HostStartRoomActivity(activity, lobahGameInfo, 3);
        }
    }

    private void requestLocationPermissionResult() {
        // A full location grant is broadcast, and other subscribers act on it.
        EventBus.getDefault().post(new EBHome.OnLocationPermissionRequestResult());
    }


}
