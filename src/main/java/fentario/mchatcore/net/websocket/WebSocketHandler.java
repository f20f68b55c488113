/*
 * Keeps one shared OkHttp WebSocket and turns its callbacks into background tasks. Each OkHttp
 * listener method updates status and posts a KWeakTask with a message id. handlerTask then
 * forwards that message to the registered WebSocketClientListener, and silently drops it when no
 * listener is set, so setWebSocketClientListener should come before connect. connect arms a
 * connect-timeout task that onOpen or onClosed removes. Each text message re-arms a pong-timeout
 * task, and onClosed clears all pending timers.
 */
package fentario.mchatcore.net.websocket;

import android.util.Log;

import androidx.annotation.Nullable;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KWeakTask;
import fentario.mchatcore.util.MoLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketHandler extends WebSocketListener implements ITaskHandler {

    private final static String TAG = "WebSocketHandler ";

    private String wsUrl;

    /**
     * Null until the first connect, then written by connect and each OkHttp callback.
     */
    private ConnectStatus status;
    /**
     * The shared instance; destroy clears it so the next getInstance builds a new one.
     */
    private static WebSocketHandler INST;
    private OkHttpClient client;


    private WebSocket webSocket;

    private WebSocketClientListener mWebSocketClientListener;


    /**
     * Delay in milliseconds before MSG_ON_CONNECT_TIME_OUT fires if the socket has not opened.
     */
    private final static int CONNECT_TIME = 5 * 1000;
    // Task message ids, consecutive values starting at MSG_ON_SEND_PING
    private final int MSG_ON_SEND_PING = 1415922789;
    private final int MSG_ON_SEND_PING_TIME_OUT = MSG_ON_SEND_PING + 1;
    private final int MSG_ON_CONNECT_TIME_OUT = MSG_ON_SEND_PING_TIME_OUT + 1;
    private final int MSG_ON_OPEN = MSG_ON_CONNECT_TIME_OUT + 1;
    private final int MSG_ON_MESSAGE = MSG_ON_OPEN + 1;
    private final int MSG_ON_ERROR = MSG_ON_MESSAGE + 1;
    private final int MSG_ON_CLOSE = MSG_ON_ERROR + 1;
    /**
     * Re-posted on every text message and removed in onClosed.
     */
    private final int MSG_ON_RECEIVE_PONG_TIME_OUE = MSG_ON_CLOSE + 1;

    /**
     * Delay in milliseconds used by startPingpong for MSG_ON_SEND_PING.
     */
    private static final int PING_TIMEOUT = 10000;

    /**
     * Delay in milliseconds after the latest text message before MSG_ON_RECEIVE_PONG_TIME_OUE
     * fires.
     */
    private static long PONG_TIME_INTERVAL = 30000;

    private WebSocketHandler(String url) {
        this.wsUrl = url;

        initOkhttp();
    }

    /**
     * The url is used only when an instance is created. Later calls return the existing instance
     * with its old url, so use updateUrl to change it.
     */
    public static WebSocketHandler getInstance(String url) {
        if (INST == null) {
            synchronized (WebSocketHandler.class) {
                INST = new WebSocketHandler(url);
            }
        }
        return INST;
    }

    private void initOkhttp() {
        client = new OkHttpClient();
    }

    public void cancel(){
        if (webSocket != null)
            webSocket.cancel();
    }

    /**
     * Closes with code 1000 and the reason msg + " deviceId: xxx"; a null msg gives " deviceId:
     * xxx". Returns false when no socket exists or when OkHttp did not start a close. OkHttp
     * rejects reasons longer than 123 UTF-8 bytes.
     */
    public boolean close(String msg){
        boolean result = false;
        if(webSocket != null) {
            msg = (msg != null ? "" + msg : "") + " deviceId: " + "xxx";
            result = webSocket.close(1000, msg);
        }else{
            MoLog.e("websocket", "close failed webSocket = null");
        }
        return result;
    }

    /**
     * Each call opens a new socket and overwrites the stored reference, so send and close act on
     * the latest one. The timeout task posted here fires after 5000 ms unless onOpen or onClosed
     * removes it. onFailure does not remove it, so a failed connect can report onError and later
     * onConnectTimeout.
     */
    public void connect() {

        Request request = new Request.Builder()
                .url(wsUrl)
                .build();
        webSocket = client.newWebSocket(request, this);
        Log.e("websocket", "realconnectuurl:"+wsUrl);
        status = ConnectStatus.Connecting;
        new KWeakTask(this, MSG_ON_CONNECT_TIME_OUT).PostToBG(null, CONNECT_TIME);
    }


    /**
     * Drops only the singleton reference; the socket stays open and the listener stays set.
     */
    public void destroy() {
        INST = null;
    }

    public ConnectStatus getStatus() {
        return status;
    }

    /**
     * Runs on the background thread for tasks posted here. Ids without a case are ignored. A
     * non-String message payload becomes "", and a non-Throwable error payload becomes null.
     */
    @Override
    public void handlerTask(int msgid, int param1, int param2, Object objParam) {
        String msg;
        switch (msgid) {
           case MSG_ON_CONNECT_TIME_OUT:
               if (mWebSocketClientListener != null)
                   mWebSocketClientListener.onConnectTimeout();
               break;
           case MSG_ON_OPEN:
               if (mWebSocketClientListener != null)
                   mWebSocketClientListener.onOpen();
               break;
           case MSG_ON_MESSAGE:
               msg = objParam instanceof String ? (String) objParam : "";
               if (mWebSocketClientListener != null)
                   mWebSocketClientListener.onMessage(msg);
           break;
           case MSG_ON_ERROR:
               Exception exception = objParam instanceof Throwable ? (Exception) objParam: null;
               if (mWebSocketClientListener != null)
                   mWebSocketClientListener.onError(exception);
           break;
           case MSG_ON_CLOSE:
               if (mWebSocketClientListener != null)
                   mWebSocketClientListener.onClose();
           break;
       }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        MoLog.e("websocket", "onClosed : " + code + " " + reason);
        status = ConnectStatus.Closed;
        CoreApp.getInst().RemoveFromBG(MSG_ON_RECEIVE_PONG_TIME_OUE);
        CoreApp.getInst().RemoveFromBG(MSG_ON_SEND_PING);
        CoreApp.getInst().RemoveFromBG(MSG_ON_SEND_PING_TIME_OUT);
        CoreApp.getInst().RemoveFromBG(MSG_ON_CONNECT_TIME_OUT);
        new KWeakTask(this, MSG_ON_CLOSE).PostToBG(null);

    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        status = ConnectStatus.Closing;
        MoLog.e("websocket", "onClosing : " + code + " " + reason);
    }


    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        super.onFailure(webSocket, t, response);
        t.printStackTrace();
        status = ConnectStatus.Canceled;
        new KWeakTask(this, MSG_ON_ERROR).PostToBG(t);
    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        super.onMessage(webSocket, msg);
        new KWeakTask(this, MSG_ON_MESSAGE).PostToBG(msg);
        CoreApp.getInst().RemoveFromBG(MSG_ON_RECEIVE_PONG_TIME_OUE);

        new KWeakTask(this, MSG_ON_RECEIVE_PONG_TIME_OUE).PostToBG(null, PONG_TIME_INTERVAL);

    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }


    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        MoLog.e("websocket", "onOpen");
        super.onOpen(webSocket, response);
        status = ConnectStatus.Open;
        new KWeakTask(this, MSG_ON_OPEN).PostToBG(null);
        CoreApp.getInst().RemoveFromBG(MSG_ON_CONNECT_TIME_OUT);
    }


    public void onServerCustomWebsocketPong() {
        MoLog.e("websocket", "onServerCustomWebsocketPong----");
    }


    /**
     * Returns false when no socket exists; otherwise returns OkHttp's result, which is false if
     * the socket is closing or closed or its outgoing buffer is full.
     */
    public boolean send(String text){
        boolean result = false;
        if(webSocket != null) {
            result = webSocket.send(text);
        }
        return result;
    }

    public void setWebSocketClientListener(WebSocketClientListener listener) {
        mWebSocketClientListener = listener;
    }


    /**
     * Removes any pending ping task before posting a new one 10000 ms ahead, so repeated calls
     * leave only one pending.
     */
    public void startPingpong(){
        CoreApp.getInst().RemoveFromBG(MSG_ON_SEND_PING);
        new KWeakTask(this, MSG_ON_SEND_PING).PostToBG(null, PING_TIMEOUT);
    }

    /**
     * Takes effect on the next connect; an open socket keeps its address.
     */
    public void updateUrl(String url) {
        this.wsUrl = url;
    }

}
