/*
 * Hosts a web-based spin game in a SpinWebView and bridges it to the surrounding screen. The
 * constructor keeps only the context and the listener. One of the two init overloads must then
 * create the web view, attach it to the root view and install a listener. That listener forwards
 * page and window events to the OnRingsWebViewWidgetListener and diverts URLs that contain the
 * configured scheme to UrlActionHandler. After init, loadGame and invokeCallbackToGame drive the
 * page. Both skip their work once destroy has released the view.
 */
package fentario.mchatcore.ui.activity.lobah.spin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;

import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.loops.minigame.interfaces.IGameView;
import fentario.loops.minigame.interfaces.JSBridge;
import fentario.mchatcore.Configs;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.ui.webview.OnRingsWebViewWidgetListener;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;

import org.json.JSONObject;

public class SpinWebGameViewHolder implements IGameView
{
    /**
     * Built once in the constructor from the layout's context; only shouldOverrideUrlLoading uses
     * it, and a scheme URL is treated as handled only while it is non-null.
     */
    private UrlActionHandler mUrlActionHandler ;

    /**
     * Taken from the layout passed to the constructor; a scheme URL with close=true can finish the
     * screen only when this is an Activity.
     */
    private Context mContext ;

    /**
     * Stored by setGameViewHandler and cleared in destroy.
     */
    private IGameViewHandler mGameViewHandler;

    /**
     * Every forwarded callback checks this for null, so events the web view still delivers after
     * destroy are dropped quietly.
     */
    private OnRingsWebViewWidgetListener mOnRingsWebViewWidgetListener;

    /**
     * Null until an init overload runs and null again after destroy; loadGame and
     * invokeCallbackToGame check it, but getWebView hands it out as is.
     */
    private SpinWebView mWebView;

    /**
     * The layout argument supplies only the context; the web view itself is created or fetched
     * later in init.
     */
    public SpinWebGameViewHolder(SpinWebViewLayout webview, OnRingsWebViewWidgetListener onRingsWebViewWidgetListener)
    {
        this.mOnRingsWebViewWidgetListener = onRingsWebViewWidgetListener;
        this.mContext = webview.getContext();
        mUrlActionHandler = new UrlActionHandler(mContext) ;

    }

    @Override
    public void destroy()
    {
        // Releasing first and then clearing the field makes a second destroy call a no-op.
        if (null != mWebView)
        {
            mWebView.release();
            mWebView = null;
        }
        mGameViewHandler = null;
        mOnRingsWebViewWidgetListener = null;
    }

    @Override
    public void emitEventToGame(String eventName, JSONObject param)
    {

    }

    /**
     * Returns null before init or after destroy, so callers must check.
     */
    public SpinWebView getWebView()
    {
        return mWebView;
    }

