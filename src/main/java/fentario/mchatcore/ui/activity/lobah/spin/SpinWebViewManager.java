package fentario.mchatcore.ui.activity.lobah.spin;

import android.content.Context;
import android.view.ViewGroup;

import fentario.mchatcore.util.MoLog;

/**
 * Keeps one spin page loaded in the background, so the spin screen can show it at once. The
 * screen takes the web view; clearPreloadedWebView frees it and a new preload starts the next one.
 */
public class SpinWebViewManager {
    private static final String TAG = "SpinWebViewManager";
    private static SpinWebViewManager sInstance;

    private SpinWebView mPreloadedWebView;
    private String mPreloadedUrl;
    private long mPreloadTime;

    public static synchronized SpinWebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpinWebViewManager();
        }
        return sInstance;
    }

    public void preloadOnAppStart(Context context) {
        preloadWebView(context);
    }

    /**
     * Starts loading the spin page unless one is already loaded.
     */
    public void preloadWebView(Context context) {
        if (mPreloadedWebView != null || context == null) {
            return;
        }
        try {
            mPreloadedUrl = SpinManager.INSTANCE.getSpinUrl();
            mPreloadedWebView = new SpinWebView(context.getApplicationContext());
            mPreloadedWebView.setPreloaded(true);
            mPreloadedWebView.loadUrl(mPreloadedUrl);
            mPreloadTime = System.currentTimeMillis();
        } catch (Exception e) {
            // A device without a usable WebView just opens the page without preloading.
            MoLog.e(TAG, "preload failed", e);
            mPreloadedWebView = null;
        }
    }

    public boolean canReuseWebView() {
        return mPreloadedWebView != null;
    }

    /**
     * The preloaded web view, taken out of any parent it was shown in, or null.
     */
    public SpinWebView getPreloadedWebView() {
        if (mPreloadedWebView != null && mPreloadedWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPreloadedWebView.getParent()).removeView(mPreloadedWebView);
        }
        return mPreloadedWebView;
    }

    public void clearPreloadedWebView() {
        if (mPreloadedWebView == null) {
            return;
        }
        if (mPreloadedWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPreloadedWebView.getParent()).removeView(mPreloadedWebView);
        }
        mPreloadedWebView.release();
        mPreloadedWebView.destroy();
        mPreloadedWebView = null;
        mPreloadedUrl = null;
    }

    public String getPreloadStatus() {
        return mPreloadedWebView == null ? "not preloaded" : "preloaded";
    }

    public String getPreloadDetails() {
        if (mPreloadedWebView == null) {
            return "";
        }
        return "url: " + mPreloadedUrl + "\nage: " + (System.currentTimeMillis() - mPreloadTime) / 1000 + " s";
    }
}
