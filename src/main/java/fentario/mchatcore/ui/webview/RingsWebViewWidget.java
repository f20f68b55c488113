/*
 * Hosts a PKWebview inside a LinearLayout, passes page and chrome events on to an optional
 * OnRingsWebViewWidgetListener, and sends custom-scheme links to a UrlActionHandler. After
 * construction the host calls init, which runs onSystemReady to register with EventBus and set up
 * the web view; onDestroy later unregisters and tears everything down. The public on... methods
 * mirror WebViewClient and WebChromeClient callbacks and only act when those events are fed to
 * them. Pages get answers through JavaScript: SMS send results and token updates arrive as
 * broadcasts or EventBus events and are delivered by loading a javascript: URL that calls the
 * function named in mSmsCallUrl or mTokenCallUrl. The progress bar, error layout, fullscreen video
 * frame and curtain image take turns with the web view for what is visible.
 */
package fentario.mchatcore.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.UUID;

import fentario.loops.minigame.MsgEmitEventToJS;
import fentario.loops.minigame.PKWebview;
import fentario.loops.minigame.interfaces.IGameView;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RingsWebViewWidget extends LinearLayout implements ITaskHandler {
    private static final String TAG = "RingsWebViewWidget";
    private final ViewGroup rootView;
    private final ViewGroup mWebViewContainer;
    private final RingsWebGameViewHolder mWebGameViewholder;
    private final PKWebview mWebView;
    private final FrameLayout mVideoView;
    private final ImageView mCurtainView;
    private ProgressBar mProgressBar;
    private final View mErrorViewLayout;
    private final TextView errorTextView;
    private final ImageView errorImageView;
    /**
     * Version-tagged agent string handed to the game view holder when the web view is created;
     * setWebSettings builds a separate, longer agent string.
     */
    private final String ua = "loops" + "/" + CoreApp.GetVersionName();
    private UrlActionHandler mUrlActionHandler;
    private String mUrl = "";
    private String mTitle;
    /**
     * Name of a page JavaScript function that receives the next token result; callbackGetToken
     * clears it after one call.
     */
    private String mTokenCallUrl;
    /**
     * Name of a page JavaScript function that receives the next SMS result; callSmsResult clears
     * it after one call, so later broadcasts for the same send are dropped.
     */
    private String mSmsCallUrl;
    /**
     * When true, the next token callback also reloads mUrl (on success) or shows a failure note;
     * it is cleared before either branch runs, so a repeated token event never reloads twice.
     */
    private boolean mNeedRefreshToken = false;
    private boolean isShowingFullScreenVideo = false;
    /**
     * Set while a plain reload is in flight and cleared in onPageFinished, so taps on the error
     * view cannot stack reloads.
     */
    private boolean mIsRefreshing = false;
    /**
     * Fullscreen view supplied by onShowCustomView and its callback; both are non-null together
     * and are released in onHideCustomView.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;
    private boolean mHasRegisterReceive = false;
    /**
     * Once set by loadUrl it is never cleared, so canGoBack reports false for the rest of the
     * widget's life.
     */
    private boolean goBackDirect = false;
    private OnRingsWebViewWidgetListener mOnRingsWebViewWidgetListener = null;
    private boolean openAppJsPageInNewActivity;
    private Context mActivity = null;

    /**
     * Turns the sent-status result code into a status-0 or status-1 callback to the page; every
     * failure code except the limit case reports the same generic message.
     */
    private final BroadcastReceiver mSentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    MoLog.e(TAG, "SMS sent");
                    callSmsResult(true, null);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    MoLog.e(TAG, "SMS sent unknown error");
                    callSmsResult(false, "SMS sent unknown error");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    MoLog.e(TAG, "SMS sent unknown error");
                    callSmsResult(false, "SMS sent unknown error");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    MoLog.e(TAG, "SMS sent unknown error");
                    callSmsResult(false, "SMS sent unknown error");
                    break;
                case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                    MoLog.e(TAG, "error limit");
                    callSmsResult(false, "error limit");
                    break;
                default:
                    MoLog.e(TAG, "SMS sent unknown error");
                    callSmsResult(false, "SMS sent unknown error");
                    break;
            }
        }
    };
    /**
     * Only failures are reported here; a successful delivery just logs, because the sent receiver
     * has already answered the page.
     */
    private final BroadcastReceiver mDeliveredBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    MoLog.e(TAG, "SMS delivered");
                    break;
                default:
                    MoLog.e(TAG, "SMS sent unknown error");
                    callSmsResult(false, "SMS sent unknown error");
                    break;
            }
        }
    };

    public RingsWebViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the widget layout, then has RingsWebGameViewHolder build the PKWebview inside
     * mWebViewContainer, so the web view field always refers to the holder's view.
     */
    public RingsWebViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = CoreApp.inflate(context, R.layout.rings_web_view_widget);
        rootView = view.findViewById(R.id.root);
        mWebViewContainer = view.findViewById(R.id.web_view_container);
        mVideoView = view.findViewById(R.id.video_view);
        mCurtainView = view.findViewById(R.id.webview_curtain);
        mProgressBar = view.findViewById(R.id.webview_progressBar_normal);
        mErrorViewLayout = view.findViewById(R.id.empty_view);
        errorTextView = view.findViewById(R.id.blank_view_text);
        errorImageView = view.findViewById(R.id.blank_view_image);

        mWebGameViewholder = new RingsWebGameViewHolder(this, mOnRingsWebViewWidgetListener);
        mWebGameViewholder.init(LayoutInflater.from(context), mWebViewContainer, ua, null);
        mWebView = mWebGameViewholder.getWebView();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view, lp);
    }

    public void setOpenAppJsPageInNewActivity(boolean openInNewActivity) {
        openAppJsPageInNewActivity = openInNewActivity;
    }

    public boolean isOpenAppJsPageInNewActivity() {
        return openAppJsPageInNewActivity;
    }

    public void setOpenUrlOnNewActivity(boolean openInNewActivity) {
        setOpenAppJsPageInNewActivity(openInNewActivity);
    }
    public String getTitle() {
        return mTitle;
    }

    protected final String getWebViewTitle() {
        return mWebView.getTitle();
    }


    public WebView getWebView() {
        return mWebView;
    }

    public PKWebview getPKWebview() {
        return mWebView;
    }

    private WebView getWebview() {
        return mWebView;
    }

    /**
     * Must run once per widget: onSystemReady registers with EventBus, and registering the same
     * subscriber twice makes EventBus throw.
     */
    public void init(Context context, Bundle extras, OnRingsWebViewWidgetListener listener) {
        mActivity = context;
        mOnRingsWebViewWidgetListener = listener;
        onSystemReady(true);
    }

    public void initUrlActionHandler(Context context) {
        mUrlActionHandler = new UrlActionHandler(context);
        mUrlActionHandler.setRingsWebViewWidget(RingsWebViewWidget.this);
    }

    /**
     * Sets the initial scale from screen width against 750: a width of 1080 gives ratio 1.44 and
     * initial scale 144, while a width of exactly 750 keeps 100.
     */
    private void initWebView(boolean needScaleContent) {
        mWebView.setBackgroundColor(getResources().getColor(R.color.webview_content));

        if (needScaleContent) {
            int dpi = Configs.GetScreenWidth();
            float ratio = 1;
            if (dpi != 750) {
                ratio = dpi / 750.0f;
            }
            mWebView.setInitialScale((int) (ratio * 100));
        }
        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The SMS receivers are registered as not exported, so only broadcasts from inside the app
        // reach them; onDestroy unregisters them.
        if (!mHasRegisterReceive) {
            getContext().registerReceiver(mSentBroadcastReceiver, new IntentFilter("RINGS_SMS_SENT"), Activity.RECEIVER_NOT_EXPORTED);
            getContext().registerReceiver(mDeliveredBroadcastReceiver, new IntentFilter("RINGS_SMS_DELIVERED"), Activity.RECEIVER_NOT_EXPORTED);
        }

        mWebView.setVisibility(View.VISIBLE);
        mErrorViewLayout.setVisibility(View.GONE);
        // Tapping anywhere on the error view retries through reloadWebView.
        mErrorViewLayout.findViewById(R.id.blank_view_root).setOnClickListener(v -> reloadWebView());
        setWebSettings();
    }

    private void setWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true); // 允许WebView使用File协议
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String customUserAgent = settings.getUserAgentString();
        // Concatenating with an empty string turns a null value into the text "null", so hashCode
        // below never throws.
        String phone = CoreApp.GetSaltedPhoneHash() + "";
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        // Starndard UUID hack
        UUID deviceUuid = new UUID(deviceId.hashCode(), ((long) phone.hashCode() << 32) | 0);
        // The UUID's high 64 bits are the sign-extended hash of the device id and its low 64 bits
        // hold the phone hash in the top 32 bits with zeros below; the result is appended to the
        // system agent string together with the app version.
        customUserAgent = customUserAgent + " loops" + "/" + CoreApp.GetVersionName() + " deviceId" + "/" + deviceUuid.toString();
        settings.setUserAgentString(customUserAgent);

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(CoreApp.getInst().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The cache mode is chosen once, from connectivity at setup: offline pages are served only
        // from cache until settings are applied again.
        if (NetworkStateManager.isConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Timers are resumed before loading because a paused WebView would otherwise not run the new
     * page's scripts.
     */
    public void loadUrl(String url) {
        MoLog.d(TAG, "Loading webview url:" + url);
        if (mWebView == null) {
            return;
        }
        mWebView.resumeTimers();
        mUrl = url;
        mWebView.loadUrl(url);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Any URL containing this substring switches off back navigation inside the web view, see
        // canGoBack.
        if (url.contains("payfort")) {
            goBackDirect = true;
        }
    }

    /**
     * The page's onPageDestroy hook is run before the web view is destroyed, since a destroyed
     * WebView no longer runs JavaScript. History, cache and form data are kept only when the
     * remote general setting enables WebView caching. Unregistering the receivers is wrapped
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public void onDestroy() {
        if (mWebGameViewholder != null) {
            mWebGameViewholder.destroy();
        }
        runJavaScriptUrl("javascript:onPageDestroy()");
        EventBus.getDefault().unregister(RingsWebViewWidget.this);
        if (!enableCache()) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearFormData();
        }
        rootView.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();

        dismissLoading();
        try {
            getContext().unregisterReceiver(mSentBroadcastReceiver);
            getContext().unregisterReceiver(mDeliveredBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHasRegisterReceive = false;
    }

    /**
     * Returns false when the remote config has not loaded yet, so by default onDestroy clears
     * caches.
     */
    private boolean enableCache() {
        SettingGeneralBean config = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        return config != null && config.isAndroid_webview_cache_enable();
    }

    /**
     * Builds the argument JSON; putOpt skips null values, so a success gives {"status":1} with no
     * errorcode key, and a failure gives {"status":0,"errorcode":"error limit"} or the generic
     * text. With no pending callback name nothing is sent.
     */
    private void callSmsResult(boolean isSuccess, String errorMsg) {
        if (Util.isNullOrEmpty(mSmsCallUrl)) {
            return;
        }
        JSONObject js = new JSONObject();
        String param = null;
        try {
            if (isSuccess) {
                js.putOpt("status", 1);
            } else {
                js.putOpt("status", 0);
            }
            js.putOpt("errorcode", errorMsg);
            param = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript:" + mSmsCallUrl + "(" + param + ");";
        mWebView.loadUrl(url);
        mSmsCallUrl = null;
    }

    /**
     * Reached from onTokenUpdated with the token carried by the event. The page callback, if
     * pending, always gets status 1 and the new token; the optional refresh then reloads mUrl from
     * a cleared web view on success, or hides the loading bar and shows a note on failure.
     */
    public void callbackGetToken(boolean isSuccess, String newToken) {
        if (!Util.isNullOrEmpty(mTokenCallUrl)) {
            JSONObject js = new JSONObject();
            String param = null;
            try {
                js.putOpt("status", 1);
                js.putOpt("newToken", newToken);
                param = js.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "javascript:" + mTokenCallUrl + "(" + param + ");";
            mWebView.loadUrl(url);
            mTokenCallUrl = null;
        }
        if (mNeedRefreshToken) {
            mNeedRefreshToken = false;
            if (isSuccess) {
                mWebView.clearHistory();
                mWebView.clearCache(true);
                mWebView.clearFormData();
                mWebView.loadUrl(this.mUrl);
            } else {
                dismissLoading();
                CoreApp.showShortNote(Util.getText(R.string.failed_to_get_content));
            }
        }
    }

    public void onCloseWindow(WebView view) {
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onCloseWindow(view);
        }
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Clears the reload guard, then hides the loading bar through a KTask posted with PostToUI,
     * and finally tells the listener.
     */
    public void onPageFinished(WebView view, String url) {
        mIsRefreshing = false;
        new KTask(new ITaskHandler() {
            @Override
            public void handlerTask(int taskId, int param1, int param2, Object object) {
                dismissLoading();
            }
        }, 0).PostToUI(null);
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onPageFinished(view, url);
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(GONE);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.indexOf("http:") > 0) {
            new KTask(new ITaskHandler() {
                @Override
                public void handlerTask(int taskId, int param1, int param2, Object object) {
                    showLoading();
                }
            }, 0).PostToUI(null);
        }
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The guarded expression calls the page hook only when the page defines it, so pages without
     * it run no code.
     */
    public void onPause() {
        runJavaScriptUrl("javascript:window.beginToBackground && window.beginToBackground()");
    }

    /**
     * The bar appears for any value under 100 and hides at exactly 100, so a page that never
     * reaches 100 keeps it visible until onPageFinished or dismissLoading.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (null == mProgressBar) {
            return;
        }
        if (newProgress < 100 && mProgressBar.getVisibility() == GONE) {
            mProgressBar.setVisibility(VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
        if (newProgress == 100) {
            mProgressBar.setVisibility(GONE);
        }
    }

    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        // Error codes 200 and -10 leave the page on screen; every other code swaps the web view
        // for the tap-to-reload error layout. The listener is told about every error either way.
        if (errorCode != 200 && errorCode != -10) {
            mWebView.setVisibility(View.GONE);
            mErrorViewLayout.setVisibility(View.VISIBLE);
        }
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        MoLog.d(TAG, error.toString());
        // No dialog is built for a missing or finishing or destroyed host activity, since showing
        // one there would fail; in that case the handler is never answered.
        if (getContext() == null) {
            return;
        }
        if ((getContext() instanceof Activity && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()))) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(Util.getText(R.string.notification_error_ssl_cert_invalid));
        builder.setPositiveButton(Util.getText(R.string.continue_str), (dialog, which) -> handler.cancel());
        builder.setNegativeButton(Util.getText(R.string.cancel), (dialog, which) -> handler.cancel());
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onReceivedTitle(WebView view, String title) {
        // Only a non-empty title different from the last one is stored and passed on, so repeated
        // title events do not reach the listener.
        if (!Util.isNullOrEmpty(title) && !title.equals(mTitle)) {
            mTitle = title;
            if (mOnRingsWebViewWidgetListener != null) {
                mOnRingsWebViewWidgetListener.onReceivedTitle(mWebView, title);
            }
        }
    }

    public void onResume() {
        runJavaScriptUrl("javascript:window.beginToForeground && window.beginToForeground()");
    }

    /**
     * The listener is notified and the web view hidden before the check, so a second request while
     * one view is already shown is dismissed at once through its own callback, while the first
     * view stays in the video frame.
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        isShowingFullScreenVideo = true;
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onShowCustomView(view);
        }
        mWebView.setVisibility(View.GONE);
        if (myView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mVideoView.addView(view);
        myView = view;
        myCallback = callback;
        mVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Always claims the chooser request, so the listener becomes responsible for answering
     * filePathCallback.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MoLog.e(TAG, "onShowFileChooser");
        mOnRingsWebViewWidgetListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onSystemReady(boolean needScaleContent) {
        EventBus.getDefault().register(RingsWebViewWidget.this);
        errorTextView.setText(R.string.web_view_error);
        errorImageView.setImageResource(R.drawable.ic_blank_internet);
        initUrlActionHandler(getContext());
        if (mWebView != null) {
            initWebView(needScaleContent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenUpdated(EBUser.TokenUpdated event) {
        callbackGetToken(true, event.token);
    }

    /**
     * Resets the error state before the guard, so a tap during an ongoing reload still hides the
     * error view. A logged-in user whose token has expired, or who needs a refresh, gets a new
     * token through auth instead of a reload; the page is reloaded later from callbackGetToken.
     */
    protected void reloadWebView() {
        showLoading();
        mWebView.clearView();
        mWebView.setVisibility(View.VISIBLE);
        mErrorViewLayout.setVisibility(View.GONE);
        if (mIsRefreshing) {
            return;
        }
        if (Configs.GetUserId() > 0 && (HttpTokenManager.getIns().hasAuthTokenExpires() || mNeedRefreshToken)) {
            showLoading();
            HttpTokenManager.getIns().auth();
        } else {
            mIsRefreshing = true;
            mWebView.reload();
        }
        mOnRingsWebViewWidgetListener.onReloadWebView();
    }


    /**
     * A javascript: URL passed here runs in the current page instead of navigating away.
     */
    public void runJavaScriptUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void setGameViewHandler(IGameView.IGameViewHandler gameViewHandler) {
        mWebGameViewholder.setGameViewHandler(gameViewHandler);
    }

    /**
     * A scale of 1.5 becomes an initial scale of 150; the value is truncated, so 1.257 gives 125.
     */
    public void setScale(float scale) {
        mWebView.setInitialScale((int) (100 * scale));
    }

    public void setWidgetBackgroundColor(String color) {
        // The colour string is parsed with White as the fallback when it cannot be read.
        mWebViewContainer.setBackgroundColor(Util.parseColorSafely(color, R.color.White));
    }

    /**
     * The listener sees every link first. A link containing the configured JS scheme goes to the
     * UrlActionHandler and is consumed with true; any other link, or any link while no handler
     * exists, returns false so the WebView loads it itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MoLog.j("shouldOverrideUrlLoading : " + url);
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onWebLinkClick(url);
        }
        String scheme = Configs.getRingsJSScheme();
        if (!Util.isNullOrEmpty(scheme) && url.indexOf(scheme) >= 0) {
            dismissLoading();
            if (mUrlActionHandler != null) {
                mUrlActionHandler.handlerUrl(url);

                // check if auto close
                Uri uri = Uri.parse(url);
                try {
                    // Only the close parameter is read; the value "true" finishes the host
                    // activity unless it is already finishing. Parsing errors are logged and the
                    // link still counts as handled.
                    HashMap<String, String> paraMap = new HashMap<>();
                    UrlUtil.splitQueryStringHash(uri, paraMap);
                    String close = paraMap.get("close");
                    if ("true".equals(close) && getContext() != null && getContext() instanceof Activity
                            && !((Activity) getContext()).isFinishing()) {
                        ((Activity) getContext()).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * False while no web view exists, when history is empty, or after a URL that set goBackDirect,
     * so the host can handle back itself.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack() && !goBackDirect;
    }

    public void goBack() {
        // Back presses are ignored while fullscreen video is shown; onHideCustomView must run
        // first.
        if (isShowingFullScreenVideo) {
            return;
        }
        mWebView.goBack();
    }

    @Override
    public void handlerTask(int taskId, int param1, int param2, Object object) {

    }

    public final void dismissLoading() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(GONE);
        }
    }

    public final void showLoading() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    public void hideWidgetOverlayImage() {
        if(mCurtainView == null){
            return;
        }
        mCurtainView.setImageDrawable(null);
        mCurtainView.setVisibility(View.GONE);
    }

    /**
     * A resource id of -1 means no image and leaves the curtain unchanged.
     */
    public void showWidgetOverlayImage(int drawableResId) {
        if(drawableResId == -1){
            return;
        }

        if(mCurtainView == null){
            return;
        }
        mCurtainView.setImageResource(drawableResId);
        mCurtainView.setVisibility(View.VISIBLE);
    }

    public OnRingsWebViewWidgetListener getOnRingsWebViewWidgetListener() {
        return mOnRingsWebViewWidgetListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEmitEventToGame(MsgEmitEventToJS msgEmitEventToJS) {
        if (mWebGameViewholder != null && msgEmitEventToJS != null) {
            mWebGameViewholder.emitEventToGame(msgEmitEventToJS.getEventId(), msgEmitEventToJS.getData());
        }
    }

    /**
     * Listener notification and the flag reset happen even when no custom view is held; the video
     * frame and callback are only touched when one is, and the web view is shown again last.
     */
    public void onHideCustomView() {
        isShowingFullScreenVideo = false;
        if (mOnRingsWebViewWidgetListener != null) {
            mOnRingsWebViewWidgetListener.onHideCustomView();
        }
        if (myView == null) {
            return;
        }
        myView.setVisibility(GONE);
        mVideoView.removeView(myView);
        myView = null;
        mVideoView.setVisibility(GONE);
        myCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }
}
