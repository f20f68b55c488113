/*
 * Wraps a WebView that, when constructed, enables scripts, storage, zoom and wide viewports, tags
 * the user agent with the app version, and installs its own WebViewClient and WebChromeClient.
 * Page start, finish, error, title and link events are logged and passed to one optional
 * WebViewListener set by the host. Link navigation first goes to the configured custom scheme
 * handler, then to tel:, mailto:, geo: and maps: intents, and otherwise loads in the view. File
 * chooser requests are kept in a callback field that the host answers later, and pause and resume
 * call optional page hooks.
 */
package fentario.mchatcore.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewActivity;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class SimpleWebView extends WebView {

    private static final String TAG = "SimpleWebView";

    /**
     * Pending answer for the page's file input. onShowFileChooser sets it, and the host reads it
     * through the getter once files are picked. A new request first answers any stored one with
     * null, so each callback is answered before it is replaced.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    public ValueCallback<Uri[]> getFileChooserCallback() {
        return fileChooserCallback;
    }

    /**
     * Single optional observer. Every forwarding call checks it for null, so events are only
     * logged when none is set, and setting it again replaces the previous one.
     */
    private WebViewListener listener;

    /**
     * Created in init from the view's context and used only for URLs that carry the custom scheme.
     */
    private UrlActionHandler urlActionHandler;

    public interface WebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void onReceivedTitle(WebView view, String title);
        void onWebLinkClick(String url);
    }

    public void setFileChooserCallback(ValueCallback<Uri[]> fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the whole URL to the action handler, then reads its query string for close=true to
     * finish the hosting Activity. For example, a URL ending in ?close=true closes the screen
     * after the action runs, while close=false or no close parameter leaves it open. Parsing
     * errors are printed and swallowed, so the URL still counts as handled.
     */
    private void handleCustomSchemeUrl(String url) {
        if(urlActionHandler != null) {
            urlActionHandler.handlerUrl(url);

            try {
                HashMap<String, String> queryParams = new HashMap<>();
                UrlUtil.splitQueryStringHash(Uri.parse(url), queryParams);
                String doClose = queryParams.get("close");
                if ("true".equals(doClose)
                        && getContext() != null
                        && getContext() instanceof Activity) {
                    // Skipping finish on an Activity that is already finishing avoids finishing it
                    // twice.
                    if (!((Activity) getContext()).isFinishing()) {
                        ((Activity) getContext()).finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when an outside app was started for the URL; false tells
     * shouldOverrideUrlLoading to let the WebView load it. If startActivity throws, for example
     * when no app handles the intent, the error is logged and the method ends with false.
     */
    private boolean handleSpecialUrls(String url) {
        // Handle tel: URLs
        if (url.startsWith("tel:")) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                MoLog.e(TAG, "Failed to handle tel: URL: " + e.getMessage());
            }
        }

        // Handle mailto: URLs
        if (url.startsWith("mailto:")) {
            try {
                // ACTION_SENDTO with a mailto: URI limits the choice to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                MoLog.e(TAG, "Failed to handle mailto: URL: " + e.getMessage());
            }
        }

        // Handle geo: and maps: URLs
        if (url.startsWith("geo:") || url.startsWith("maps:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                MoLog.e(TAG, "Failed to handle geo: URL: " + e.getMessage());
                return false;
            }
        }

        return false;
    }

    /**
     * Both layout constructors run the same init, so settings and clients are in place before any
     * URL is loaded.
     */
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        MoLog.d(TAG, "Initializing SimpleWebView");
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        // Compatibility mode lets the WebView decide which insecure subresources may load on an
        // HTTPS page, instead of allowing or blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Wide viewport together with overview mode lays pages out at their declared width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Appends to the default agent instead of replacing it, so servers still see the normal
        // browser string, followed by the Loops/ token and the app version name.
        String userAgent = settings.getUserAgentString();
        String loopsToken = " Loops/" + CoreApp.GetVersionName();
        settings.setUserAgentString(userAgent + loopsToken);

        urlActionHandler = new UrlActionHandler(getContext());

        // Each page callback logs, calls super, and then notifies the listener if one is set.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MoLog.d(TAG, "onPageFinished: " + url);
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MoLog.d(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                MoLog.e(TAG, "onReceivedError: " + error.getDescription() + " for URL: " + request.getUrl());
                super.onReceivedError(view, request, error);
                if (listener != null) {
                    listener.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MoLog.e(TAG, "onReceivedError: " + description + " for URL: " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                MoLog.d(TAG, error.toString());

                // No dialog is built without a context, or for an Activity that is finishing or
                // destroyed, because showing a window on such an Activity throws.
                final Context context = getContext();
                if(context == null){
                    return;
                }

                if(context instanceof Activity){
                    if(((Activity) context).isFinishing()){
                        return;
                    }

                    if(((Activity) context).isDestroyed()){
                        return;
                    }
                }

                // Tell the user of the certificate error; the page is not loaded past it
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                confirmBuilder.setMessage(Util.getText(R.string.notification_error_ssl_cert_invalid));
                confirmBuilder.setPositiveButton(Util.getText(R.string.continue_str), (dialogInterface, i1) -> handler.cancel());
                confirmBuilder.setNegativeButton(Util.getText(R.string.cancel), (dialogInterface, i1) -> handler.cancel());
                AlertDialog dialog = confirmBuilder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MoLog.j(TAG + " shouldOverrideUrlLoading : " + url);

                // The listener hears every link, including the ones handled below.
                if (listener != null) {
                    listener.onWebLinkClick(url);
                }

                // The custom scheme is checked before the special schemes. It matches anywhere in
                // the URL via indexOf, not only as a prefix, and an empty or missing configured
                // scheme skips this branch.
                String schemeSpecific = Configs.getRingsJSScheme();
                if (!Util.isNullOrEmpty(schemeSpecific) && url.indexOf(schemeSpecific) >= 0) {
                    handleCustomSchemeUrl(url);
                    return true;
                }

                //Handle special urls like tel:
                if(handleSpecialUrls(url)){
                    return true;
                }

                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                MoLog.d(TAG, "onReceivedTitle: " + title);
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (getFileChooserCallback() != null) {
                    // Answering the previous request with null cancels it, so the page is not left
                    // waiting on two choosers.
                    getFileChooserCallback().onReceiveValue(null);
                }

                setFileChooserCallback(filePathCallback);

                // Only a SpinWebViewActivity host is asked for permission here. In other hosts the
                // callback stays stored until something else answers it, and the next chooser
                // request answers it with null.
                if(getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if(activity instanceof SpinWebViewActivity) {
                        ((SpinWebViewActivity)activity).requestPermission(32908);
                    }
                }
                return true;
            }
        });

        MoLog.d(TAG, "SimpleWebView initialization completed");
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void loadUrl(String url) {
        // Also logs the javascript: hook calls made by onPause and onResume.
        MoLog.d(TAG, "Loading URL: " + url);
        super.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After the view pauses, calls window.beginToBackground if the page defines it. The &&
        // guard makes this a no-op on pages without the hook.
        this.loadUrl("javascript:window.beginToBackground && window.beginToBackground()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirror of onPause: calls window.beginToForeground once the view resumes.
        this.loadUrl("javascript:window.beginToForeground && window.beginToForeground()");
    }
}
