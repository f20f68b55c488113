/*
 * Keeps one process-wide rewarded ad and shows it on request. loadRewardedAd checks its guards and
 * sets isLoading, then moves to the main thread; ensureMobileAdsInitialized starts the SDK if
 * needed and runs a continuation that posts the actual load 500 ms later. The load callbacks fill
 * rewardedAd or leave it null, and both clear isLoading. showRewardedAd attaches full-screen
 * callbacks, passes an earned reward and the dismissal to the listener from setCallback, and
 * starts loading the next ad once the current one is closed. All of this state lives in the
 * singleton's fields, so every screen sees the same ad.
 */
package fentario.mchatcore.ui.activity.lobah;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fentario.mchatcore.Configs;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.network.ws.bean.WsMsg;

public class RewardedAdManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RewardedAdManager instance;
    /**
     * Volatile so the unlocked fast-path read in ensureMobileAdsInitialized sees the true written
     * by the SDK listener thread.
     */
    private static volatile boolean isSdkInitialized = false;
    /**
     * Guards the check-then-start of SDK initialization and each write of isSdkInitialized.
     */
    private static final Object initLock = new Object();

    private RewardedAd rewardedAd;
    /**
     * Set true by loadRewardedAd before dispatch and cleared on every load outcome, so it stays
     * true from the request until the SDK answers.
     */
    private boolean isLoading;
    /**
     * A single listener; each setCallback call replaces the previous one.
     */
    private RewardedAdCallback callback;
    /**
     * Used to post loads onto the main thread, both from background callers and from the SDK init
     * completion.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    private RewardedAdManager() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot each build their own instance.
     */
    public static synchronized RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * 确保MobileAds SDK已初始化
     */
    private void ensureMobileAdsInitialized(final Activity activity, final Runnable onInitComplete) {
        // Fast path: once the flag is set, the continuation runs right away on the caller's
        // thread.
        if (isSdkInitialized) {
            if (onInitComplete != null) {
                onInitComplete.run();
            }
            return;
        }

        // The flag is only set when the SDK reports completion, so a call made before then will
        // also reach this branch.
        synchronized (initLock) {
            if (!isSdkInitialized) {
                try {
                    // 在后台线程初始化
                    new Thread(() -> {
                        // onInitComplete runs on whatever thread the SDK uses for this listener,
                        // which is why loadRewardedAdInternal's continuation posts through
                        // mainHandler.
                        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(@NonNull InitializationStatus initStatus) {
                                Log.d("==RewardedAdActivity", "Mobile Ads SDK 初始化完成，适配器状态: " + initStatus.getAdapterStatusMap().size());

                                synchronized (initLock) {
                                    isSdkInitialized = true;
                                }

                                if (onInitComplete != null) {
                                    onInitComplete.run();
                                }
                            }
                        });
                    }).start();
                } catch (Exception e) {
                    Log.e("==RewardedAdActivity", "初始化 Mobile Ads SDK 失败", e);
                    // 即使出错也标记为已初始化并继续
                    synchronized (initLock) {
                        // This catch only covers failures to create or start the thread; an
                        // exception thrown inside the thread is not caught here. When it does
                        // fire, the code continues as though the SDK were ready.
                        isSdkInitialized = true;
                    }
                    if (onInitComplete != null) {
                        onInitComplete.run();
                    }
                }
            } else {
                // 已经初始化，直接回调
                if (onInitComplete != null) {
                    onInitComplete.run();
                }
            }
        }
    }

    private void loadRewardedAdInternal(Activity activity) {
        ensureMobileAdsInitialized(activity, () -> {
            // Load requests are built and issued on the main thread after a 500 ms delay.
            mainHandler.postDelayed(() -> {
                try {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.e("==RewardedAdActivity", "广告加载失败: " + loadAdError.getMessage() + loadAdError.toString());
                            // Leaving rewardedAd null lets a later loadRewardedAd call pass its
                            // guards and try again.
                            rewardedAd = null;
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            Log.d("==RewardedAdActivity", "广告加载成功");
                            // While this is non-null, loadRewardedAd returns early, until the ad
                            // is dismissed or fails to show.
                            rewardedAd = ad;
                            isLoading = false;
                        }
                    });
                } catch (Exception e) {
                    Log.e("==RewardedAdActivity", "加载广告时发生异常", e);
                    // Clears the flag on a synchronous failure so the early return in
                    // loadRewardedAd does not block every future load.
                    isLoading = false;
                }
            }, 500);
        });
    }


    /**
     * Read without locking; it is true from the moment a load is requested until a load callback
     * or exception resets it.
     */
    public boolean isLoading() {
        return isLoading;
    }

    // 加载广告
    public void loadRewardedAd(Activity activity) {
        // When Configs.IsAdEnabled() returns true, the method returns without loading and leaves
        // isLoading unchanged.
        if (Configs.IsAdEnabled()) {
            Log.e("==RewardedAdActivity", "debug模式下  不加载广告功能");
            return;
        }
        if (activity == null) {
            Log.e("==RewardedAdActivity", "Activity is null, cannot load ad");
            isLoading = false;
            return;
        }

        // 已经加载了广告，不需要再次加载
        if (rewardedAd != null) {
            return;
        }

        // 正在加载中，避免重复加载
        if (isLoading) {
            return;
        }

        // Set before dispatching, so a second call made before the SDK answers stops at the
        // isLoading check.
        isLoading = true;

        // 确保在主线程中调用loadRewardedAd
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadRewardedAdInternal(activity);
        } else {
            mainHandler.post(() -> loadRewardedAdInternal(activity));
        }
    }

    /**
     * Must be set before showRewardedAd for the dismissal and reward events to reach the caller.
     */
    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public void showRewardedAd(Activity activity) {
        // If there is no loaded ad or the activity is finishing or destroyed, the method only
        // logs; it does not start a load.
        if (rewardedAd != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // 当广告被点击时调用
                    Log.d("==RewardedAdActivity", "广告被点击");
                }

                public void onAdDismissedFullScreenContent() {
                    Log.d("==RewardedAdActivity", "广告已关闭");
                    // Cleared before calling loadRewardedAd, since a non-null rewardedAd would
                    // make that call return at once. Example: dismiss, then null, then the
                    // callback fires, then a new load passes the guard.
                    rewardedAd = null;
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                    // 关闭广告后加载下一个广告
                    loadRewardedAd(activity);
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("==RewardedAdActivity", "广告显示失败: " + adError.getMessage());
                    // Drops the ad without notifying the callback or reloading; a later
                    // loadRewardedAd call fetches a replacement.
                    rewardedAd = null;
                }

                public void onAdImpression() {
                    // 当广告产生展示时调用
                    Log.d("==RewardedAdActivity", "广告已产生展示");
                    // Each impression is reported over the shared WebSocket as a page view of the
                    // advertisement page.
                    GlobalWebSocketManager.getInstance().sendPageViewEvent(WsMsg.Page.ADVERTISEMENT);
                }

                public void onAdShowedFullScreenContent() {
                    // 当广告显示时调用
                    Log.d("==RewardedAdActivity", "广告已显示全屏内容");
                }
            });

            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("==RewardedAdActivity", "用户获得奖励: " + rewardItem.getAmount() + " " + rewardItem.getType());
                    // The reward goes to whichever listener is registered at that moment, not
                    // necessarily the one set when the ad was shown.
                    if (callback != null) {
                        callback.onUserEarnedReward(rewardItem);
                    }
                }
            });
        } else {
            Log.d("==RewardedAdActivity", "激励视频广告尚未准备好");
        }
    }
}
