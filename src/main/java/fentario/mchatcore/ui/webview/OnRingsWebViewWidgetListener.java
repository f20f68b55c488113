/*
 * Callbacks a web view widget reports to its host: link clicks, page start and finish, titles and
 * load errors, file chooser requests, entering and leaving a full-screen custom view, window
 * closing, reloads and a close request from page script.
 */
package fentario.mchatcore.ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface OnRingsWebViewWidgetListener {
    void onWebLinkClick(String clickedUrl);
    void onPageStarted(WebView webView, String url, Bitmap favicon);
    void onPageFinished(WebView webView, String url);
    void onReceivedTitle(WebView webView, String title);
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    void onShowCustomView(View fullView);
    void onHideCustomView();
    void onCloseWindow(WebView webView);
    void onReloadWebView();
    void onJsCloseWindow();

}
