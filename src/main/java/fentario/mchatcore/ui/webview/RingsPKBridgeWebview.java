/*
 * A PKWebview that passes each web client callback on to its RingsWebViewWidget. Void callbacks
 * run the base handling first and then the widget's. Boolean callbacks ask the widget first: if it
 * returns true, the event counts as handled and the base class is skipped; otherwise the base
 * result is returned. A null widget leaves only the base behaviour.
 */
package fentario.mchatcore.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import fentario.loops.minigame.PKWebview;
import fentario.loops.minigame.interfaces.JSBridge;

public class RingsPKBridgeWebview extends PKWebview {
    private final OnRingsWebViewWidgetListener listener;
    private final RingsWebViewWidget widget;

    /**
     * widget may be null; every override checks it before forwarding.
     */
    public RingsPKBridgeWebview(Context context, JSBridge jsBridge, OnRingsWebViewWidgetListener listener, RingsWebViewWidget widget) {
        super(jsBridge, context);
        this.listener = listener;
        this.widget = widget;
        forPKWebviewOutsideLiveRoom();
    }


    @Override
    protected void onWebViewClientCloseWindow(WebView window) {
        super.onWebViewClientCloseWindow(window);
        if (widget != null) {
            widget.onCloseWindow(window);
        }
    }

    @Override
    protected void onWebViewClientHideCustomView() {
        super.onWebViewClientHideCustomView();
        if (widget != null) {
            widget.onHideCustomView();
        }
    }

    /**
     * If the widget's onJsAlert returns true, the alert counts as handled here and the base class
     * never receives it; false falls through to the base handling.
     */
    @Override
    protected boolean onWebViewClientJsAlert(WebView view, String url, String message, JsResult result) {
        if (widget != null) {
            if (widget.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        return super.onWebViewClientJsAlert(view, url, message, result);
    }

    @Override
    protected boolean onWebViewClientJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (widget != null) {
            if (widget.onJsBeforeUnload(view, url, message, result)) {
                return true;
            }
        }
        return super.onWebViewClientJsBeforeUnload(view, url, message, result);
    }

    @Override
    protected void onWebViewClientPageFinished(WebView webView, String url) {
        super.onWebViewClientPageFinished(webView, url);
        if (widget != null) {
            widget.onPageFinished(webView, url);
        }
    }

    @Override
    protected void onWebViewClientPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onWebViewClientPageStarted(webView, url, favicon);
        if (widget != null) {
            widget.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    protected void onWebViewClientProgressChanged(WebView view, int newProgress) {
        super.onWebViewClientProgressChanged(view, newProgress);
        if (widget != null) {
            widget.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onWebViewClientReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onWebViewClientReceivedError(view, errorCode, description, failingUrl);
        if (widget != null) {
            widget.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onWebViewClientReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // The base class sees the SSL error before the widget; both receive the same handler
        // object.
        super.onWebViewClientReceivedSslError(webView, handler, error);
        if (widget != null) {
            widget.onReceivedSslError(webView, handler, error);
        }
    }

    @Override
    protected void onWebViewClientReceivedTitle(WebView webView, String title) {
        super.onWebViewClientReceivedTitle(webView, title);
        if (widget != null) {
            widget.onReceivedTitle(webView, title);
        }
    }

    @Override
    protected boolean onWebViewClientShouldOverrideUrlLoading(WebView view, String url) {
        // A true result from the widget keeps the URL away from the base class entirely; false
        // lets the base class decide how the navigation is handled.
        if (widget != null && widget.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.onWebViewClientShouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void onWebViewClientShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The widget gets this view and callback through its two-argument onShowCustomView.
        super.onWebViewClientShowCustomView(view, callback);
        if (widget != null) {
            widget.onShowCustomView(view, callback);
        }
    }

    @Override
    protected boolean onWebViewClientShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (widget != null) {
            if (widget.onShowFileChooser(view, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return super.onWebViewClientShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    @Override
    protected void onWebViewClientShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        super.onWebViewClientShowCustomView(view, requestedOrientation, callback);
        if (widget != null) {
            widget.onShowCustomView(view, callback);
        }
    }
}
