package fentario.loops.minigame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.loops.minigame.interfaces.JSBridge;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKWebview extends BasePKWebview {
    private static final String TAG = "PKWebview";

    private Context mContext;
    /**
     * False by default; it is read only inside init, when the clients are built.
     */
    private boolean isOutsideLiveRoom;
    /**
     * Set when the bridge is injected and cleared on every page start, so each new page load gets
     * exactly one injection.
     */
    private boolean hasInitPkBridge;

    /**
     * Holds the raw data string from the most recent setresult bridge URL; it is overwritten on
     * each one.
     */
    private volatile String mCallJSFunctionResult = "";
    private JSBridge mHandler;
    /**
     * Stays empty until a non-about page finishes with PK enabled; a non-empty value is what
     * enables the sys:onpause and sys:onresume events.
     */
    private String mPageUrl = "";
    private IExtraHandler iExtraHandler;
    //是否开启pk游戏
    private boolean isPkEnable = true;

    /**
     * The handler may be null; bridge calls are then dropped, which is also the state after
     * release.
     */
    public PKWebview(JSBridge handler, Context context) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * overrride WebChromeClient
     *
     * 直播间外使用时转发全部回调，直播间内只处理日志和加载进度
     */
    private WebChromeClient getPKWebChromeClient() {
        // Inside the live room only console and progress callbacks reach the hooks; every other
        // callback keeps the default WebChromeClient behaviour.
        if (!isOutsideLiveRoom) {
            WebChromeClient webChromeClient = new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // The hook in this class always returns true, so every console message is
                    // reported as handled.
                    return onWebViewClientConsoleMessage(consoleMessage);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    onWebViewClientProgressChanged(view, newProgress);
                }

                @Override
                public void onConsoleMessage(String message,int lineNumber, String sourceID) {
                    onWebViewClientConsoleMessage(message, lineNumber, sourceID);
                }
            };
            return webChromeClient;
        } else {
            // Outside the live room every callback is forwarded; the boolean ones fall back to
            // super only when the hook returns false.
            WebChromeClient webChromeClient = new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    onWebViewClientCloseWindow(window);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // The base hook always returns true, so super is reached only if a subclass
                    // override returns false.
                    if (onWebViewClientConsoleMessage(consoleMessage)) {
                        return true;
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onHideCustomView() {
                    onWebViewClientHideCustomView();
                }

                @Override
                public boolean onJsAlert(WebView view, String url,
                        String message, JsResult result) {
                    // onWebViewClientJsAlert returns false in this class, so alerts get default
                    // handling unless a subclass claims them.
                    if (onWebViewClientJsAlert(view, url, message, result)) {
                        return true;
                    }
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsBeforeUnload(WebView view, String url,
                        String message, JsResult result) {
                    if (onWebViewClientJsBeforeUnload(view, url, message,
                            result)) {
                        return true;
                    }
                    return super.onJsBeforeUnload(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Both variants forward progress, so GameLoadingEvent is posted in either
                    // mode.
                    onWebViewClientProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    onWebViewClientReceivedTitle(view, title);
                }

                @Override
                public void onShowCustomView(View view,
                        CustomViewCallback callback) {
                    onWebViewClientShowCustomView(view, callback);
                }

                @Override
                public boolean onShowFileChooser(WebView webView,
                        ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    return onWebViewClientShowFileChooser(webView,
                            filePathCallback, fileChooserParams)
                            || onWebViewClientShowFileChooser(webView,
                            filePathCallback, fileChooserParams);
                }

                @Override
                public void onShowCustomView(View view, int requestedOrientation,
                        CustomViewCallback callback) {
                    onWebViewClientShowCustomView(view, requestedOrientation,
                            callback);
                }

                @Override
                public void onConsoleMessage(String message,int lineNumber, String sourceID) {
                    onWebViewClientConsoleMessage(message, lineNumber, sourceID);
                }
            };
            return webChromeClient;
        }
    }

    /**
     * overrride WebViewClient
     *
     * 用于 js 原生桥 交互通信
     */
    private WebViewClient getPKWebViewClient() {
        // Inside the live room, page, resource, error and URL callbacks are forwarded, but HTTP
        // and SSL errors go only to super and never reach their hooks.
        if (!isOutsideLiveRoom) {
            WebViewClient webViewClient = new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    onWebViewClientLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    onWebViewClientPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    onWebViewClientPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                    onWebViewClientReceivedError(view, errorCode, description,
                            failingUrl);
                }

                @Override
                public void onReceivedHttpError(WebView view,
                        WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Calls super directly, so onWebViewClientReceivedHttpError is not called in
                    // this mode.
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    // Calls super directly, so onWebViewClientReceivedSslError is not called in
                    // this mode.
                    super.onReceivedSslError(view, handler, error);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    // The hook runs before super here, while in the legacy overload above super
                    // runs first.
                    onWebViewClientReceivedError(view, request, error);
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Bridge URLs and URLs claimed by the extra handler are consumed; anything
                    // else gets default handling.
                    if (onWebViewClientShouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

            };
            return webViewClient;
        } else {
            // The outside-room variant also passes HTTP and SSL errors to their hooks before
            // calling super.
            WebViewClient webViewClient = new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    onWebViewClientLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    onWebViewClientPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    onWebViewClientPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                    onWebViewClientReceivedError(view, errorCode, description,
                            failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    onWebViewClientReceivedError(view, request, error);
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view,
                        WebResourceRequest request, WebResourceResponse errorResponse) {
                    onWebViewClientReceivedHttpError(view, request,
                            errorResponse);
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    // The hook is empty in this class, so the outcome is whatever the default
                    // WebViewClient handling does.
                    onWebViewClientReceivedSslError(view, handler, error);
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (onWebViewClientShouldOverrideUrlLoading(view, url)){
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

            };
            return webViewClient;
        }
    }


    /**
     * 外沿 PK WebView
     * */
    public void forPKWebviewOutsideLiveRoom() {
        // Takes effect only if called before init, because init reads the flag once when it builds
        // the clients.
        isOutsideLiveRoom = true;
    }

    /***
     * 初始化 WebView 设置，userAgentSuffix 追加到 User-Agent 之后
     * */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(String userAgentSuffix) {
        // A fully transparent ARGB colour, so whatever lies behind the view shows until the page
        // paints.
        setBackgroundColor(0x00000000);

        WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        MoLog.i(TAG, settings.getUserAgentString());
        // The suffix is joined with one space, so a base agent "X" with suffix "Y" becomes "X Y";
        // a null suffix appends the literal text "null".
        settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        MoLog.i(TAG, settings.getUserAgentString());

        settings.setJavaScriptEnabled(true);
        // file: pages may load and read other file: URLs, but universal access from file URLs
        // stays off.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // The clients are installed last, after isOutsideLiveRoom has settled which variant to
        // build.
        setWebViewClient(getPKWebViewClient());

        setWebChromeClient(getPKWebChromeClient());
    }

    @Override
    public void onPause() {
        // Events go out only after onPageFinished has recorded a page, so a WebView that never
        // loaded a page sends nothing.
        if (mPageUrl != null) {
            if (mPageUrl.length() > 0) {
                // The page is told before super.onPause, while the WebView is still running.
                emitEventOnJS("sys:onpause", new JSONObject());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers is global to all WebViews in the process; the event follows so the page's
        // script can run when it arrives.
        resumeTimers();
        if (mPageUrl != null) {
            if (mPageUrl.length() > 0) {
                emitEventOnJS("sys:onresume", new JSONObject());
            }
        }
    }

    protected void onWebViewClientCloseWindow(WebView window) {
    }

    /**
     * see JavaDoc: WebChromeClient.onConsoleMessage()
     *
     * 记录 js error
     * */
    protected boolean onWebViewClientConsoleMessage(ConsoleMessage consoleMessage) {

        // Every message's level goes to the debug log; only ERROR messages are also logged as
        // "source: line: message".
        MoLog.d("level", consoleMessage.messageLevel() + "");
        if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {


            MoLog.e("ConsoleMessage", consoleMessage.sourceId() + ": "
                            + consoleMessage.lineNumber() + ": "
                            + consoleMessage.message()
            );
        }
        // Always true, so the default console handling never runs for these messages.
        return true;
    }

    /**
     * see JavaDoc: WebChromeClient.onConsoleMessage(String, int, String)
     */
    protected void onWebViewClientConsoleMessage(String message, int lineNumber, String sourceID) {
        MoLog.e("ConsoleMessage", sourceID + ": " + lineNumber + ": " + message);
    }

    /**
     * see JavaDoc: WebChromeClient.onHideCustomView();
     */
    protected void onWebViewClientHideCustomView() {
    }

    protected boolean onWebViewClientJsAlert(WebView view, String url,
            String message, JsResult result) {
        return false;
    }

    protected boolean onWebViewClientJsBeforeUnload(WebView view, String url,
            String message, JsResult result) {
        return false;
    }

    /**
     * see JavaDoc: WebViewClient.onLoadResource();
     */
    protected void onWebViewClientLoadResource(WebView view, String url) {
    }

    /**
     * see JavaDoc: WebViewClient.onPageFinished();
     */
    protected void onWebViewClientPageFinished(WebView view, String url) {
        MoLog.i("PKWebview", "onPageFinished: " + url);
        // about 开头的页面不初始化 jsbridge
        if(!url.startsWith("about") && isPkEnable) {
            // Ensures injectBridge runs at most once between two page starts, even if this
            // callback fires again.
            if(!hasInitPkBridge) {
                hasInitPkBridge = true;
                injectBridge();
            }
            // Recorded even when the bridge was already injected, so it always holds the latest
            // finished URL.
            this.mPageUrl = url;
        }
    }

    /**
     * see JavaDoc: WebViewClient.onPageStarted();
     */
    protected void onWebViewClientPageStarted(WebView view, String url,
            Bitmap favicon) {
        MoLog.i("PKWebview", "onPageStarted: " + url);
        // Clearing the flag makes the next qualifying onPageFinished inject the bridge into the
        // new page.
        hasInitPkBridge = false;
    }

    /**
     * see JavaDoc: WebChromeClient.onProgressChanged();
     */
    protected void onWebViewClientProgressChanged(WebView view, int newProgress) {
        MoLog.e("setWebChromeClient", "" + newProgress);
        // Posts the raw 0–100 progress value on the default EventBus.
        EventBus.getDefault().post(new GameLoadingEvent(newProgress));

    }

    /**
     * see JavaDoc: WebViewClient.onReceivedError();
     */
    protected void onWebViewClientReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        try {

            MoLog.e("PKWebview",
                    "errorUrl=" + failingUrl
                            + " errorCode=" + errorCode
                            + " errorMsg=" + description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the request URL, error code and description; any exception while building the message
     * is caught and printed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onWebViewClientReceivedError(WebView view, WebResourceRequest request,
                                                WebResourceError error) {
        try {
            int errorCode = error.getErrorCode();
            MoLog.e("PKWebview",
                    "errorUrl=" + request.getUrl()
                            + " errorCode=" + error.getErrorCode()
                            + " errorMsg=" + error.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * see JavaDoc: WebViewClient.onReceivedHttpError();
     */
    protected void onWebViewClientReceivedHttpError(WebView view,
            WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /**
     * see JavaDoc: WebViewClient.onReceivedSslError();
     */
    protected void onWebViewClientReceivedSslError(WebView view,
            SslErrorHandler handler, SslError error) {
    }

    /**
     * see JavaDoc: WebChromeClient.onReceivedTitle();
     */
    protected void onWebViewClientReceivedTitle(WebView view, String title) {
    }

    /**
     * overrride  shouldOverrideUrlLoading
     *
     * 处理 pkbg:// 的 js 原生桥交互通信，
     * 其他 url 交给 IExtraHandler 处理
     *
     * */
    protected boolean onWebViewClientShouldOverrideUrlLoading(WebView view,
            String u) {
        URI uri;
        try {
            // Malformed or null input makes URI.create throw; returning false lets the WebView
            // load it normally, and the extra handler is not asked.
            uri = URI.create(u);
        } catch (Exception e) {
            return false;
        }

        if (u.startsWith("pkbg://")) {

            String authority = uri.getAuthority();
            if ("dispatch_message".equals(authority)) {
                // Call javascript to process the queue and return a new
                // queue.
                callJSFunction("window.PKJSBridge._fetchQueue", null);
            } else if ("private".equals(authority)) {
                String path = uri.getPath();
                if (path.startsWith("/setresult/SCENE_FETCHQUEUE")) {
                    // 27 equals the length of "/setresult/SCENE_FETCHQUEUE" (11 + 16 characters),
                    // the prefix just matched.
                    mCallJSFunctionResult = extractData(path, 27);
                    Log.d("PKWebview1", "1: mCallJSFunctionResult:" + mCallJSFunctionResult);

                    // Requiring more than two characters skips null, empty and the empty array
                    // "[]".
                    if (mCallJSFunctionResult != null && mCallJSFunctionResult.length() > 2) {
                        try {
                            JSONArray messageQueue = new JSONArray(
                                    mCallJSFunctionResult);
                            int messageQueueLength = messageQueue.length();
                            for (int i = 0; i < messageQueueLength; ++i) {
                                // Each array entry is read as a string and parsed again as a JSON
                                // object.
                                JSONObject jsonObj = new JSONObject(messageQueue.getString(i));

                                // A missing key or non-object params throws JSONException, which
                                // ends the loop and drops the rest of the batch.
                                if ("call".equals(jsonObj.getString("__msg_type"))) {
                                    String callbackId = jsonObj.getString("__callback_id");
                                    if (mHandler != null) {
                                        // callNative receives the function name, its params object
                                        // and the page's callback id.
                                        mHandler.callNative(jsonObj.getString("func"),
                                                jsonObj.getJSONObject("params"), callbackId);
                                    }
                                } else {
                                    MoLog.e(TAG, "unknown msg type: "
                                                    + jsonObj.getString("__msg_type")
                                                    + ". url=" + u);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (path.startsWith("/setresult/SCENE_HANDLEMSGFROMPK")) {
                    // 32 equals the length of "/setresult/SCENE_HANDLEMSGFROMPK" (11 + 21
                    // characters); the result is only stored and logged.
                    mCallJSFunctionResult = extractData(path, 32);
                    Log.d("PKWebview2", "2: mCallJSFunctionResult:" + mCallJSFunctionResult);

                } else {
                    MoLog.e(TAG, "unknown bridge msg : " + u);
                }
            } else {
                MoLog.e(TAG, "unknown bridge command : " + authority
                        + ", url=" + u);
            }

            return true;
        } else {
            // other url scheme
            if(iExtraHandler != null && iExtraHandler.needHandlerUrl(u)){
                iExtraHandler.handlerUrl(u);
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * see JavaDoc:
     * WebChromeClient.onShowCustomView, callback(int,CustomViewCallback);
     */
    protected void onWebViewClientShowCustomView(View view,
            int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * see JavaDoc:
     * WebChromeClient.onShowCustomView, callback(View,CustomViewCallback);
     */
    protected void onWebViewClientShowCustomView(View view,
            WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * see JavaDoc: WebChromeClient.onShowFileChooser();
     */
    protected boolean onWebViewClientShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false reports that no file chooser was shown.
        return false;
    }


    /**
     * 释放 WebView 持有的资源
     * */
    public void release() {
        // Nulling the handler first means any later bridge message is dropped instead of reaching
        // native code.
        mHandler = null;
        // Clients are removed before loading about:blank, so that load triggers none of the hooks
        // above.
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

    public void setExtraHandler(IExtraHandler extraHandler) {
        // The handler is read on each URL check, so it can be set or replaced at any time.
        this.iExtraHandler = extraHandler;
    }

    public void setPkEnable(boolean pkEnable) {
        // Read on every onPageFinished; while false, no bridge is injected and no page URL is
        // recorded.
        this.isPkEnable = pkEnable;
    }
}
