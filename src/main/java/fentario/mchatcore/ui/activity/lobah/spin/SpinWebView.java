package fentario.mchatcore.ui.activity.lobah.spin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.loops.minigame.interfaces.JSBridge;
import fentario.mchatcore.Configs;
import fentario.mchatcore.ui.main.advertise.TimerBridge;
import fentario.mchatcore.util.MoLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinWebView extends WebView {

    private JSBridge mHandler;
    private OnWebViewListener mListener;
    private boolean isOutsideLiveRoom = true;
    private IExtraHandler iExtraHandler;
    private boolean isPkEnable = false;
    private boolean hasInitPkBridge;
    private String mPageUrl = "";
    /**
     * Holds the raw payload of the latest SCENE_FETCHQUEUE reply, or "" before the first reply or
     * when the path carries nothing after the prefix.
     */
    private volatile String mCallJSFunctionResult = "";
    private TimerBridge timerBridge;
    private boolean isPreloaded = false;
    /**
     * Counts QUIC reload attempts and goes back to 0 only after the limit is reached.
     */
    private int retryCount = 0;

    public SpinWebView(Context context) {
        super(context);
        init();
    }

    public SpinWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // Some settings are applied twice, and the later call takes effect, so the cache mode in
        // use is LOAD_CACHE_ELSE_NETWORK.
        WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug());

        timerBridge = new TimerBridge(this);
        // The page sees this bridge as window.AndroidTimerBridge, and onPageFinished pokes the
        // page-side timer manager once loading ends.
        addJavascriptInterface(timerBridge, "AndroidTimerBridge");

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        String currentUA = settings.getUserAgentString();
        String targetVersion = "Chrome/91.0.4472.120";
        // Any Chrome/x.y.z token in the default user agent is replaced with the fixed version, and
        // the string is left as it is when it already contains that version.
        if (!currentUA.contains(targetVersion)) {
            String newUA = currentUA.replaceAll("Chrome/[\\d.]+", targetVersion);
            settings.setUserAgentString(newUA);
        }

        setWebViewClient(getSpinWebViewClient());
        setWebChromeClient(getSpinWebChromeClient());
    }

    private WebViewClient getSpinWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                URI uri;
                try {
                    uri = URI.create(url);
                } catch (Exception e) {
                    // An unparsable URL is loaded normally, because parse errors return before any
                    // handler is consulted.
                    return false;
                }
                if (url.startsWith("pkbg://")) {
                    String host = uri.getAuthority();
                    if ("dispatch_message".equals(host)) {
                        callJSFunction("window.PKJSBridge._fetchQueue", null);
                    } else if ("private".equals(host)) {
                        String path = uri.getPath();
                        if (path.startsWith("/setresult/SCENE_FETCHQUEUE")) {
                            // "/setresult/SCENE_FETCHQUEUE" is 27 characters, so this keeps
                            // whatever follows that prefix.
                            mCallJSFunctionResult = extractData(path, 27);
                            // A length of more than 2 skips both "" and the empty array "[]".
                            if (mCallJSFunctionResult != null && mCallJSFunctionResult.length() > 2) {
                                try {
                                    JSONArray array = new JSONArray(mCallJSFunctionResult);
                                    final int length = array.length();
                                    for (int i = 0; i < length; i++) {
                                        // Each element is read in string form and parsed again as
                                        // an object. Only entries whose __msg_type is "call" are
                                        // dispatched, with func, params and __callback_id, and
                                        // other types are ignored.
                                        JSONObject msg = new JSONObject(array.getString(i));
                                        if ("call".equals(msg.getString("__msg_type"))) {
                                            String callbackID = msg.getString("__callback_id");
                                            if (mHandler != null)
                                                mHandler.callNative(msg.getString("func"), msg.getJSONObject("params"), callbackID);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return true;
                } else if (iExtraHandler != null && iExtraHandler.needHandlerUrl(url)) {
                    iExtraHandler.handlerUrl(url);
                    return true;
                } else if (mListener != null) {
                    return mListener.shouldOverrideUrlLoading(webView, url);
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MoLog.i("SpinWebView", "onPageStarted: " + url);
                // Clearing the flag lets the next onPageFinished inject the bridge once for the
                // new document.
                hasInitPkBridge = false;
                if (mListener != null) {
                    mListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("======Timer", "onPageFinished=  url  " +url);
                view.evaluateJavascript(
                        "if (window.AndroidTimerManager) { window.AndroidTimerManager.onPageReady(); }",
                        null
                );
                MoLog.i("SpinWebView", "onPageFinished: " + url);
                // The check on "about" keeps about:blank, which release loads, from being taken
                // for a game page. mPageUrl is recorded only when PK is enabled, and it gates the
                // pause and resume events.
                if (!url.startsWith("about") && isPkEnable) {
                    // onPageFinished can fire more than once per document, so the flag limits
                    // injection to once per onPageStarted.
                    if (!hasInitPkBridge) {
                        hasInitPkBridge = true;
                        injectBridge();
                    }
                    mPageUrl = url;
                }
                if (mListener != null) {
                    mListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    MoLog.e("SpinWebView", "errorUrl=" + failingUrl + " errorCode=" + errorCode + " errorMsg=" + description);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    int errorCode = error.getErrorCode();
                    String errorMsg = error.getDescription().toString();

                    // Only main-frame failures whose description mentions QUIC are reloaded, and
                    // subresource errors are just logged.
                    if (request.isForMainFrame() && (errorMsg.contains("QUIC") || errorMsg.contains("net::ERR_QUIC"))) {
                        MoLog.e("SpinWebView", "QUIC Protocol Error detected, attempting fallback");
                        handleQuicProtocolError(request.getUrl().toString());
                    }

                    MoLog.e("SpinWebView", "errorUrl=" + request.getUrl() + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The base implementation passes main-frame errors on to the legacy overload
                // above, which forwards them to the listener.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The listener is told about SSL failures with code -1, an "SSL Error" description
                // and an empty URL.
                if (mListener != null) {
                    mListener.onReceivedError(view, -1, "SSL Error", "");
                }
            }
        };
    }

    /**
     * The delay is 1000 ms times the attempt number, giving reloads after 1 s, 2 s and 3 s. A
     * fourth error logs, performs no reload and resets the counter, so a later error starts again
     * at 1 s.
     */
    private void handleQuicProtocolError(String url) {
        if (retryCount < 3) {
            retryCount++;
            MoLog.i("SpinWebView", "Retrying load after QUIC error, attempt: " + retryCount);

            postDelayed(() -> {
                loadUrl(url);
            }, 1000 * retryCount);

        } else {
            MoLog.e("SpinWebView", "Max retry attempts reached for QUIC error");
            retryCount = 0;
        }
    }

    /**
     * For example, ("window.PKJSBridge._fetchQueue", null) loads
     * "javascript:window.PKJSBridge._fetchQueue()", and params are inserted as raw text between
     * the parentheses.
     */
    private void callJSFunction(String name, String params) {
        loadUrl("javascript:" + name + "(" + (params == null ? "" : params) + ")");
    }

    /**
     * Except for progress logging and console handling, every callback is forwarded to the
     * listener. The boolean callbacks return false when no listener is set, which leaves the
     * default WebView behaviour in place.
     */
    private WebChromeClient getSpinWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MoLog.e("SpinWebView", "Progress: " + newProgress);
                if (mListener != null) {
                    mListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (mListener != null) {
                    return mListener.onJsAlert(view, url, message, result);
                } else {
                    return false;
                }
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                if (mListener != null) {
                    return mListener.onJsBeforeUnload(view, url, message, result);
                } else {
                    return false;
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (mListener != null) {
                    mListener.onCloseWindow(window);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mListener != null) {
                    mListener.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mListener != null) {
                    mListener.onHideCustomView();
                }
            }

            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                if (mListener != null) {
                    return mListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                } else {
                    return false;
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MoLog.d("level", consoleMessage.messageLevel() + "");
                // Returning true marks the message as handled, so only its level is logged here.
                return true;
            }

        };
    }

    private void injectBridge() {
    }

    private void emitEventOnJS(String type, JSONObject msg) {
    }

    /**
     * Returns "" when the path is no longer than the prefix, for example a bare
     * "/setresult/SCENE_FETCHQUEUE".
     */
    private String extractData(String path, int length) {
        if (path.length() > length) {
            return path.substring(length);
        }
        return "";
    }

    @Override
    public void onPause() {
        // Pause and resume events are emitted only after a PK-enabled page has finished loading.
        if (mPageUrl != null && mPageUrl.length() > 0) {
            emitEventOnJS("sys:onpause", new JSONObject());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.resumeTimers acts on every WebView in the process, not only this one.
        resumeTimers();
        if (mPageUrl != null && mPageUrl.length() > 0) {
            emitEventOnJS("sys:onresume", new JSONObject());
        }
    }

    public void release() {
        if (timerBridge != null) {
            timerBridge.destroy();
        }
        this.mHandler = null;
        setWebViewClient(null);
        setWebChromeClient(null);
        clearFormData();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();
        loadUrl("about:blank");
        removeAllViews();
        freeMemory();
    }

    /**
     * Forwards the host activity's resumed state to the timer bridge, and does nothing if the
     * bridge is absent.
     */
    public void setActivityResumed(boolean mActivityResumed) {
        if (timerBridge != null) {
            timerBridge.setActivityResumed(mActivityResumed);
        }
    }

    public void setHandler(JSBridge handler) {
        this.mHandler = handler;
    }

    public void setListener(OnWebViewListener listener) {
        this.mListener = listener;
    }

    public void setExtraHandler(IExtraHandler iExtraHandler) {
        this.iExtraHandler = iExtraHandler;
    }

    /**
     * Receives the page and chrome callbacks that SpinWebView does not consume itself. The boolean
     * results go straight back to the WebView, so returning true means the listener has handled
     * the event.
     */
    public interface OnWebViewListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedTitle(WebView webView, String title);

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result);

        void onCloseWindow(WebView window);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * The flag is only stored and returned here, and nothing in this class sets or reads it.
     */
    public boolean isPreloaded() {
        return isPreloaded;
    }

    public void setPreloaded(boolean preloaded) {
        isPreloaded = preloaded;
    }

    /**
     * Should be set before the page finishes loading, because onPageFinished reads it to decide on
     * bridge injection and on recording mPageUrl.
     */
    public void setPkEnable(boolean pkEnable) {
        isPkEnable = pkEnable;
    }
}
