/*
 * needHandlerUrl decides whether a URL is claimed, and handlerUrl then handles it.
 */
package fentario.loops.minigame.interfaces;

/**
 * Takes the page URLs that are not pkbg:// bridge calls.
 */
public interface IExtraHandler {
    boolean needHandlerUrl(String url);

    void handlerUrl(String url);
}