    public void init(LayoutInflater laytoutInflater, ViewGroup rootView, String url, JSBridge jsBridge)
    {
        // 尝试使用预加载的WebView
        SpinWebView preloadedWebView = SpinWebViewManager.getInstance().getPreloadedWebView();
        // With no preloaded instance available, a fresh SpinWebView is built on the root view's
        // context instead.
        if (preloadedWebView != null) {
            mWebView = preloadedWebView;
            MoLog.d("SpinWebGameViewHolder", "使用预加载的WebView");
        } else {
            mWebView = new SpinWebView(rootView.getContext());
            MoLog.d("SpinWebGameViewHolder", "创建新的WebView");
        }

    // The JS bridge is attached only when one is supplied; with null the page runs without it.
    if (null != jsBridge)
    {
        mWebView.setHandler(jsBridge);
    }

        // Most callbacks below just pass the event on to the widget listener, so that listener
        // decides how the screen reacts to the page.
        mWebView.setListener(new SpinWebView.OnWebViewListener()
        {
            @Override
            public void onCloseWindow(WebView view)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onCloseWindow(view);
                }
            }

            @Override
            public void onHideCustomView()
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onHideCustomView();
                }
            }

            // Returns false and does not touch the JsResult, so the alert is not handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
            {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onShowCustomView(view);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                // Returns false even after the listener has been told, so the chooser request is
                // not reported as handled here.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The listener hears about every link, including scheme URLs that are intercepted
                // below.
                MoLog.j("shouldOverrideUrlLoading : " + url);
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onWebLinkClick(url);
                }

                String rings_js_scheme = Configs.getRingsJSScheme();
                // Matching is by substring: indexOf gives 0 when the URL starts with the scheme, a
                // positive index when the scheme appears later (for example inside a query), and
                // -1 when it is absent; an empty or missing scheme disables interception.
                if (false == Util.isNullOrEmpty(rings_js_scheme) && url.indexOf(rings_js_scheme) >= 0)
                {
                    if (null != mUrlActionHandler)
                    {
                        // The action runs before the close check, so it is dispatched even when
                        // the screen is about to finish.
                        mUrlActionHandler.handlerUrl(url);

                        try
                        {
                            HashMap<String, String> params = new HashMap();
                            Uri uri = Uri.parse(url);
                            UrlUtil.splitQueryStringHash(uri, params);
                            // "true".equals(...) also covers a URL with no close parameter,
                            // because a null value simply gives false.
                            boolean isNeedCloseView = "true".equals(params.get("close"));
                            // The screen is finished only when close is exactly "true", the
                            // context is an Activity, and that Activity is not already finishing,
                            // which avoids calling finish twice.
                            if (isNeedCloseView && mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()){
                                ((Activity)mContext).finish();
                            }
                        } catch (Exception e)
                        {
                            // A failure while parsing the close flag is only logged; the URL still
                            // counts as handled and true is returned.
                            e.printStackTrace();
                        }

                        // Returns true only for a scheme URL that reached the action handler;
                        // every other URL returns false and is left to the web view.
                        return true;
                    }
    			}
                return false;
            }

        });

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Any earlier children of the root view are removed, so the web view becomes its only
        // child and fills it.
        rootView.removeAllViews();
        rootView.addView(mWebView, layoutParams);
    }

    @Override
    public void invokeCallbackToGame(String fnName, JSONObject param)
    {
        // A null param sends nothing, because the script is built from param.toString().
        if (null != mWebView && null != param)
        {
            // Builds a javascript: URL that calls the named page function with the JSON as its
            // argument, e.g. fnName "onResult" with {"a":1} becomes javascript:onResult({"a":1}).
            mWebView.loadUrl("javascript:" + fnName + "(" + param.toString() + ")");
        }
    }

    @Override
    public void loadGame(JSONObject param, String url, boolean showHint)
    {
        // Only the url is used; param and showHint have no effect on what is loaded.
        if (null != mWebView)
        {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void setGameViewHandler(IGameViewHandler jsHandler)
    {
        mGameViewHandler = jsHandler;
    }

    /**
     * Unlike the JSBridge overload, this one always builds a new SpinWebView and never asks
     * SpinWebViewManager for a preloaded one.
     */
    @Override
    public void init(LayoutInflater laytoutInflater, ViewGroup rootView, String url, IExtraHandler handler)
    {
        mWebView = new SpinWebView(rootView.getContext());
    // The extra handler is attached only when non-null.
    if (null != handler)
    {
        mWebView.setExtraHandler(handler);
    }

        // This listener does the same forwarding and scheme handling as the one in the JSBridge
        // overload, so any change to one should be made in both.
        mWebView.setListener(new SpinWebView.OnWebViewListener()
        {
            @Override
            public void onCloseWindow(WebView view)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onCloseWindow(view);
                }
            }

            @Override
            public void onHideCustomView()
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onHideCustomView();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
            {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onShowCustomView(view);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                MoLog.j("shouldOverrideUrlLoading : " + url);
                if (null != mOnRingsWebViewWidgetListener)
                {
                    mOnRingsWebViewWidgetListener.onWebLinkClick(url);
                }

                String rings_js_scheme = Configs.getRingsJSScheme();
                // Same substring test as above; a URL that does not contain the configured scheme
                // goes to the web view unchanged.
                if (false == Util.isNullOrEmpty(rings_js_scheme) && url.indexOf(rings_js_scheme) >= 0)
                {
                    if (null != mUrlActionHandler)
                    {
                        mUrlActionHandler.handlerUrl(url);

                        try
                        {
                            HashMap<String, String> params = new HashMap();
                            Uri uri = Uri.parse(url);
                            UrlUtil.splitQueryStringHash(uri, params);
                            boolean isNeedCloseView = "true".equals(params.get("close"));
                            // Finishes the hosting Activity only for close=true and only when it
                            // is not already finishing.
                            if (isNeedCloseView && mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()){
                                ((Activity)mContext).finish();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // A scheme URL counts as handled once the action handler has seen it, even
                        // if reading the close flag failed.
                        return true;
                    }
                }
                return false;
            }

  });

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the root view first keeps a repeated init from stacking several web views in
        // the same container.
        rootView.removeAllViews();
        rootView.addView(mWebView, layoutParams);
    }
}
