/*
 * callNative gets each queued page call with its function name, its JSON params and the callback
 * id used to answer it.
 */
package fentario.loops.minigame.interfaces;

import org.json.JSONObject;

/**
 * Receives the calls a page queues on window.PKJSBridge.
 */
public interface JSBridge {
    void callNative(String function, JSONObject data, String callbackId);
}
