/*
 * Shows one URL in a SimpleWebView. onCreateCustom reads the load_url and title extras and
 * finishes at once when no URL is given. Otherwise it inflates the layout, attaches a listener
 * that logs page events and keeps the latest non-empty page title, and loads the URL. Lifecycle
 * calls go to the view so the page gets its background and foreground hooks, the back key walks
 * page history before closing, and the view is destroyed with the activity.
 */
package fentario.mchatcore.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.util.MoLog;
import fentario.rings.R;

public class SimpleWebViewActivity extends BaseActivity {
    private static final String TAG = "SimpleWebViewActivity";

    private SimpleWebView webView;
    private String loadUrl;
    /**
     * Starts as the intent's title extra and is replaced by each non-empty page title;
     * getMainTitle returns it.
     */
    private String title;

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return title;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Get the URL and title from intent
        loadUrl = getIntent().getStringExtra("load_url");
        title = getIntent().getStringExtra("title");
        
        // Finishing before setContentView leaves webView null, which is why onDestroy, onPause and
        // onResume check it.
        if (loadUrl == null || loadUrl.isEmpty()) {
            MoLog.e(TAG, "No URL provided");
            finish();
            return;
        }

        MoLog.d(TAG, "Creating SimpleWebViewActivity with URL: " + loadUrl);

        // Set the content view
        setContentView(R.layout.activity_simple_webview);

        // Initialize WebView
        webView = findViewById(R.id.simple_webview);
        webView.setWebViewListener(new SimpleWebView.WebViewListener() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                MoLog.d(TAG, "Page started: " + url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                MoLog.d(TAG, "Page finished: " + url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                MoLog.e(TAG, "Received error: " + description + " for URL: " + failingUrl);
            }

            @Override
            public void onWebLinkClick(String url) {

            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                MoLog.d(TAG, "Received title: " + title);
                // Null or empty page titles are ignored, so the title from the intent is not
                // wiped.
                if(title != null && !title.isEmpty()){
                    SimpleWebViewActivity.this.title = title;
                }
            }
        });

        // Load the URL
        MoLog.d(TAG, "Loading URL: " + loadUrl);
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // destroy releases the WebView's resources, and the view must not be used afterwards.
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps one page back in history while there is one and otherwise closes the
        // activity; both paths consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Passing pause to the view makes it run the page's beginToBackground hook.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
