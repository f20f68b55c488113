/*
 * Hosts a RingsWebViewWidget that shows one URL passed in Intent extras, with a toolbar, back
 * navigation, a handler for in-page game top-ups, and a permission-gated photo picker for page
 * file uploads. startActivityInstance checks the URL against the whitelist and packs the extras.
 * onCreateCustom reads them, sets up full-screen or toolbar mode, and either loads the URL at once
 * or starts auth and lets onTokenUpdated load it, with mUrlLoaded making sure it loads only once.
 * A file chooser request from the page runs through requestPermission, onRequestPermissionsResult,
 * handlerGrantResult and requestPermissionSuccess to a photo dialog, and onActivityResult hands
 * the chosen URIs back to the page. mPhotoDialogPending is shared with onResume so a pending
 * chooser callback is not cancelled while the dialog is still open.
 */
package fentario.mchatcore.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import fentario.loops.minigame.interfaces.IGameView;
import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.GameTopUpEvent;
import fentario.mchatcore.logic.gift.TopupManager;
import fentario.mchatcore.logic.oneclickpay.OneClickPayWidget;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.room.view.widget.SnackbarView;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.NewStoreListBean;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.galleryphoto.UploadImageManager;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.StatusBarUtil;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    /**
     * Assigned from the layout in onCreateCustom, so the lifecycle methods check it for null
     * before forwarding onResume, onPause and onDestroy.
     */
    protected RingsWebViewWidget ringsWebViewWidget = null;
    protected View toolbar;
    /**
     * Flag set that onConfigurationChanged reapplies to the decor view when the device returns to
     * portrait.
     */
    private int defaultSystemUiOptions;

    private String mLoadUrl;
    private String mTitle;
    /**
     * Single-URI chooser callback; it is answered with null in onResume or by the dialog's cancel
     * action, or with data.getData() in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI chooser callback stored by onShowFileChooser; each path that answers it then sets
     * it to null, so the page gets exactly one reply per request.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private boolean fullScreen;
    private String bgColor;
    private boolean hasPreloadCurtain;
    private TextView tvTitle;

    private SnackbarView snackBarTip;
    private Handler snackHandler = new Handler();

    /**
     * Load-once guard: set when onCreateCustom loads the URL directly, otherwise set by the first
     * onTokenUpdated event so later token refreshes do not reload the page.
     */
    private boolean mUrlLoaded = false;
    /**
     * True from the moment requestPermissionSuccess opens the photo dialog until the dialog is
     * cancelled or onActivityResult sees request code 20480; while true, onResume leaves
     * uploadMessageAboveL alone.
     */
    private boolean mPhotoDialogPending = false;
    private String mShareTitle = "";
    /**
     * Filled from the "description", "share_url", "share_full_text" and "share_image_url" extras;
     * startActivityInstance does not put these, so a launch through it leaves them null.
     * mShareLink decides whether the share menu item shows.
     */
    private String mShareContent = "";
    private String mShareLink = "";
    private String mShareFullText = "";
    private String mShareImageUrl = "";

    /**
     * Game bridge handed to the widget; only onShowTopUpDialog and topupDirectLy have bodies, and
     * every other callback is a no-op.
     */
    private IGameView.IGameViewHandler gameViewHandler = new IGameView.IGameViewHandler() {

        @Override
        public void onShowTopUpDialog(int diamondNeeded) {
            // The dialog itself is shown by whoever subscribes to GameShowTopUpDialogEvent on
            // EventBus; only the needed diamond count travels with the event.
            EventBus.getDefault().post(new GameTopUpEvent.GameShowTopUpDialogEvent(diamondNeeded));
        }

        @Override
        public void topupDirectLy() {
            // Fetches the store list with the arguments (0, -1, -1, 0) and observes on the main
            // thread, so onNext may touch UI and start the purchase.
            TopupManager.getInstance()
                    .fetchStoreItems(0, -1, -1, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseHttpObserver<NewStoreListBean>() {
                        @Override
                        public void onNext(@NotNull NewStoreListBean newStoreList) {
                            // A null response, a null item list or an empty list ends here with no
                            // purchase.
                            if (null != newStoreList && newStoreList.getStoreItems() != null && newStoreList.getStoreItems().size() >0){
                                // Only the first store item is bought. Its itemId becomes the
                                // productId, and its eventItemId fills both eventItemId and
                                // eventID.
                                NewStoreListBean.StoreItemsBean storeItemsBean = newStoreList.getStoreItems().get(0);
                                MoAvailablePurchaseItem purchaseItem = MoAvailablePurchaseItem.builder().productId(storeItemsBean.getItemId())
                                        .eventItemId(storeItemsBean.getEventItemId())
                                        .coins(storeItemsBean.getCoins())
                                        .eventID(storeItemsBean.getEventItemId()).build();
                                // Starts a one-click purchase with two empty string arguments and
                                // the tag "gameRoomTopUpDirect".
                                OneClickPayWidget.PurchaseStoreItem(purchaseItem, "","", "gameRoomTopUpDirect");
                            }

                        }
                    });
        }

        @Override
        public void OnRoomGameInitData(String game, JSONObject initData) {
        }

        @Override
        public void OnRoomGameWebsocketData(String game, JSONObject wsData) {

        }

        @Override
        public void OnRoomGameGameOver(String game) {
        }

        @Override
        public void onRoomLoadGameFinished(String game) {

        }

        @Override
        public void getUsers(JSONArray users, String success) {

        }

        @Override
        public void onGameReportReady(int gameId) {

        }

        @Override
        public void onGameReportNewState(byte state, JSONObject round, int gameId) {

        }

        @Override
        public void onGameRequestStartARound(JSONObject bet, String success) {

        }

        @Override
        public void onGameRequestJoinARound(JSONObject bet, String success) {

        }

        @Override
        public void onGameRequestNewRound(JSONObject bet, String success) {

        }

        @Override
        public void onGameRequestSendInGameData(JSONObject msg, String success) {

        }

        @Override
        public void onGameRequestExtend(JSONObject round, String success) {

        }

        @Override
        public void onGameSubmitResult(JSONObject msg, String success) {

        }

        @Override
        public void onFetchGameScreenStatus(String status) {

        }

        @Override
        public void onGameBroadcastToVideoChannel(int type, int data) {

        }

        @Override
        public void onGameCallPlatformApi(int api, JSONObject data, String success) {

        }


        @Override
        public void onGameGetOwnerBalance(String success) {

        }

        @Override
        public void onGameLogToStatistics(JSONObject data) {

        }

        @Override
        public void onGameLog(JSONObject data) {

        }

        @Override
        public void onGameCallHostApp(JSONObject request, String callback) {
        }

        @Override
        public void onGameShowToast(JSONObject data) {

        }


        @Override
        public void onGameReportGameStart() {

        }

        @Override
        public void onGameReportGameEnd() {

        }

        @Override
        public void onGamePlaySound(String key, int repeat, String playId) {

        }

        @Override
        public void onGameStopPlaying(int playId) {

        }

        @Override
        public void onGameCloseVideo() {

        }

        @Override
        public void onGameCloseWithMsg(String msg) {

        }

        @Override
        public void onGameReportInsufficientDeposit(JSONObject tipData) {

        }
    };

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return mTitle;
    }

    @Override
    protected void onActionBarUpButtonClick() {
        // Same rule as the toolbar back button and the back key: step back in web history while
        // possible, otherwise close the activity.
        if (ringsWebViewWidget.canGoBack()) {
            ringsWebViewWidget.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Lays content out under the status bar with dark status icons; full-screen mode later
        // undoes the light-icon flag through clearLightStatusBar.
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Hands the content root to adjustForNavigationBarWithInsets before the layout is set.
        adjustForNavigationBarWithInsets(findViewById(android.R.id.content));

        // These keys must match the ones startActivityInstance writes; "title" feeds both the
        // toolbar title and mShareTitle.
        mLoadUrl = getIntent().getStringExtra("load_url");
        mTitle = getIntent().getStringExtra("title");

        mShareTitle = getIntent().getStringExtra("title");
        mShareContent = getIntent().getStringExtra("description");
        mShareLink = getIntent().getStringExtra("share_url");
        mShareFullText = getIntent().getStringExtra("share_full_text");
        mShareImageUrl = getIntent().getStringExtra("share_image_url");

        fullScreen = getIntent().getBooleanExtra("full_screen", false);
        bgColor = getIntent().getStringExtra("EXTRA_BG_COLOR");
        hasPreloadCurtain = getIntent().getBooleanExtra("EXTRA_PRELOAD_CURTAIN", false);
        // A missing share image falls back to Util.getDefaulIconUrl().
        if (Util.isNullOrEmpty(mShareImageUrl)) {
            mShareImageUrl = Util.getDefaulIconUrl();
        }

        if (fullScreen) {
            clearLightStatusBar();
            StatusBarUtil.fullScreenUI(this);
            //android 11设置全屏效果
            try {
                // setDecorFitsSystemWindows exists only on Android 11 and later; catching
                // Throwable absorbs the NoSuchMethodError that older devices throw here.
                this.getWindow().setDecorFitsSystemWindows(false);
            } catch (Throwable ex){
            }
        }

        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_webview_wrapper);

        ringsWebViewWidget = findViewById(R.id.web_view_widget);
        // The listener is an instance field initializer, so it is already built when init runs
        // here.
        ringsWebViewWidget.init(this, savedInstanceState, ringsWebViewWidgetListener);
        ringsWebViewWidget.setGameViewHandler(gameViewHandler);

        snackBarTip = findViewById(R.id.snackbar);
        //preload
        if (hasPreloadCurtain) {
            // The curtain image covers the widget until onWebLinkClick sees the orientation or
            // loading-success scheme URL and hides it.
            MoLog.logWithDevTag("j999/showWidgetOverlayImage?url=" + mLoadUrl);
            ringsWebViewWidget.showWidgetOverlayImage(R.drawable.bg_webview_preload_curtain_01);
        }

        toolbar = findViewById(R.id.toolbar);
        // In full-screen mode the toolbar is hidden. In normal mode it shows the extra's title
        // until onReceivedTitle replaces it with the page's own title.
        if (fullScreen) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
        tvTitle = findViewById(R.id.toolbar_title);

        if (fullScreen) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            tvTitle.setText(getMainTitle());
        }
        // Toolbar back arrow; it follows the same go-back-or-finish rule as
        // onActionBarUpButtonClick.
        findViewById(R.id.img_back).setOnClickListener(v -> {
            if (ringsWebViewWidget.canGoBack()) {
                ringsWebViewWidget.goBack();
            } else  {
                finish();
            }
        });

        // With an expired token, auth() is started and mUrlLoaded stays false, so the page is
        // loaded later by onTokenUpdated with fresh parameters.
        if (HttpTokenManager.getIns().hasAuthTokenExpires()) {
            HttpTokenManager.getIns().auth();
        } else {
            // payoneer urls and urls without standard params are loaded without extra params
            if (UrlUtil.isPayOneerUrl(mLoadUrl) || UrlUtil.isUrlWithoutStandardParams(mLoadUrl)) {
                mUrlLoaded = true;
                // URLs matched by either UrlUtil check are loaded exactly as given, without
                // appended parameters.
                ringsWebViewWidget.loadUrl(mLoadUrl);
            } else {
                // base url
                mUrlLoaded = true;
                // The awardslist page gets false as the first appendURLWithParams flag; every
                // other URL gets all three flags true.
                if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("badge-vip/awardslist.html")) {
                    ringsWebViewWidget.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, false, true, true));
                } else {
                    ringsWebViewWidget.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, true, true, true));
                }
            }
        }
    }

    /**
     * Receives page events from the widget; the URL dedup set it inherits is kept per activity
     * instance.
     */
    private final CustomRingsWebViewWidgetListener ringsWebViewWidgetListener = new CustomRingsWebViewWidgetListener() {
        @Override
        public void onShowCustomView(View view) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onReloadWebView() {
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A window close coming from the page ends the activity.
            finish();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onJsCloseWindow() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty or null titles are ignored, so the toolbar keeps the last non-empty title.
            if (!Util.isNullOrEmpty(title)) {
                mTitle = title;
                tvTitle.setText(mTitle);
            }
        }

        @Override
        public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is stored before the permission flow starts, because the reply arrives
            // later in onActivityResult or onResume. 32908 is the request code that
            // handlerGrantResult and requestPermissionSuccess both check for.
            uploadMessageAboveL = filePathCallback;
            requestPermission(32908);
        }

        @Override
        public void onWebLinkClick(final String url) {
            MoLog.logWithDevTag("appJsSchemeUrl >> " + url);
            boolean isEmpty = Util.isNullOrEmpty(url);
            if (!isEmpty) {
                // The firstLoad flag is true only when the URL contains all three markers; for
                // example, a URL with "appNewUser" and "host-game-room" but without "14225" passes
                // false, and nothing is recorded.
                registerFirstLoadReportedUrl(url, url.contains("appNewUser") && url.contains("host-game-room") && url.contains("14225"));
            }

            if (isEmpty) {
                return;
            }

            // Either scheme call from the page means it is ready, so the preload curtain is
            // removed.
            if (url.contains(TJavaScriptFunction.ESetWebviewOrientation.getValue()) || url.contains(TJavaScriptFunction.ELiveGameLoadingSuccess.getValue())) {
                ringsWebViewWidget.hideWidgetOverlayImage();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void registerFirstLoadReportedUrl(String url, boolean firstLoad) {
            try {
                boolean isEmpty = Util.isNullOrEmpty(url);
                // Matches the app JS scheme's "util/statistical" call that carries both "point="
                // and "firstLoad".
                boolean point = url.contains(Configs.getRingsJSScheme() + "://util/statistical") && url.contains("point=") && url.contains("firstLoad");
                if (!isEmpty && firstLoad && point) {
                    // Records mLoadUrl, the activity's page, not the clicked scheme URL. Any
                    // exception during the check is swallowed, so a bad URL only skips the
                    // recording.
                    setFirstLoadReported(mLoadUrl);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because the widget exists only after onCreateCustom.
        if (null != ringsWebViewWidget) {
            ringsWebViewWidget.onResume();
        }

        if (uploadMessage != null) {
            // The single-URI callback is always answered with null on resume.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        // Unless the photo dialog is still waiting for a choice, onResume clears a pending
        // chooser callback, so it has to be answered on result before this runs again.
        if (null != uploadMessageAboveL && !mPhotoDialogPending) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != ringsWebViewWidget)
            ringsWebViewWidget.onPause();
    }

    // 更新完 token 后, 需要重新加 token 请求一下数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenUpdated(EBUser.TokenUpdated updated) {
        // Only the first token update after a deferred load does anything; later ones return here.
        if (mUrlLoaded) {
            return;
        }

        mUrlLoaded = true;
        // Loads the page with appendURLWithParams and all three flags true.
        ringsWebViewWidget.loadUrl(UrlUtil.appendURLWithParams(mLoadUrl, true, true, true));
    }



    @Override
    protected void onDestroy() {
        // A profile-editing page posts NeedUpdateProfileEvent on exit so subscribers refresh the
        // profile.
        if (UrlUtil.isUrlRequestProfileUpdate(mLoadUrl)) {
            //更改个人资料webview.url 退出需要刷新个人资料
            EventBus.getDefault().post(new EBUser.NeedUpdateProfileEvent());
        }
        if (null != ringsWebViewWidget)
            ringsWebViewWidget.onDestroy();

        if (null != snackHandler) {
            // Drops the pending 5-second snackbar hide runnable so it cannot run after the
            // activity is gone.
            snackHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_webview_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show; the share item appears only when a share link
        // was supplied.
        menu.findItem(R.id.webview_activity_menu_share)
                .setVisible(!Util.isNullOrEmpty(mShareLink));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int uiOption;
        // Landscape switches to sticky immersive mode with the status and navigation bars hidden
        // and the toolbar gone. Portrait restores defaultSystemUiOptions and shows the toolbar
        // again unless the activity is full-screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            uiOption = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            uiOption = defaultSystemUiOptions;
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
            if (!fullScreen) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back handling lives in onKeyDown, which sees the key before this callback would.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back-key down the web history is stepped back and the key consumed. At the first page
        // the activity finishes, and the event still goes on to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ringsWebViewWidget.canGoBack()) {
                ringsWebViewWidget.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void startActivityInstance(Context context, String url, String title, boolean fullScreen,
                                             String bgColor, boolean hasPreloadCurtain) {
        // A URL that fails the whitelist check shows an error alert, and no activity is started.
        if (!UrlUtil.isWhiteListedUrl(url)) {
            Util.showErrorAlert(context,
                    Util.getText(R.string.invalid_url));
            return;
        }

        // Extra keys written here are the ones onCreateCustom reads back.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("load_url", url);
        intent.putExtra("title", title);
        intent.putExtra("full_screen", fullScreen);
        intent.putExtra("EXTRA_BG_COLOR", bgColor);
        intent.putExtra("EXTRA_PRELOAD_CURTAIN", hasPreloadCurtain);
        context.startActivity(intent);
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {

        // Only the photo dialog's request code 20480 with a waiting multi-URI callback is handled.
        if (requestCode != 20480
                || uploadMessageAboveL == null) {
            return;
        }
        // Stays null when the result is not RESULT_OK or carries no data, so the page is told the
        // pick was cancelled.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                PhotoData photoData = (PhotoData) data.getExtras().getSerializable("EXT_PHOTO_PATH");
                ClipData clipData = data.getClipData();

                // A multi-select result yields one URI per ClipData item, in item order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A photo path in the extras overrides the ClipData URIs: the image is decoded,
                // saved to the gallery, and sent as a single URI, or null if the save returns
                // null.
                if (photoData.mPhotoPath != null) {
                    Bitmap imge = UploadImageManager.getInstance().getimage(photoData.mPhotoPath);
                    Uri saved = Util.saveImageToGallery(imge);
                    results = saved == null ? null : new Uri[]{saved};
                }
            }
        }
        // The callback is answered once and cleared, so onResume finds nothing left to cancel.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes leave mPhotoDialogPending and both callbacks untouched.
        if (requestCode != 20480) {
            return;
        }
        // The dialog flow is over, so from here on onResume may cancel any callback still pending.
        mPhotoDialogPending = false;

        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // The single-URI result is data.getData() only for RESULT_OK with non-null data, and null
        // otherwise.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // When both callbacks are set, the multi-URI one is answered and the single-URI one is
        // left for onResume.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    public void requestPermission(int code) {
        // Gets the image permissions plus CAMERA that still need asking for; an empty list goes
        // straight to the photo dialog.
        List<String> lackedPermissions = Util.getImagePermissionsWithOther(this, Manifest.permission.CAMERA);
        if (lackedPermissions.size() > 0) {
            PermissionRequestUtil.requestMultiplePermission(this, lackedPermissions.toArray(new String[0]), code);
        } else {
            requestPermissionSuccess(code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the first denied permission whose rationale may no longer be shown (the user chose
        // not to be asked again), a settings snackbar replaces the retry alert and the method
        // returns early.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permission);
                if (!showRequestPermission) {
                    //已经禁止提示了
                    if (snackBarTip.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    snackBarTip.setVisibility(View.VISIBLE);
                    snackBarTip.setViewContent(getString(R.string.enable_camere_access), 2);
                    // Allow opens the app settings screen; Cancel hides the tip and drops the
                    // pending auto-hide runnable.
                    snackBarTip.setonClickSnackBar(new SnackbarView.onClickSnackBar() {
                        @Override
                        public void onClickAllow() {
                            Navigator.openSetting(WebViewActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            snackBarTip.setVisibility(View.GONE);
                            snackHandler.removeCallbacksAndMessages(null);
                        }
                    });
                    // hide the tip automatically after 5 seconds
                    snackHandler.postDelayed(() -> snackBarTip.setVisibility(View.GONE), 5000L);
                    return;
                }
            }

        }
        // Reached when every denial may still be asked about again, or when everything was
        // granted.
        handlerGrantResult(requestCode, grantResults);
    }

    /**
     * 请求权限后回调的方法
     *
     * @param requestCode  是我们自己定义的权限请求码
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应着permissions数组的长度，
     */
    private void handlerGrantResult(int requestCode, int[] grantResults) {
        if (requestCode != 32908) {
            return;
        }

        // Any non-granted entry shows the alert, where OK re-runs requestPermission with the same
        // code and Cancel just dismisses it. mPhotoDialogPending stays false on this path, so the
        // next onResume answers the chooser callback with null.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                CommonDialogManager.showAlert(WebViewActivity.this, Util.getText(R.string.you_must_accept_the_authorization_to_continue), "", (dialog, which) -> {
                            requestPermission(requestCode);
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        }, Util.getText(R.string.ok),
                        Util.getText(R.string.cancel));
                return;
            }
        }
        // Every entry was granted, including the case of an empty grant array.
        requestPermissionSuccess(requestCode);
    }

    private void requestPermissionSuccess(int requestCode) {
        if (requestCode != 32908) {
            return;
        }
        // Set before the dialog opens so the onResume that follows the permission prompt does not
        // cancel the stored chooser callback.
        mPhotoDialogPending = true;
        // The dialog's picker uses request code 20480, which onActivityResult and
        // onActivityResultAboveL match. Its cancel action answers both callbacks with null and
        // clears the pending flag.
        UploadImageManager.getInstance().createAddProfilePhotoDialog(WebViewActivity.this, 20480, () -> {
            //取消后设置为null
            mPhotoDialogPending = false;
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

    /**
     * Base class for the widget listener that keeps the set of page URLs whose first load has been
     * reported.
     */
    public abstract static class CustomRingsWebViewWidgetListener implements OnRingsWebViewWidgetListener {
        private final HashSet<String> firstLoadReportedUrls = new HashSet<>();

        public void setFirstLoadReported(String loadUrl) {
            // HashSet ignores duplicates, so reporting the same mLoadUrl again keeps a single
            // entry.
            firstLoadReportedUrls.add(loadUrl);
        }
    }
}
