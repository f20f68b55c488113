/*
 * Supplies the web view for a rings web game. WebGameViewholder calls createWebView, which builds
 * a RingsPKBridgeWebview wired to the widget and listener stored here at construction.
 */
package fentario.mchatcore.ui.webview;

import android.view.LayoutInflater;

import fentario.loops.minigame.PKWebview;
import fentario.loops.minigame.WebGameViewholder;

/**
 * Game view holder of RingsWebViewWidget: its web view passes page and client callbacks on to the
 * widget.
 */
class RingsWebGameViewHolder extends WebGameViewholder {
    private final RingsWebViewWidget mWidget;
    private final OnRingsWebViewWidgetListener mListener;

    RingsWebGameViewHolder(RingsWebViewWidget widget, OnRingsWebViewWidgetListener listener) {
        mWidget = widget;
        mListener = listener;
    }

    @Override
    public PKWebview createWebView(LayoutInflater inflater, WebGameViewholder webGameViewholder) {
        // Each call builds a new web view, and every view it makes shares the same widget and
        // listener.
        return new RingsPKBridgeWebview(inflater.getContext(), webGameViewholder, mListener, mWidget);
    }
}
