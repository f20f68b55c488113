/*
 * Runs the native end of a page bridge inside a WebView. injectBridge defines the script in the
 * page with gameInitData inlined, so the field must be set before it runs. The two public send
 * methods wrap their data in an envelope of __msg_type, an id key and __params, quote it and
 * evaluate it as a call on _handleMessageFromPK.
 */
package fentario.loops.minigame;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native half of window.PKJSBridge. A page queues calls with PKJSBridge.call(func, params, cb)
 * and pings pkbg://dispatch_message; the view then fetches the queue, which comes back as
 * pkbg://private/setresult/SCENE_FETCHQUEUE<json array>. Events and callback results go to the
 * page through PKJSBridge._handleMessageFromPK. The game's session data is PKJSBridge.gameInitData.
 */
public class BasePKWebview extends WebView {
    /**
     * The script is a function expression that injectBridge calls with gameInitData. It returns
     * early if PKJSBridge already exists, so injecting twice keeps the first queue and handlers.
     * Each outbound message loads a hidden iframe that is removed on the next tick, so the host
     * sees one URL load per message. Callback ids count up from cb_0 within each page.
     */
    private static final String BRIDGE_JS = "(function(d){if(window.PKJSBridge)return;"
            + "var q=[],cbs={},evs={},n=0;"
            + "function nav(u){var f=document.createElement('iframe');f.style.display='none';f.src=u;"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "window.PKJSBridge={gameInitData:d,"
            + "call:function(func,params,cb){var id='cb_'+(n++);if(cb)cbs[id]=cb;"
            + "q.push(JSON.stringify({__msg_type:'call',func:func,params:params||{},__callback_id:id}));"
            + "nav('pkbg://dispatch_message/');},"
            + "on:function(id,fn){evs[id]=fn;},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];"
            + "nav('pkbg://private/setresult/SCENE_FETCHQUEUE'+encodeURIComponent(s));},"
            + "_handleMessageFromPK:function(s){var m=JSON.parse(s),r;"
            + "if(m.__msg_type=='callback'){var c=cbs[m.__callback_id];delete cbs[m.__callback_id];if(c)r=c(m.__params);}"
            + "else{var h=evs[m.__event_id];if(h)r=h(m.__params);}"
            + "nav('pkbg://private/setresult/SCENE_HANDLEMSGFROMPK'+encodeURIComponent(JSON.stringify(r===undefined?null:r)));}};"
            + "document.dispatchEvent(new Event('PKJSBridgeReady'));})";

    /** The session data handed to the page with the bridge (WebGameViewholder.loadGame). */
    JSONObject gameInitData;

    public BasePKWebview(Context context) {
        super(context);
    }

    protected void injectBridge() {
        // A null gameInitData concatenates as the word null, so the page gets a null gameInitData
        // instead of an error.
        evaluateJavascript(BRIDGE_JS + "(" + gameInitData + ");", null);
    }

    protected void callJSFunction(String name, String params) {
        // params is inserted raw, so it must already be a valid JavaScript expression; null gives
        // an empty argument list.
        evaluateJavascript(name + "(" + (params == null ? "" : params) + ")", null);
    }

    /**
     * The data after the first length characters of a bridge URL path.
     */
    protected String extractData(String path, int length) {
        // A path no longer than length gives an empty string instead of throwing; for example
        // "abc" with length 1 gives "bc".
        return path.length() > length ? path.substring(length) : "";
    }

    public void emitEventOnJS(String eventId, JSONObject data) {
        sendMessageToJS("event", "__event_id", eventId, data);
    }

    public void onHandleMsgResultCallback(String callbackId, JSONObject data) {
        sendMessageToJS("callback", "__callback_id", callbackId, data);
    }

    private void sendMessageToJS(String type, String idKey, String id, JSONObject data) {
        try {
            JSONObject msg = new JSONObject().put("__msg_type", type).put(idKey, id).put("__params", data);
            // JSONObject.quote turns the message text into a JavaScript string literal for the
            // page to JSON.parse. The && guard skips the call when the bridge is not present yet.
            callJSFunction("window.PKJSBridge&&window.PKJSBridge._handleMessageFromPK", JSONObject.quote(msg.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
