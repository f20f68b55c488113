/*
 * A LinearLayout that shows operation web pages described by a LiveBannerBean inside a
 * SpinWebViewLayout, and fades itself in and out. onFinishInflate binds the child views and hands
 * the widget a listener. loadOpActivity then sets the title, loads the banner URL and marks the
 * history for clearing, which the listener does when the next page finishes. The back button walks
 * web history and hides the view once none is left, and a close request from page script goes to
 * the registered onDialogWebViewListener.
 */
package fentario.mchatcore.ui.webview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.net.websocket.opactivity.LiveBannerBean;
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewLayout;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class OprationDialogView extends LinearLayout {

    /**
     * Bound in onFinishInflate, so the null checks below cover calls made before inflation
     * finishes.
     */
    SpinWebViewLayout ringsWebViewWidget;

    LinearLayout opTitleLayout;

    TextView opTitle;

    View lineLayout;

    ImageView back;

    /**
     * Kept so that a new fade can cancel one still running.
     */
    ObjectAnimator lastFadeAnimator;
    /**
     * Set by loadOpActivity and consumed on the next onPageFinished, so going back cannot return
     * to a page of the previously loaded activity.
     */
    boolean needClear = false;

    private UrlActionHandler mUrlActionHandler;
    private WebView webView;
    private boolean inLive;
    private onDialogWebViewListener onDialogWebViewListener;

    /**
     * Only onPageFinished and onJsCloseWindow act; the other callbacks are left empty.
     */
    private OnRingsWebViewWidgetListener onRingsWebViewWidgetListener = new OnRingsWebViewWidgetListener() {
        @Override
        public void onWebLinkClick(String clickedUrl) {

        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (needClear) {
                // Clearing after the page finishes, not when the load is requested, drops every
                // entry before the newly loaded page.
                webView.clearHistory();
                needClear = false;
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        }

        @Override
        public void onShowCustomView(View fullView) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onCloseWindow(WebView webView) {

        }

        @Override
        public void onReloadWebView() {

        }

        @Override
        public void onJsCloseWindow() {

            // The listener is optional; without one, a close request from page script is ignored.
            if (onDialogWebViewListener!=null){
                onDialogWebViewListener.onJsCloseDialogWindow();
            }
        }
    };

    public OprationDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mUrlActionHandler = new UrlActionHandler(getContext());
    }

    /**
     * An empty title keeps whatever text the view showed before.
     */
    private void setOpTitle(LiveBannerBean liveBannerBean) {
        String op_title = liveBannerBean.getTitle();
        if (!TextUtils.isEmpty(op_title)) {
            opTitle.setText(op_title);
        }
    }

    private void handleUrl(LiveBannerBean liveBannerBean) {
        String openUrl = liveBannerBean.getOpenUrl();
        // Nothing loads when the URL is empty; the spin layout is handed to the URL handler before
        // loading.
        if (!TextUtils.isEmpty(openUrl) && mUrlActionHandler != null) {
            mUrlActionHandler.setSpinLayout(ringsWebViewWidget);
            if (null != webView) {
                HashMap<String, String> mapParams = new HashMap<>();
                // inLive is sent as the string "true" or "false".
                mapParams.put("inLive", inLive + "");
                ringsWebViewWidget.loadUrl(UrlUtil.appendURLWithParams(openUrl, true, true, true, mapParams));
            }


        }
    }

    /**
     * Goes back through web history while any is left; otherwise it calls toggleViewVisibility,
     * which fades the view out from a visible state.
     */
    public void goBackOrQuit() {
        if (ringsWebViewWidget != null && ringsWebViewWidget.canGoBack()) {
            ringsWebViewWidget.goBack();
        } else {
            toggleViewVisibility();
        }
    }

    public void loadOpActivity(LiveBannerBean liveBannerBean) {
        setOpTitle(liveBannerBean);
        handleUrl(liveBannerBean);

        needClear = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MoLog.i("OprationDialogView", "onDetachedFromWindow");
        if (ringsWebViewWidget != null) {
            ringsWebViewWidget.onDestroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ringsWebViewWidget = findViewById(R.id.web_view_widget);
        opTitleLayout = findViewById(R.id.op_title_layout);
        lineLayout = findViewById(R.id.line_layout);
        opTitle = findViewById(R.id.op_title);
        back = findViewById(R.id.back);
        ringsWebViewWidget.init(getContext(), null, onRingsWebViewWidgetListener);
        webView = ringsWebViewWidget.getWebView();

        ringsWebViewWidget.enableProgressBar(false);
        webView.setBackgroundColor(getResources().getColor(R.color.main_light_white_grey));

        // The title row and its divider start hidden and nothing in this class shows them again,
        // so setOpTitle only changes hidden text.
        opTitleLayout.setVisibility(GONE);
        lineLayout.setVisibility(GONE);

        back.setOnClickListener(view -> {
            goBackOrQuit();
        });
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void setInLive(boolean inLive) {
        this.inLive = inLive;
    }

    public void setOnDialogWebViewListener(OprationDialogView.onDialogWebViewListener onDialogWebViewListener) {
        this.onDialogWebViewListener = onDialogWebViewListener;
    }

    public void toggleViewVisibility() {
        // Cancelling first keeps a half-finished fade from changing visibility after the new one
        // has started.
        if (lastFadeAnimator != null && lastFadeAnimator.isRunning()) {
            lastFadeAnimator.cancel();
        }
        if (getVisibility() == VISIBLE) {
            lastFadeAnimator = Util.disappearWithAlpha(300, this, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (getContext() != null) {
                        // GONE is applied only after the 300 ms fade ends, so the view stays laid
                        // out while it fades.
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            lastFadeAnimator = Util.showWithAlpha(300, this, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Visibility is set when the fade starts, because a GONE view would not show
                    // the alpha rising.
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    public interface onDialogWebViewListener {
        void onJsCloseDialogWindow();
    }
}
