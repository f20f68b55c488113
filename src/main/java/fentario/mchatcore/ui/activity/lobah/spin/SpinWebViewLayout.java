/*
 * Hosts the spin web page inside a LinearLayout, using either a ready-made SpinWebView taken from
 * SpinManager or a new one built through SpinWebGameViewHolder. The expected order of calls is:
 * construct the layout, call init (which runs onSystemReady), then loadUrl, with onResume and
 * onPause in between and onDestroy at the end. WebView callbacks are passed to an
 * OnRingsWebViewWidgetListener. Links that contain the app's JS scheme are diverted to a
 * UrlActionHandler. The layout listens on EventBus for token updates and game events, and passes
 * token and SMS results back into the page by calling named JavaScript functions. onDestroy
 * detaches a preloaded WebView but destroys one built here.
 */
package fentario.mchatcore.ui.activity.lobah.spin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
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
import fentario.loops.minigame.interfaces.IGameView;
import fentario.loops.minigame.interfaces.JSBridge;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.ui.webview.OnRingsWebViewWidgetListener;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinWebViewLayout extends LinearLayout implements ITaskHandler {
    /**
     * Passed only to the view holder when it builds a new WebView; setWebSettings adds its own
     * "loops/" version token to the user agent separately.
     */
    private final String userAgent = "loops/" + CoreApp.GetVersionName();
    private SpinWebView mWebView;
    private ImageView mCurtainView;
    private FrameLayout mVideoView;
    /**
     * Last URL given to loadUrl; callbackGetToken reloads this value after a token refresh. It is
     * empty until the first load.
     */
    private String mUrl = "";
    private String mTitle;
    /**
     * Read by reloadWebView to force authentication before reloading, and cleared by the first
     * callbackGetToken that sees it, so each request triggers one full reload at most.
     */
    private boolean mNeedRefreshToken = false;
    /**
     * While true, goBack does nothing.
     */
    private boolean isShowingFullScreenVideo = false;
    /**
     * Set when reloadWebView starts a reload and cleared in onPageFinished, so repeated reload
     * requests do not stack.
     */
    private boolean mIsRefreshing = false;
    private View myView = null;
    /**
     * Custom-view callback handed over by onShowCustomView; it is stored even when no listener is
     * set.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;
    /**
     * Guards receiver registration in initWebView; onDestroy resets it to false.
     */
    private boolean mHasRegisterReceive = false;
    /**
     * Name of the page's JavaScript function that receives the SMS result; callSmsResult clears it
     * after one call, so each request is answered once.
     */
    private String mSmsCallUrl;
    /**
     * Name of the page's JavaScript function that receives the new token; callbackGetToken clears
     * it after one call.
     */
    private String mTokenCallUrl;
    /**
     * Set by loadUrl for URLs containing "payfort" and never cleared afterwards, so canGoBack
     * stays false for the life of this layout.
     */
    private boolean goBackDirect = false;
    private boolean openAppJsPageInNewActivity;
    /**
     * Local copy of the flag that setPreloaded also pushes into the WebView.
     */
    private boolean isPreloaded;
    private OnRingsWebViewWidgetListener mOnRingsWebViewWidgetListener = null;
    private UrlActionHandler mUrlActionHandler;
    private Context mActivity = null;
    private View mErrorViewLayout;
    private TextView errorTextView;
    private ImageView errorImageView;
    private ProgressBar mProgressBar;
    /**
     * True only when the constructor took the WebView from SpinManager. It decides the short path
     * in onSystemReady, the same-URL skip in loadUrl, and detach-instead-of-destroy in onDestroy.
     */
    private boolean usePreloadedWebView = false;
    private final Handler mForegroundHandler;
    /**
     * Counts runs of mForegroundRunnable; onResume resets it to zero.
     */
    private int mForegroundCount;
    private final Runnable mForegroundRunnable;
    private final ViewGroup rootView;
    private final ViewGroup mWebViewContainer;
    /**
     * Stays null when a preloaded WebView is used, so onEmitEventToGame and setGameViewHandler do
     * nothing in that case.
     */
    private SpinWebGameViewHolder mWebGameViewholder;

    public SpinWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.openAppJsPageInNewActivity = false;
        this.mForegroundHandler = new Handler();
        this.mForegroundCount = 0;
        // Each run tells the page it is back in the foreground and reposts itself while the count
        // is below 5. Trace: runs 1 to 4 each repost after 1000 ms, and run 5 stops, so the page
        // gets five notices over about four seconds.
        this.mForegroundRunnable = new Runnable() {
            @Override
            public void run() {
                SpinWebViewLayout.this.runJavaScriptUrl("javascript:window.AndroidTimerManager && window.AndroidTimerManager.beginToForegroundV3()");
                SpinWebViewLayout.this.mForegroundCount++;
                if (SpinWebViewLayout.this.mForegroundCount < 5) {
                    SpinWebViewLayout.this.mForegroundHandler.postDelayed(this, 1000L);
                }
            }
        };
        this.isPreloaded = false;
        // The child views are looked up in the inflated layout first; the layout itself is added
        // to this LinearLayout only at the end of the constructor.
        View holder = CoreApp.inflate(context, R.layout.rings_web_view_widget);
        this.rootView = (ViewGroup) holder.findViewById(R.id.root);
        this.mWebViewContainer = (ViewGroup) holder.findViewById(R.id.web_view_container);
        this.mVideoView = (FrameLayout) holder.findViewById(R.id.video_view);
        this.mCurtainView = (ImageView) holder.findViewById(R.id.webview_curtain);
        this.mProgressBar = (ProgressBar) holder.findViewById(R.id.webview_progressBar_normal);
        this.mErrorViewLayout = holder.findViewById(R.id.empty_view);
        this.errorTextView = (TextView) holder.findViewById(R.id.blank_view_text);
        this.errorImageView = (ImageView) holder.findViewById(R.id.blank_view_image);
        SpinManager spinManager = SpinManager.INSTANCE;
        MoLog.d("SpinWebViewLayout", "检查是否可以复用WebView: " + spinManager.canReuseWebView());
        // Reuse is attempted only when SpinManager allows it; if it allows it but hands back null,
        // a new WebView is built the same way as when reuse is not allowed.
        if (spinManager.canReuseWebView()) {
            SpinWebView preloadedWebView = spinManager.getPreloadedWebView();
            if (preloadedWebView != null) {
                this.mWebView = preloadedWebView;
                setPreloaded(true);
                this.usePreloadedWebView = true;
                MoLog.d("SpinWebViewLayout", "使用预加载的WebView");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The container is emptied first, so the preloaded WebView is its only child.
                this.mWebViewContainer.removeAllViews();
                this.mWebViewContainer.addView(preloadedWebView, params);
                // The forwarding listener is attached here because onSystemReady skips initWebView
                // for a preloaded WebView.
                setupWebViewListener();
            } else {
                MoLog.w("SpinWebViewLayout", "canReuseWebView返回true但getPreloadedWebView返回null，创建新的WebView");
                // The holder receives the listener field as it is at this point and builds the
                // WebView inside mWebViewContainer.
                this.mWebGameViewholder = new SpinWebGameViewHolder(this, this.mOnRingsWebViewWidgetListener);
                this.mWebGameViewholder.init(LayoutInflater.from(context), this.mWebViewContainer, this.userAgent, (JSBridge) null);
                this.mWebView = this.mWebGameViewholder.getWebView();
                this.usePreloadedWebView = false;
            }
        } else {
            MoLog.d("SpinWebViewLayout", "无法复用WebView，创建新的WebView");
            this.mWebGameViewholder = new SpinWebGameViewHolder(this, this.mOnRingsWebViewWidgetListener);
            this.mWebGameViewholder.init(LayoutInflater.from(context), this.mWebViewContainer, this.userAgent, (JSBridge) null);
            this.mWebView = this.mWebGameViewholder.getWebView();
            this.usePreloadedWebView = false;
        }
        // The inflated layout fills this LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(holder, lp);
    }

    public SpinWebView getWebView() {
        return getSpinWebView();
    }

    /**
     * Clears the drawable as well as hiding the view, so the curtain no longer holds the image.
     */
    public void hideWidgetOverlayImage() {
        if (this.mCurtainView == null) {
            return;
        }
        this.mCurtainView.setImageDrawable(null);
        this.mCurtainView.setVisibility(View.GONE);
    }

    public void showWidgetOverlayImage(int resId) {
        // -1 means "no image"; the curtain is then left unchanged.
        if (resId == -1) {
            return;
        }
        if (this.mCurtainView == null) {
            return;
        }
        this.mCurtainView.setImageResource(resId);
        this.mCurtainView.setVisibility(View.VISIBLE);
    }

    public void setWidgetBackgroundColor(String colorStr) {
        // The colour is applied to the container, which shows through because initWebView and
        // loadUrl make the WebView background transparent. R.color.White is passed as the second
        // argument to Util.parseColorSafely.
        int colorId = R.color.White;
        this.mWebViewContainer.setBackgroundColor(Util.parseColorSafely(colorStr, colorId));
    }

    public void onResume() {
        // Resetting the count and removing pending runs before posting keeps only one chain of
        // foreground notices alive, even if onResume is called twice in a row.
        this.mForegroundCount = 0;
        this.mForegroundHandler.removeCallbacks(this.mForegroundRunnable);
        this.mForegroundHandler.post(this.mForegroundRunnable);
    }

    public void onPause() {
        // Sends one background notice. The "window.AndroidTimerManager &&" guard makes this a
        // no-op on pages that do not define that object.
        runJavaScriptUrl("javascript:window.AndroidTimerManager && window.AndroidTimerManager.beginToBackgroundV3()");
    }

    public void init(Context context, Bundle data, OnRingsWebViewWidgetListener webviewListener) {
        this.mActivity = context;
        // The listener is stored before onSystemReady so that the listener installed there
        // forwards to it. isMainView is always true here, so initWebView applies the screen-width
        // scale.
        this.mOnRingsWebViewWidgetListener = webviewListener;
        onSystemReady(true);
    }

    public void setScale(float scale) {
        // The factor becomes a whole percentage: 1.5 gives 150, and 0.333 truncates to 33.
        this.mWebView.setInitialScale((int) (100.0f * scale));
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * A preloaded WebView was already configured when it was built. Here it only needs this layout
     * subscribed to EventBus, its URL handler built and the error view retry set. It is
     * unregistered first because EventBus throws when an object
     * registers twice, and a reused layout may already be registered.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onSystemReady(boolean isMainView) {
        if (this.usePreloadedWebView && this.mWebView != null && this.mWebView.isPreloaded()) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
            EventBus.getDefault().register(this);
            initUrlActionHandler(getContext());
            this.mErrorViewLayout.findViewById(R.id.blank_view_root).setOnClickListener(v -> {
                reloadWebView();
            });
            return;
        }
        // This path registers without unregistering first, unlike the preloaded path above.
        EventBus.getDefault().register(this);
        // The error text and image are set only on this path; a preloaded layout keeps whatever
        // its error view already shows.
        this.errorTextView.setText(R.string.web_view_error);
        this.errorImageView.setImageResource(R.drawable.ic_blank_internet);
        initUrlActionHandler(getContext());
        if (this.mWebView != null) {
            initWebView(isMainView);
        }
    }

    public void initUrlActionHandler(Context activity) {
        // A new handler is built on each call and linked back to this layout through
        // setSpinLayout. onSystemReady and updateListener both replace it this way.
        this.mUrlActionHandler = new UrlActionHandler(activity);
        this.mUrlActionHandler.setSpinLayout(this);
    }

    public void setPreloaded(boolean isPreload) {
        // Called in the constructor after mWebView is assigned, so the flag reaches the WebView as
        // well as this field.
        this.isPreloaded = isPreload;
        if (this.mWebView != null) {
            this.mWebView.setPreloaded(isPreload);
        }
    }

    public boolean isPreloadedLayout() {
        return this.usePreloadedWebView;
    }

    private void initWebView(boolean isMainView) {
        this.mWebView.setBackgroundColor(Color.TRANSPARENT);
        if (isMainView) {
            float scale = 1.0f;
            int width = Configs.GetScreenWidth();
            // The page is scaled to the screen width relative to 750. Trace: a width of 1080 gives
            // 1080 / 750 = 1.44, so the initial scale is 144; a width of 750 keeps 100.
            if (width != 750) {
                scale = width / 750.0f;
            }
            this.mWebView.setInitialScale((int) (100.0f * scale));
        }
        // This WebView setting is static, so it applies to every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug());
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (!this.mHasRegisterReceive) {
            // RECEIVER_NOT_EXPORTED means only broadcasts from inside the app can reach these two
            // receivers, which report SMS sent and delivered results.
            getContext().registerReceiver(this.mSentBroadcastReceiver, new IntentFilter("RINGS_SMS_SENT"), Context.RECEIVER_NOT_EXPORTED);
            getContext().registerReceiver(this.mDeliveredBroadcastReceiver, new IntentFilter("RINGS_SMS_DELIVERED"), Context.RECEIVER_NOT_EXPORTED);
        }
        this.mWebView.setVisibility(View.VISIBLE);
        this.mErrorViewLayout.setVisibility(View.GONE);
        // Tapping the error view retries through reloadWebView.
        this.mErrorViewLayout.findViewById(R.id.blank_view_root).setOnClickListener(v -> {
            reloadWebView();
        });
        setWebSettings();
        // Installs a listener that forwards each WebView callback to the widget listener,
        // null-checking it because it may not be set yet. setupWebViewListener installs the same
        // logic.
        this.mWebView.setListener(new SpinWebView.OnWebViewListener() {
            @Override
            public void onCloseWindow(WebView window) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onCloseWindow(window);
                }
            }

            @Override
            public void onHideCustomView() {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onHideCustomView();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the flag here is what lets the next reloadWebView call start a new
                // reload.
                SpinWebViewLayout.this.mIsRefreshing = false;
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onShowCustomView(view);
                }
                SpinWebViewLayout.this.myCallback = callback;
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
                    // Returns false whether or not a listener received the chooser parameters.
                    return false;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener is told about every link first. Only URLs that contain the
                // configured JS scheme anywhere in them are handled here; any other URL, or any
                // URL when the scheme is empty, returns false and the WebView loads it itself.
                MoLog.j("shouldOverrideUrlLoading : " + url);
                if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                    SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onWebLinkClick(url);
                }
                String jsScheme = Configs.getRingsJSScheme();
                if (Util.isNullOrEmpty(jsScheme) || url.indexOf(jsScheme) < 0) {
                    return false;
                }
                SpinWebViewLayout.this.dismissLoading();
                if (SpinWebViewLayout.this.mUrlActionHandler == null) {
                    return false;
                }
                // After the handler acts, a "close=true" query value finishes the hosting Activity
                // if it is not already finishing. true is returned even when parsing throws, so a
                // handled scheme URL is never loaded by the WebView.
                SpinWebViewLayout.this.mUrlActionHandler.handlerUrl(url);
                try {
                    HashMap<String, String> params = new HashMap<>();
                    UrlUtil.splitQueryStringHash(Uri.parse(url), params);
                    if ("true".equals(params.get("close")) && SpinWebViewLayout.this.getContext() != null && (SpinWebViewLayout.this.getContext() instanceof Activity) && !((Activity) SpinWebViewLayout.this.getContext()).isFinishing()) {
                        ((Activity) SpinWebViewLayout.this.getContext()).finish();
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        });
    }

    private void setWebSettings() {
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File and content URLs may be loaded, but the next two settings stop pages opened from
        // file URLs from reading other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays the page out at its own viewport width and fits it
        // to the screen; zoom is turned off two lines below.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Cached copies are used before the network is asked.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDatabaseEnabled(true);
        // WebView databases are kept in the app's private "database" directory.
        webSettings.setDatabasePath(CoreApp.getInst().getDir("database", Context.MODE_PRIVATE).getPath());
        String originUa = webSettings.getUserAgentString();
        // Prefixing with "" turns a null value into the string "null", so the hashCode calls below
        // never throw.
        String phoneHash = "" + CoreApp.GetSaltedPhoneHash();
        String ids = "" + Settings.Secure.getString(getContext().getContentResolver(), "android_id");
        // The int hash is sign-extended into the long, so a negative hash fills the upper 32 bits
        // with ones.
        long longId = ids.hashCode();
        long h = phoneHash.hashCode();
        // The most significant half comes from the android_id hash; the phone hash goes into the
        // upper 32 bits of the least significant half, and the lower 32 bits are zero. Trace:
        // hashes of -1 and 1 give "ffffffff-ffff-ffff-0000-000100000000", and the same inputs
        // always give the same id.
        UUID uuid = new UUID(longId, (h << 32) | 0);
        String deviceId = uuid.toString();
        // The result is the WebView's own agent followed by " loops/<version> deviceId/<uuid>".
        webSettings.setUserAgentString(originUa + " loops/" + CoreApp.GetVersionName() + " deviceId/" + deviceId);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenUpdated(EBUser.TokenUpdated message) {
        callbackGetToken(true, message.token);
    }

    /**
     * Does two independent things: answers a pending token request from the page, then performs a
     * pending forced reload. Trace: mTokenCallUrl "onToken" with token "abc" runs
     * javascript:onToken({"status":1,"newToken":"abc"}); — putOpt skips a null token, so newToken
     * is then left out, and a JSON failure passes the word null.
     */
    public void callbackGetToken(boolean hasToken, String sToken) {
        if (!Util.isNullOrEmpty(this.mTokenCallUrl)) {
            JSONObject jObj = new JSONObject();
            String json;
            try {
                jObj.putOpt("status", 1);
                jObj.putOpt("newToken", sToken);
                json = jObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            this.mWebView.loadUrl("javascript:" + this.mTokenCallUrl + "(" + json + ");");
            this.mTokenCallUrl = null;
        }
        if (this.mNeedRefreshToken) {
            this.mNeedRefreshToken = false;
            // With a token, history, cache and form data are cleared before mUrl is loaded again,
            // so the page starts fresh; without one, a failure note is shown instead.
            if (hasToken) {
                this.mWebView.clearHistory();
                this.mWebView.clearCache(true);
                this.mWebView.clearFormData();
                this.mWebView.loadUrl(this.mUrl);
                return;
            }
            dismissLoading();
            CoreApp.showShortNote(Util.getText(R.string.failed_to_get_content));
        }
    }

    public void loadUrl(String url) {
        MoLog.d("SpinWebViewLayout", "Loading webview url:" + url + ", usePreloadedWebView:" + this.usePreloadedWebView);
        if (this.mWebView == null) {
            return;
        }
        // The skip applies only to a preloaded WebView whose current URL matches exactly; any
        // difference, even in the query, loads again.
        if (this.usePreloadedWebView && this.mWebView.isPreloaded()) {
            String currentUrl = this.mWebView.getUrl();
            if (currentUrl != null && currentUrl.equals(url)) {
                MoLog.d("SpinWebViewLayout", "预加载WebView已经加载了相同的URL，跳过重新加载");
                return;
            }
        }
        // WebView timers are paused and resumed for the whole process, so they are resumed here in
        // case they were paused elsewhere.
        this.mWebView.resumeTimers();
        this.mUrl = url;
        this.mWebView.loadUrl(this.mUrl);
        this.mWebView.setBackgroundColor(Color.TRANSPARENT);
        // A substring match: any URL containing "payfort" turns off back navigation.
        if (url.contains("payfort")) {
            this.goBackDirect = true;
        }
    }

    public void goBack() {
        if (this.isShowingFullScreenVideo) {
            return;
        }
        this.mWebView.goBack();
    }

    public boolean canGoBack() {
        // False when there is no WebView, when there is no history, or once goBackDirect is set.
        return this.mWebView != null && this.mWebView.canGoBack() && !this.goBackDirect;
    }

    public void enableProgressBar(boolean isEnable) {
        // Only disabling has an effect. The bar is hidden and the field set to null, so later
        // calls do nothing and passing true never shows it again.
        if (!isEnable && this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.GONE);
            this.mProgressBar = null;
        }
    }

    protected final String getWebViewTitle() {
        return this.mWebView.getTitle();
    }

    /**
     * mIsRefreshing is set when a reload starts here and cleared when a page finishes loading, so
     * a call made while a reload is running does not reload again. The view is still made visible
     * and the error view hidden on every call. If the user is logged in and the token has expired
     * or a refresh is pending, the code authenticates first. The page reloads later in callbackGetToken, once the token arrives.
     */
    protected void reloadWebView() {
        showLoading();
        this.mWebView.clearView();
        this.mWebView.setVisibility(View.VISIBLE);
        this.mErrorViewLayout.setVisibility(View.GONE);
        if (this.mIsRefreshing) {
            return;
        }
        // Authentication is needed only for a logged-in user whose token has expired or is flagged
        // for refresh. Trace: a user id of 0 always takes the plain-reload branch.
        if (Configs.GetUserId() > 0 && (HttpTokenManager.getIns().hasAuthTokenExpires() || this.mNeedRefreshToken)) {
            showLoading();
            HttpTokenManager.getIns().auth();
        } else {
            this.mIsRefreshing = true;
            this.mWebView.reload();
        }
        // Reached after either branch, but not when a reload was already running.
        this.mOnRingsWebViewWidgetListener.onReloadWebView();
    }

    public void updateListener(Context ctx, OnRingsWebViewWidgetListener listener) {
        // Rebinds this layout to a new context and listener: the URL handler is rebuilt, the
        // EventBus registration renewed, and the forwarding listener reinstalled. WebView settings
        // and receivers stay as they were.
        this.mActivity = ctx;
        this.mOnRingsWebViewWidgetListener = listener;
        initUrlActionHandler(ctx);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        EventBus.getDefault().register(this);
        if (this.mWebView != null) {
            setupWebViewListener();
        }
    }

    /**
     * Installs the same forwarding and scheme handling as initWebView, without changing settings,
     * receivers or the error view. It is used for preloaded WebViews and from updateListener.
     */
    private void setupWebViewListener() {
        if (this.mWebView != null) {
            this.mWebView.setListener(new SpinWebView.OnWebViewListener() {
                @Override
                public void onCloseWindow(WebView window) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onCloseWindow(window);
                    }
                }

                @Override
                public void onHideCustomView() {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onHideCustomView();
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return false;
                }

                @Override
                public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    SpinWebViewLayout.this.mIsRefreshing = false;
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onPageFinished(view, url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onPageStarted(view, url, favicon);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onReceivedTitle(view, title);
                    }
                }

                @Override
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onShowCustomView(view);
                    }
                    SpinWebViewLayout.this.myCallback = callback;
                }

                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
                        return false;
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MoLog.j("shouldOverrideUrlLoading : " + url);
                    if (SpinWebViewLayout.this.mOnRingsWebViewWidgetListener != null) {
                        SpinWebViewLayout.this.mOnRingsWebViewWidgetListener.onWebLinkClick(url);
                    }
                    String jsScheme = Configs.getRingsJSScheme();
                    if (Util.isNullOrEmpty(jsScheme) || url.indexOf(jsScheme) < 0) {
                        return false;
                    }
                    SpinWebViewLayout.this.dismissLoading();
                    if (SpinWebViewLayout.this.mUrlActionHandler == null) {
                        return false;
                    }
                    SpinWebViewLayout.this.mUrlActionHandler.handlerUrl(url);
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        UrlUtil.splitQueryStringHash(Uri.parse(url), params);
                        if ("true".equals(params.get("close")) && SpinWebViewLayout.this.getContext() != null && (SpinWebViewLayout.this.getContext() instanceof Activity) && !((Activity) SpinWebViewLayout.this.getContext()).isFinishing()) {
                            ((Activity) SpinWebViewLayout.this.getContext()).finish();
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            });
        }
    }

    public OnRingsWebViewWidgetListener getOnRingsWebViewWidgetListener() {
        return this.mOnRingsWebViewWidgetListener;
    }

    public SpinWebView getSpinWebView() {
        return this.mWebView;
    }

    public int getPageLoadProgress() {
        if (this.mWebView != null) {
            return this.mWebView.getProgress();
        }
        // Reports 0 when there is no WebView.
        return 0;
    }

    public void runJavaScriptUrl(String jsUrl) {
        if (this.mWebView == null) {
            return;
        }
        // The "javascript:" prefix that callers include is read by JavaScript as a statement
        // label, so the expression after it still runs. No result callback is passed.
        this.mWebView.evaluateJavascript(jsUrl, null);
    }

    public final void showLoading() {
    }

    public final void dismissLoading() {
    }

    private boolean enableCache() {
        SettingGeneralBean settingGeneralConfig = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        if (settingGeneralConfig != null) {
            // Caching counts as disabled when the remote setting is missing.
            return settingGeneralConfig.isAndroid_webview_cache_enable();
        }
        return false;
    }

    public void onDestroy() {
        if (this.mWebGameViewholder != null) {
            // The holder is torn down first; it exists only when the WebView was built here rather
            // than reused.
            this.mWebGameViewholder.destroy();
        }
        this.mForegroundHandler.removeCallbacks(this.mForegroundRunnable);
        // The page is told it is closing while it is still attached and running.
        runJavaScriptUrl("javascript:onPageDestroy()");
        EventBus.getDefault().unregister(this);
        // History, cache and form data are cleared only when caching is disabled and the WebView
        // is not a reused instance.
        if (!enableCache() && !this.usePreloadedWebView && this.mWebView != null) {
            this.mWebView.clearHistory();
            this.mWebView.clearCache(true);
            this.mWebView.clearFormData();
        }
        if (this.rootView != null && this.mWebView != null) {
            try {
                // A preloaded WebView is only detached, not destroyed, so the instance stays
                // usable; a WebView built here is detached, emptied and destroyed.
                if (this.usePreloadedWebView) {
                    ViewGroup parent = (ViewGroup) this.mWebView.getParent();
                    if (parent != null) {
                        parent.removeView(this.mWebView);
                        MoLog.d("SpinWebViewLayout", "预加载WebView从父容器中移除，保持实例以便复用");
                    }
                } else {
                    if (this.mWebView.getParent() != null) {
                        ((ViewGroup) this.mWebView.getParent()).removeView(this.mWebView);
                    }
                    this.mWebView.removeAllViews();
                    this.mWebView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismissLoading();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. Both
        // calls share one try, so if the first throws, the second is skipped.
        try {
            getContext().unregisterReceiver(this.mSentBroadcastReceiver);
            getContext().unregisterReceiver(this.mDeliveredBroadcastReceiver);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.mHasRegisterReceive = false;
    }

    @Override
    public void handlerTask(int category, int sender, int event, Object obj) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEmitEventToGame(MsgEmitEventToJS eventToJS) {
        if (this.mWebGameViewholder != null && eventToJS != null) {
            this.mWebGameViewholder.emitEventToGame(eventToJS.getEventId(), eventToJS.getData());
        }
    }

    public void setGameViewHandler(IGameView.IGameViewHandler handler) {
        // Has no effect when a preloaded WebView is in use, because the holder is then null.
        if (this.mWebGameViewholder != null) {
            this.mWebGameViewholder.setGameViewHandler(handler);
        }
    }

    public void setOpenAppJsPageInNewActivity(boolean openAppJsPageInNewActivity) {
        this.openAppJsPageInNewActivity = openAppJsPageInNewActivity;
    }

    /**
     * Same as setOpenAppJsPageInNewActivity.
     */
    public void setOpenUrlOnNewActivity(boolean newActivity) {
        setOpenAppJsPageInNewActivity(newActivity);
    }

    private final BroadcastReceiver mSentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // -1 is Activity.RESULT_OK and is reported as success; code 5 is reported to the page
            // as "error limit"; any other code is reported as an unknown error.
            switch (getResultCode()) {
                case -1:
                    MoLog.e("SpinWebViewLayout", "SMS sent");
                    SpinWebViewLayout.this.callSmsResult(true, null);
                    return;
                case 5:
                    MoLog.e("SpinWebViewLayout", "error limit");
                    SpinWebViewLayout.this.callSmsResult(false, "error limit");
                    return;
                default:
                    MoLog.e("SpinWebViewLayout", "SMS sent unknown error");
                    SpinWebViewLayout.this.callSmsResult(false, "SMS sent unknown error");
                    return;
            }
        }
    };

    /**
     * Sends the result to the page function named in mSmsCallUrl and then clears the name. Trace:
     * a failure with "error limit" sends {"status":0,"errorcode":"error limit"}; a success passes
     * null, which putOpt skips, so it sends {"status":1}.
     */
    private void callSmsResult(boolean isSuccess, String error) {
        if (!Util.isNullOrEmpty(this.mSmsCallUrl)) {
            JSONObject jObj = new JSONObject();
            String json;
            try {
                if (isSuccess) {
                    jObj.putOpt("status", 1);
                } else {
                    jObj.putOpt("status", 0);
                }
                jObj.putOpt("errorcode", error);
                json = jObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            String url = "javascript:" + this.mSmsCallUrl + "(" + json + ");";
            this.mWebView.loadUrl(url);
            this.mSmsCallUrl = null;
        }
    }

    private final BroadcastReceiver mDeliveredBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // A successful delivery is only logged. Any other code reports a failure through
            // callSmsResult, which does nothing if the sent receiver has already answered and
            // cleared mSmsCallUrl.
            switch (getResultCode()) {
                case -1:
                    MoLog.e("SpinWebViewLayout", "SMS delivered");
                    return;
                default:
                    MoLog.e("SpinWebViewLayout", "SMS sent unknown error");
                    SpinWebViewLayout.this.callSmsResult(false, "SMS sent unknown error");
                    return;
            }
        }
    };
}
