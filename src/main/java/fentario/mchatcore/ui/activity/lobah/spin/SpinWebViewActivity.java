/*
 * Shows a web page as a full-window popup that slides up over a dimmed background, hosting a
 * SpinWebViewLayout that is either set up and loaded here or arrives already loaded by
 * SpinManager. onCreateCustom reads the URL and share extras, wires the web listener and game
 * handler, then loads the URL unless the auth token has expired, in which case auth() is requested
 * and onTokenUpdated makes the load later, with mUrlLoaded preventing a second one. File chooser
 * requests from the page store the callback, pass through a camera/image permission check and an
 * upload dialog, and are answered from onActivityResult, a cancel, or onResume. Finishing
 * refreshes SpinManager and preloads a new WebView for the next open.
 */
package fentario.mchatcore.ui.activity.lobah.spin;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;

import fentario.loops.minigame.interfaces.IGameView;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBHome;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.GameTopUpEvent;
import fentario.mchatcore.logic.gift.TopupManager;
import fentario.mchatcore.logic.oneclickpay.OneClickPayWidget;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.NewStoreListBean;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.galleryphoto.UploadImageManager;
import fentario.mchatcore.ui.webview.OnRingsWebViewWidgetListener;
import fentario.mchatcore.ui.webview.TJavaScriptFunction;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpinWebViewActivity extends BaseActivity {
    /**
     * Rejects any URL not on the whitelist with an error alert and starts nothing; otherwise
     * passes it as the "load_url" extra that onCreateCustom reads. CLEAR_TOP with SINGLE_TOP
     * brings an instance already in the task to the top instead of stacking another one.
     */
    public static void startActivityInstance(Context context, String str) {
        if (!UrlUtil.isWhiteListedUrl(str)) {
            Util.showErrorAlert(context, Util.getText(fentario.rings.R.string.invalid_url));
            return;
        }
        Intent intent = new Intent(context, SpinWebViewActivity.class);
        intent.putExtra("load_url", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private ValueCallback<Uri> uploadMessage;//上传图片成功后的回调
    /**
     * Set from onShowFileChooser and cleared on every path that answers it: a result in
     * onActivityResult, a cancel in the upload dialog, a denied-permission cancel, or onResume
     * with no result.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;//上传图片成功后的回调
    private String mTitle; //html title
    private String mLoadUrl; //who send to load  url
    private String mShareLink = "";
    private String mShareImageUrl = "";
    /**
     * Read from EXTRA_PRELOAD_CURTAIN; when true, an overlay drawable covers the page until
     * onWebLinkClick sees an orientation or game-loading-success scheme URL.
     */
    private boolean hasPreloadCurtain;
    
    // 是否使用由SpinManager预加载的WebView
    private boolean usePreloadedWebView = false;
    

    /**
     * Found in onCreateCustom; the lifecycle callbacks forward resume, pause and destroy to it.
     */
    protected SpinWebViewLayout spinLayout = null;

    /**
     * Cleared of every pending callback in onDestroy.
     */
    private Handler snackHandler = new Handler();
    /**
     * Set whenever a load is issued, or when a preloaded WebView already has the page.
     * onTokenUpdated loads only while this is false, so the deferred load after an expired token
     * happens once.
     */
    private boolean mUrlLoaded = false;
    /**
     * Raised just before the system permission dialog, so the onResume that follows it does not
     * answer the chooser callback with null while the grant result is still due.
     */
    private boolean mPermissionRequestPending = false;

    /**
     * Handed to spinLayout in both modes. Only the top-up dialog request and the direct top-up
     * act; every other game callback is left empty.
     */
    private IGameView.IGameViewHandler gameViewHandler = new IGameView.IGameViewHandler() {
        @Override
        public void OnRoomGameGameOver(String s) {

        }

        @Override
        public void OnRoomGameInitData(String data, JSONObject joJsonData) {

        }

        @Override
        public void OnRoomGameWebsocketData(String data, JSONObject joJsonData) {

        }

        @Override
        public void onGameBroadcastToVideoChannel(int type, int liveShowId) {

        }

        @Override
        public void onGameRequestSendInGameData(JSONObject jsonObject, String json) {

        }

        @Override
        public void onGameShowToast(JSONObject jsonObject) {

        }

        @Override
        public void onGameLogToStatistics(JSONObject jsonObject) {

        }

        @Override
        public void onGameLog(JSONObject jsonObject) {

        }

        @Override
        public void onRoomLoadGameFinished(String s) {

        }

        @Override
        public void onFetchGameScreenStatus(String s) {

        }

        @Override
        public void onGameCallHostApp(JSONObject object, String callback) {

        }

        @Override
        public void onGameCallPlatformApi(int id, JSONObject object, String callback) {

        }

        @Override
        public void onGameSubmitResult(JSONObject object, String callback) {

        }

        @Override
        public void onGameRequestNewRound(JSONObject object, String callback) {

        }

        @Override
        public void onGameRequestJoinARound(JSONObject object, String callback) {

        }

        @Override
        public void onGameRequestStartARound(JSONObject object, String callback) {

        }

        @Override
        public void onGameRequestExtend(JSONObject object, String callback) {

        }

        @Override
        public void onGameReportNewState(byte game, JSONObject state, int round) {

        }

        @Override
        public void onGameReportReady(int status) {

        }

        @Override
        public void getUsers(JSONArray array, String callback) {

        }

        @Override
        public void onGameReportGameStart() {

        }

        @Override
        public void onGameReportGameEnd() {

        }

        @Override
        public void onGameGetOwnerBalance(String callback) {

        }

        @Override
        public void onShowTopUpDialog(int coinsNeeded) {
            // Only posts the needed coin count on the EventBus; this activity has no subscriber
            // for it, so the dialog is shown by whatever listens elsewhere.
            EventBus.getDefault().post(new GameTopUpEvent.GameShowTopUpDialogEvent(coinsNeeded));
        }

        @Override
        public void onGameReportInsufficientDeposit(JSONObject object) {

        }

        @Override
        public void onGamePlaySound(String game, int sound, String on) {

        }

        @Override
        public void onGameStopPlaying(int stopType) {

        }


        @Override
        public void onGameCloseWithMsg(String msg) {

        }

        @Override
        public void onGameCloseVideo() {

        }

        @Override
        public void topupDirectLy() {
            TopupManager topupManager = TopupManager.getInstance();
            // Fetches store items with these fixed arguments, then switches to the main thread
            // because OneClickPayWidget starts a purchase that may touch UI.
            topupManager.fetchStoreItems(0, -1, -1, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseHttpObserver<NewStoreListBean>() {

                        @Override
                        public void onNext(@NotNull NewStoreListBean newStoreListBean) {
                            // A null bean, a null list or an empty list does nothing; no error is
                            // shown.
                            if (newStoreListBean != null && newStoreListBean.getStoreItems() != null && newStoreListBean.getStoreItems().size() > 0){
                                // Only the first item in the list is bought; its item id becomes
                                // the product id and its coins and event item id are copied into
                                // the purchase item.
                                NewStoreListBean.StoreItemsBean storeItemsBean = newStoreListBean.getStoreItems().get(0);
                                MoAvailablePurchaseItem moAvailablePurchaseItem =
                                            MoAvailablePurchaseItem
                                                    .builder()
                                                    .productId(storeItemsBean.getItemId())
                                                    .eventItemId(storeItemsBean.getEventItemId())
                                                    .coins(storeItemsBean.getCoins())
                                                    .eventID(storeItemsBean.getEventItemId())
                                                    .build();
                                    OneClickPayWidget.PurchaseStoreItem(moAvailablePurchaseItem, "", "", "gameRoomTopUpDirect");
                            }
                        }
                    });
        }
    };

    private void applyFullScreen() {
        // Must run before setContentView in onCreateCustom. Content draws behind a transparent
        // status bar, and light-status-bar appearance switches the bar icons to dark.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(true);
        }

        setupBottomPopupStyle();
    }

    /**
     * Receives WebView events from spinLayout. It closes the activity on window-close requests,
     * keeps the last non-empty page title, and holds the file chooser callback for the permission
     * flow.
     */
    private final CustomRingsWebViewWidgetListener ringsWebViewWidgetListener = new CustomRingsWebViewWidgetListener() {
        @Override
        public void onWebLinkClick(String appJsSchemeUrl) {
            MoLog.j("appJsSchemeUrl >> " + appJsSchemeUrl);

            boolean isEmptyUrl = Util.isNullOrEmpty(appJsSchemeUrl);
            if(!isEmptyUrl){
                // The second argument is true only when the URL contains all three of
                // "appNewUser", "host-game-room" and "14225".
                registerFirstLoadReportedUrl(appJsSchemeUrl, appJsSchemeUrl.contains("appNewUser") && appJsSchemeUrl.contains("host-game-room") && appJsSchemeUrl.contains("14225"));
            }
            // Either scheme string means the page has drawn, so the preload curtain is removed.
            // Other non-empty URLs leave it in place.
            if(!isEmptyUrl && (appJsSchemeUrl.contains(TJavaScriptFunction.ESetWebviewOrientation.getValue()) || appJsSchemeUrl.contains(TJavaScriptFunction.ELiveGameLoadingSuccess.getValue()))){
                spinLayout.hideWidgetOverlayImage();
            }
        }

        // Records mLoadUrl, not the clicked URL, and only when the caller's flag is true and the
        // URL is a statistical scheme call carrying "point=" and "firstLoad". For example, with
        // the flag true, "<scheme>://util/statistical?point=x&firstLoad=1" adds mLoadUrl to the
        // set. Any exception, such as one from a null url, is swallowed and nothing is recorded.
        public void registerFirstLoadReportedUrl(String url, boolean realFirstLoadUrl) {
            try {
                boolean isEmptyUrl = Util.isNullOrEmpty(url);
                boolean realReportedUrl = false;
                if (url.contains(Configs.getRingsJSScheme() + "://util/statistical") && url.contains("point=") && url.contains("firstLoad")) {
                    realReportedUrl = true;
                }
                if (!isEmptyUrl && realFirstLoadUrl && realReportedUrl) {
                    setFirstLoadReported(mLoadUrl);
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view) {

        }

        @Override
        public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Request code 32908 routes through requestPermission, then handlerGrantResult, then
            // requestPermissionSuccess to the upload dialog, whose result returns as 20480.
            uploadMessageAboveL = filePathCallback;
            requestPermission(32908);
        }

        @Override
        public void onCloseWindow(WebView webView) {
            // finish() also refreshes SpinManager and preloads a new WebView, so closing from the
            // page follows the same path as other exits.
            finish();
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (!Util.isNullOrEmpty(title)) {
                // Empty titles are ignored, so getMainTitle keeps returning the last non-empty
                // one, or null if the page never sent a title.
                mTitle = title;
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onJsCloseWindow() {
            finish();
        }

        @Override
        public void onReloadWebView() {

        }
    };

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Runs before setContentView so the window flags, dim and enter animation apply before the
        // first frame.
        applyFullScreen();
        
        mLoadUrl = getIntent().getStringExtra("load_url");
        mShareLink = getIntent().getStringExtra("share_url");
        mShareImageUrl = getIntent().getStringExtra("share_image_url");
        hasPreloadCurtain = getIntent().getBooleanExtra("EXTRA_PRELOAD_CURTAIN", false);

        // A missing share image falls back to the app's default icon URL.
        if (Util.isNullOrEmpty(mShareImageUrl)) {
            mShareImageUrl = Util.getDefaulIconUrl();
        }

        // 打印预加载状态信息
        MoLog.d("SpinWebViewActivity", "预加载状态: " + SpinManager.INSTANCE.debugPreloadStatus());
        
        setContentView(R.layout.activity_webview_bottom_popup);
        
        spinLayout = findViewById(R.id.web_view_widget);
        
        // 处理点击顶部区域关闭弹窗
        View topArea = findViewById(R.id.top_clickable_area);
        if (topArea != null) {
            topArea.setOnClickListener(v -> finish());
        }
        if (spinLayout != null) {
            // 检查是否使用预加载模式
                usePreloadedWebView = spinLayout.isPreloadedLayout();
            MoLog.d("SpinWebViewActivity", "使用预加载WebView: " + usePreloadedWebView);
            if (!usePreloadedWebView) {
                spinLayout.init(this, savedInstanceState, ringsWebViewWidgetListener);
            } else {
                spinLayout.updateListener(this, ringsWebViewWidgetListener);
            }
            // Done in both modes because neither init nor updateListener sets the game handler.
            spinLayout.setGameViewHandler(gameViewHandler);
            spinLayout.enableProgressBar(false);
        }

        // show image to hide webview too fast
        if (hasPreloadCurtain) {
            MoLog.j("j999/showWidgetOverlayImage?url=" + mLoadUrl);
            // The curtain covers the page until onWebLinkClick calls hideWidgetOverlayImage.
            spinLayout.showWidgetOverlayImage(fentario.rings.R.drawable.bg_webview_preload_curtain_01);
        }

        // 如果没有使用预加载的WebView，则需要加载URL
        if (!usePreloadedWebView) {
            MoLog.d("SpinWebViewActivity", "非预加载模式，加载URL: " + mLoadUrl);
            // With an expired token nothing loads here and mUrlLoaded stays false; onTokenUpdated
            // later loads the URL with all three append flags true.
            if (HttpTokenManager.getIns().hasAuthTokenExpires()) {
                // 没有Token,请求Token
                HttpTokenManager.getIns().auth();
            }else if (UrlUtil.isPayOneerUrl(mLoadUrl) || UrlUtil.isUrlWithoutStandardParams(mLoadUrl)) {
                // Payoneer URLs and URLs flagged as taking no standard parameters load exactly as
                // given.
                mUrlLoaded = true;
                spinLayout.loadUrl(mLoadUrl);
            } else {
                mUrlLoaded = true;
                // The awards-list page is the one case that passes false as the first
                // appendURLWithParams flag; every other URL here passes true for all three.
                if (! TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("badge-vip/awardslist.html")){
                    spinLayout.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, false, true, true));
                }else{
                    spinLayout.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, true, true, true));
                }

            }
        } else {
            // 使用预加载的WebView，页面已经加载完成
            mUrlLoaded = true;
            MoLog.d("SpinWebViewActivity", "使用预加载WebView，跳过URL加载");
        }
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, which mirrors the slide-in set in
        // setupBottomPopupStyle.
        super.finish();
        overridePendingTransition(fentario.rings.R.anim.fade_out, fentario.rings.R.anim.slide_out_bottom);
        
        // After spin data is updated, the preloaded WebView this activity may have used is
        // released first, then a fresh one is built with the application instance rather than the
        // finishing activity. This keeps the next open in preloaded mode.
        SpinManager manager = SpinManager.INSTANCE;
        manager.updateSpinData();
        manager.clearPreloadedWebView();
        manager.preloadSpin(CoreApp.getInst());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is visible only when the "share_url" extra is non-empty.
        menu.findItem(R.id.webview_activity_menu_share).setVisible(!Util.isNullOrEmpty(mShareLink));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item falls through to the base class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (spinLayout != null) {
            // Forwards the resume to the layout and flags the WebView as resumed; onDestroy clears
            // that flag.
            spinLayout.onResume();
            if (spinLayout.getWebView() != null) {
                spinLayout.getWebView().setActivityResumed(true);
            }
        }

        // Coming back to the foreground with a chooser callback still pending, other than from
        // the permission dialog, means no result came. Answering null releases the WebView's file
        // input so the page can open the chooser again.
        boolean returningFromPermission = mPermissionRequestPending;
        // Reset on every resume, so only the first resume after a permission dialog skips the null
        // answer below. Android calls onActivityResult before onResume, so a real chooser result
        // has already answered and cleared the callback by this point.
        mPermissionRequestPending = false;
        if (!returningFromPermission && uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (!returningFromPermission && uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (spinLayout != null) {
            // Pausing the layout lets the WebView pause its page work while the activity is in the
            // background.
            spinLayout.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including after a configuration change, so the profile is
        // refreshed after the page may have changed balance or data.
        EventBus.getDefault().post(new EBUser.NeedUpdateProfileEvent());
        if (spinLayout != null) {
            if (spinLayout.getWebView() != null) {
                // The WebView is flagged not-resumed before the layout is destroyed.
                spinLayout.getWebView().setActivityResumed(false);
            }
            spinLayout.onDestroy();
        }

        if (snackHandler != null) {
            snackHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View decorView = getWindow().getDecorView();

        // Only landscape gets immersive-sticky flags that hide both system bars. Returning to
        // portrait does not clear them here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏隐藏导航栏
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键(导航栏)
                    | View.SYSTEM_UI_FLAG_FULLSCREEN      //全屏,隐藏状态栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE  // 设置全屏的相关标志位
                    //黏性位，用户手动弹出时，过一会儿自动隐藏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the Back key-down, so the hardware back key neither leaves the popup nor steps
        // back in web history. The user closes it through the top area or the page.
        if( keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoggedOut(EBUser.Logout ignored) {
        // A logout changes the user parameters appended to the URL, so the page is reloaded
        // through the same token and URL rules as onCreateCustom.
        reloadSpinUrlIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EBHome.LoginSuccessEvent ignored) {
        // A login also reloads the page so the appended user parameters are current.
        reloadSpinUrlIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenUpdated(EBUser.TokenUpdated ignored) {
        // Loads only when no load has been issued yet, which in practice is the expired-token path
        // of onCreateCustom. Once loaded, later token refreshes do nothing here.
        if (!mUrlLoaded) {
            mUrlLoaded = true;
            spinLayout.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, true, true, true));
        }
    }

    @Override
    protected void onActionBarUpButtonClick() {
        // The up button steps back through web history first and closes only when there is no
        // history left.
        if (spinLayout.canGoBack()) {
            spinLayout.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected View getCustomTitle() {
        // No custom title view is supplied, so the base class shows getMainTitle, which is mTitle
        // from onReceivedTitle.
        return null;
    }

    @Override
    protected String getMainTitle() {
        return mTitle;
    }

    public void requestPermission(int requestCode) {
        // Returns only the image and camera permissions still missing. For example, if only CAMERA
        // is missing the list has one entry and the system dialog opens with the given code.
        ArrayList<String> requestRuntimePermissions = Util.getImagePermissionsWithOther(this, Manifest.permission.CAMERA);
        if(requestRuntimePermissions.size() > 0){
            String[] permissionStr = requestRuntimePermissions.toArray(new String[0]);
            mPermissionRequestPending = true;
            // The grant result comes back in onRequestPermissionsResult with the same request
            // code.
            PermissionRequestUtil.requestMultiplePermission(this, permissionStr , requestCode);
        }else{
            // 已经有权限了,主动回调给H5
            requestPermissionSuccess(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 32910 closes this popup and opens the login page instead of checking grants. Every
        // other code goes to handlerGrantResult.
        if (requestCode == 32910) {

            finish();
            Navigator.openLoginPage(this, "1", 4, true);
        } else {
            handlerGrantResult(requestCode, grantResults);
        }
    }

    private void handlerGrantResult(int requestCode, int[] grantResults) {
        // Only 32908 is handled; other codes are ignored. An empty grantResults array skips the
        // loop and counts as granted.
        if (requestCode == 32908) {
            // A single denied permission shows an alert. OK asks again with the same code; Cancel
            // dismisses and answers the chooser callback with null.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    CommonDialogManager.showAlert(this,
                            Util.getText(fentario.rings.R.string.you_must_accept_the_authorization_to_continue),
                            "",
                            (dialogInterface, i) -> requestPermission(requestCode),
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(null);
                                    uploadMessageAboveL = null;
                                }
                            }, Util.getText(fentario.rings.R.string.ok), Util.getText(fentario.rings.R.string.cancel));
                    return;
                }
            }
            // Reached only when every permission was granted.
            requestPermissionSuccess(requestCode);
        }
    }

    private void requestPermissionSuccess(int requestCode) {
        if (requestCode == 32908) {
            // The dialog starts its picker with request code 20480, which onActivityResult checks.
            // The cancel lambda answers whichever callback is pending with null, so the page's
            // file input is released.
            UploadImageManager.getInstance().createAddProfilePhotoDialog(this,
                    20480,
                    () -> {
                        // 用户点击取消
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the upload dialog's code is handled. If no callback is pending, the result is
        // dropped.
        if (requestCode == 20480) {
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            // Used only on the single-Uri path; a cancel or a missing intent gives null.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            if (uploadMessageAboveL != null) {
                // The array callback takes priority, so when both are set only uploadMessageAboveL
                // is answered here.
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Always answers the callback once and clears it, passing null on cancel or when no Uri
        // could be produced.
        if (requestCode != 20480 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            Bundle resultState = intent.getExtras();
            // The upload flow returns its picked or captured photo as a PhotoData under
            // "EXT_PHOTO_PATH".
            PhotoData photoData = (PhotoData) resultState.getSerializable("EXT_PHOTO_PATH");
            ClipData clipData = intent.getClipData();
            // Each ClipData item becomes one entry, so a multi-select of 3 images gives an array
            // of length 3.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A photo path overrides any ClipData result: the image is saved to the gallery and
            // its single Uri is returned. If saving fails, the answer is null instead of the
            // ClipData URIs.
            if (photoData.mPhotoPath != null) {
                Uri saved = Util.saveImageToGallery(UploadImageManager.getInstance().getimage(photoData.mPhotoPath));
                results = saved == null ? null : new Uri[]{saved};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void setupBottomPopupStyle() {
        // Sizes the window to the full screen and dims what is behind it to half brightness.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.5f; // 背景变暗
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        // The enter animation slides the popup up from the bottom; finish plays the matching exit.
        overridePendingTransition(fentario.rings.R.anim.slide_in_bottom, fentario.rings.R.anim.fade_in);
    }

    /**
     * Applies the same rules as onCreateCustom, but it reloads even when the layout was preloaded.
     * With an expired token it only requests auth and returns; onTokenUpdated then loads only if
     * nothing was loaded before. An empty mLoadUrl does nothing.
     */
    private void reloadSpinUrlIfNeeded() {
        if (spinLayout == null) {
            return;
        }

        if (HttpTokenManager.getIns().hasAuthTokenExpires()) {
            HttpTokenManager.getIns().auth();
            return;
        }

        if(TextUtils.isEmpty(mLoadUrl)) {
            return;
        }

        String urlToLoad = mLoadUrl;
        // 如果是payoneer url或不识别的url, 则不追加参数
        if (UrlUtil.isPayOneerUrl(mLoadUrl) || UrlUtil.isUrlWithoutStandardParams(mLoadUrl)) {
        } else if (mLoadUrl.contains("badge-vip/awardslist.html")) {
            urlToLoad = UrlUtil.appendURLWithParams(mLoadUrl, false, true, true);
        } else {
            urlToLoad = UrlUtil.appendURLWithParams(mLoadUrl, true, true, true);
        }
        // Marking the URL loaded keeps a later TokenUpdated event from loading it a second time.
        mUrlLoaded = true;
        spinLayout.loadUrl(urlToLoad);
    }

    /**
     * Extends the web widget listener with a set of load URLs whose first load was reported.
     * Because it is a set, recording the same URL twice keeps a single entry.
     */
    public static abstract class CustomRingsWebViewWidgetListener implements OnRingsWebViewWidgetListener {
        private final HashSet<String> firstLoadReportedUrls = new HashSet<>();

        public void setFirstLoadReported(String url) {
            this.firstLoadReportedUrls.add(url);
        }
    }

}
