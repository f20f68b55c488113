/*
 * Bridges a game page in a WebView to the server. Page script calls postMessage with a JSON string
 * holding action, messageId and data; handleJSMessage parses it with Gson and dispatches on
 * action. Most handlers forward to LobahApiManager.questH5SDK with gameId and a parameter map,
 * then answer through sendMessageToJS. That method echoes action and messageId in a JSON envelope,
 * escapes it into a single-quoted JS literal, and evaluates globalThis.postMessage on the view's
 * UI thread. GAME_READY only reports and sets a flag, and SWIPE_SCREENSHOT passes parsed
 * screenshot data to the GameWebView. Exceptions are caught and passed to log, whose body is
 * empty.
 */
package fentario.mchatcore.game2.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;

public class GameGeneralJavaScrip {
    /**
     * 初始化消息
     * </p>
     * SDK_READY - SDK准备就绪
     * </p>
     * GAME_READY - 游戏内容加载完毕，数据上报
     * </p>
     * 数据存储
     * </p>
     * STORAGE_SET - 存储数据
     * </p>
     * STORAGE_GET - 获取数据
     * </p>
     * 支付功能
     * </p>
     * PURCHASE - 发起购买请求
     * </p>
     * 评分功能
     * </p>
     * ADD_SCORE - 添加分数
     * </p>
     * GET_PROFILE - 获取用户信息
     */

    private WebView webView;
    /**
     * Set only when the WebView passed in is a GameWebView; otherwise it stays null and screenshot
     * results are dropped.
     */
    private GameWebView gameWebView;
    private int gameId;



    public GameGeneralJavaScrip(WebView webView, int gameId) {
        this.webView = webView;
        this.gameId = gameId;
        if (webView instanceof GameWebView) {
            this.gameWebView = (GameWebView) webView;
        }
    }

    /**
     * The WebView's JavaScript bridge calls this on a thread other than the UI thread, which is
     * why replies are posted to the view.
     */
    @JavascriptInterface
    public void postMessage(String message) {

        log("GameGeneralJavaScrip.postMessage message: " + message);
        try {
            handleJSMessage(message);
        } catch (Exception e) {
            log("Error handling JS message: " + e.getMessage());
        }


    }

    /**
     * 处理JS发送的消息
     *
     * @param messageStr 消息字符串
     */
    private void handleJSMessage(String messageStr) {
        // A null or empty message is ignored, and no reply is sent.
        if (TextUtils.isEmpty(messageStr)) {
            return;
        }

        try {
            // 解析JSON消息
            Gson gson = new Gson();
            // A JSON value that is not an object, or text that is not JSON, throws. The catch
            // below then swallows it, and the page gets no reply.
            JsonObject messageObj = gson.fromJson(messageStr, JsonObject.class);

            // A missing action becomes "" and falls to default. A missing messageId is echoed back
            // as "". A data value that is not an object becomes an empty object, so handlers use
            // their defaults. Example: data "x" with STORAGE_GET sends key "".
            String action = messageObj.has("action") ? messageObj.get("action").getAsString() : "";
            String messageId = messageObj.has("messageId") ? messageObj.get("messageId").getAsString() : "";
            JsonObject data = messageObj.has("data") && messageObj.get("data").isJsonObject()
                    ? messageObj.get("data").getAsJsonObject() : new JsonObject();

            log("处理游戏SDK请求 - Action: " + action + ", GameId: " + gameId);

            // 根据action类型处理不同请求
            switch (action) {
                // ================= 1. 初始化消息 =================
                case "SDK_READY":
                    handleSDKReady(data, messageId);
                    break;

                case "GAME_READY":
                    handleGameReady(data, messageId);
                    break;

                // ================= 2. 数据存储 =================
                case "STORAGE_SET":
                    handleStorageSet(data, messageId);
                    break;

                case "STORAGE_GET":
                    handleStorageGet(data, messageId);
                    break;

                // ================= 4. 支付功能 =================
                case "PURCHASE":
                    handlePurchase(data, messageId);
                    break;

                // ================= 5. 评分功能 =================
                case "ADD_SCORE":
                    handleAddScore(data, messageId);
                    break;

                case "GET_PROFILE":
                    handleGetProfile(data, messageId);
                    break;

                case "SWIPE_SCREENSHOT":
                    handleSwipeScreenshot(data, messageId);
                    break;

                // Unknown actions get no reply, so a page waiting on that messageId is never
                // answered.
                default:
                    log("未知的action类型: " + action + " 不做处理");
            }

        } catch (Exception e) {
            log("处理JS消息失败: " + e.getMessage());
        }
    }

    private void handleSwipeScreenshot(JsonObject data, String messageId) {
        try {
            // 检查success字段是否为true
            if (data.has("success") && data.get("success").getAsBoolean()) {
                ScreenshotData screenshotData = parseScreenshotJsonFast(data);

                if (screenshotData != null && screenshotData.success) {

                    // 调用GameWebView的回调方法
                    if (gameWebView != null) {
                        gameWebView.handleSwipeScreenshotCallback(screenshotData);
                    }
                }
            }
        } catch (Exception e) {
            log("SWIPE_SCREEN_SHOT - 处理失败: " + e.getMessage());
        }
    }

    /**
     * 处理SDK_READY请求
     *
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleSDKReady(JsonObject data, String messageId) {
        // Sends an empty parameter map. On success the reply carries the server's content with a
        // null error; on failure it carries the throwable's message with null content.
        log("👤 SDK_READY - 接收SDK初始化事件");

        // 构建请求参数
        Map<String, Object> param = new HashMap<>();

        // 调用questH5SDK方法
        LobahApiManager.getInstance().questH5SDK("SDK_READY", gameId, param)
                .subscribe(
                        resp -> {
                            log("SDK_READY 成功: " + resp.toString());
                            sendMessageToJS("SDK_READY", messageId, resp.getContent(), null);

                        },
                        throwable -> {
                            sendMessageToJS("SDK_READY", messageId, null, throwable.getMessage());
                            log("SDK_READY 失败: " + throwable.getMessage());
                        }
                );
    }

    /**
     * 处理GAME_READY请求
     *
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleGameReady(JsonObject data, String messageId) {
        // 数据上报逻辑，不需要回调JS
        LobahApiManager.getInstance().questGameReady(gameId)
                .subscribe(
                        resp -> log("GAME_READY 成功: " + resp.toString()),
                        throwable -> log("GAME_READY 失败: " + throwable.getMessage())
                );
        // The flag is set as soon as the report is subscribed, without waiting for its result, and
        // nothing is sent back to JS.
        RoomInfoManager.INSTANCE.setCanRequestGameReadyParam(true);
    }

    /**
     * 处理STORAGE_SET请求
     *
     * @param data      请求数据
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleStorageSet(JsonObject data, String messageId) {
        // getAsString turns a number or boolean into its text; a JSON null, object or array
        // throws, and handleJSMessage catches it without replying.
        String key = data.has("key") ? data.get("key").getAsString() : "";
        String value = data.has("value") ? data.get("value").getAsString() : "";

        log("🗄️ STORAGE_SET - Key: " + key + ", value: " + value);

        // 构建请求参数
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        param.put("value", value);

        // 调用questH5SDK方法
        LobahApiManager.getInstance().questH5SDK("STORAGE_SET", gameId, param)
                .subscribe(
                        resp -> {
                            log("STORAGE_SET 成功: " + resp.toString());
                            sendMessageToJS("STORAGE_SET", messageId, resp.getContent(), null);

                        },
                        throwable -> {
                            sendMessageToJS("STORAGE_SET", messageId, null, throwable.getMessage());
                            log("STORAGE_SET 失败: " + throwable.getMessage());
                        }
                );
    }

    /**
     * 处理STORAGE_GET请求
     *
     * @param data      请求数据
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleStorageGet(JsonObject data, String messageId) {
        // Only the key is sent; the stored value comes back as the reply content.
        String key = data.has("key") ? data.get("key").getAsString() : "";

        log("📥 STORAGE_GET - Key: " + key);

        // 构建请求参数
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);

        // 调用questH5SDK方法
        LobahApiManager.getInstance().questH5SDK("STORAGE_GET", gameId, param)
                .subscribe(
                        resp -> {
                            log("STORAGE_GET 成功: " + resp.toString());
                            sendMessageToJS("STORAGE_GET", messageId, resp.getContent(), null);

                        },
                        throwable -> {
                            sendMessageToJS("STORAGE_GET", messageId, null, throwable.getMessage());
                            log("STORAGE_GET 失败: " + throwable.getMessage());
                        }
                );
    }

    /**
     * 处理PURCHASE请求
     *
     * @param data      请求数据
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handlePurchase(JsonObject data, String messageId) {
        // Only the product id is sent; any purchase handling happens on the server side of
        // questH5SDK.
        String productId = data.has("productId") ? data.get("productId").getAsString() : "";
        log("PURCHASE - ProductId: " + productId);


        Map<String, Object> param = new HashMap<>();
        param.put("productId", productId);

        // 调用questH5SDK方法
        LobahApiManager.getInstance().questH5SDK("PURCHASE", gameId, param)
                .subscribe(
                        resp -> {
                            log("PURCHASE 成功: " + resp.toString());
                            sendMessageToJS("PURCHASE", messageId,resp.getContent(), null);
                        },
                        throwable -> {
                            sendMessageToJS("PURCHASE", messageId, null, throwable.getMessage());
                            log("PURCHASE 失败: " + throwable.getMessage());
                        }
                );
    }


    /**
     * 处理ADD_SCORE请求
     *
     * @param data      请求数据
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleAddScore(JsonObject data, String messageId) {
        // A missing score becomes 0. A numeric string is parsed, so "12" gives 12; a non-numeric
        // string throws and gets no reply.
        int score = data.has("score") ? data.get("score").getAsInt() : 0;
        String scoreType = data.has("scoreType") ? data.get("scoreType").getAsString() : "";
        String remark = data.has("remark") ? data.get("remark").getAsString() : "";
        log("ADD_SCORE - Score: " + score + ", Type: " + scoreType + ", Remark: " + remark);

        Map<String, Object> param = new HashMap<>();
        param.put("score", score);
        param.put("scoreType", scoreType);
        param.put("remark", remark);

        LobahApiManager.getInstance().questH5SDK("ADD_SCORE", gameId, param)
                .subscribe(
                        resp -> {
                            log("ADD_SCORE 成功: " + resp.toString());
                            sendMessageToJS("ADD_SCORE", messageId, resp.getContent(), null);
                        },
                        throwable -> {
                            sendMessageToJS("ADD_SCORE", messageId, null, throwable.getMessage());
                            log("ADD_SCORE 失败: " + throwable.getMessage());
                        }
                );
    }


    /**
     * 处理GET_PROFILE请求
     *
     * @param messageId 消息ID
     */
    @SuppressLint("CheckResult")
    private void handleGetProfile(JsonObject data, String messageId) {
        log("GET_PROFILE - 获取用户信息");

        // The request carries no parameters; the data object is not read.
        Map<String, Object> param = new HashMap<>();

        LobahApiManager.getInstance().questH5SDK("GET_PROFILE", gameId, param)
                .subscribe(
                        resp -> {
                            log("GET_PROFILE 成功: " + resp.toString());
                            sendMessageToJS("GET_PROFILE", messageId, resp.getContent(), null);

                        },
                        throwable -> {
                            sendMessageToJS("GET_PROFILE", messageId, null, throwable.getMessage());
                            log("GET_PROFILE 失败: " + throwable.getMessage());
                        }
                );
    }


    /**
     * 发送消息到JS
     */
    private void sendMessageToJS(String action, String messageId, String data, String error) {
        try {
            // 构建回调消息对象
            JsonObject callbackMessage = new JsonObject();
            // The envelope lets the page match a reply to its request by messageId. A null content
            // or error is written as JSON null, so the page can tell success from failure by the
            // error field.
            callbackMessage.addProperty("action", action);
            callbackMessage.addProperty("messageId", messageId);
            callbackMessage.addProperty("content", data);
            // Device wall-clock time in milliseconds when the reply is built.
            callbackMessage.addProperty("timestamp", System.currentTimeMillis());
            callbackMessage.addProperty("error",error);
            // 转换为JSON字符串
            String jsonMessage = callbackMessage.toString();

            log("回调到JS: " + jsonMessage);

            // Escaping lets the JSON text sit inside a single-quoted JS literal that decodes back
            // to the same text for JSON.parse. Example: {"a":"it's"} becomes {\"a\":\"it\'s\"}.
            String escaped = escapeJsonForJavaScript(jsonMessage);
            String jsCode = String.format(
                    "globalThis.postMessage(JSON.parse('%s'), '*');",
                    escaped
            );

            log("生成的JS代码: " + jsCode);

            // 在WebView中执行JS回调
            webView.post(() -> webView.loadUrl("javascript:" + jsCode));

        } catch (Exception e) {
            log("发送回调消息失败: " + e.getMessage());
        }
    }

    /**
     * 发送PK相关消息到JS
     */
    private void sendMessagePKJS(String action, String messageId, String type, String method) {
        // Unlike sendMessageToJS, this posts a plain object marked __fromNative. A null type
        // becomes "gameTokPK" and a null method becomes "gameStart".
        webView.post(() -> {
            try {
                String jsCode = String.format(
                        "globalThis.postMessage({__fromNative: true, type: '%s', method: '%s'}, '*');",
                        type == null ? "gameTokPK" : type,
                        method == null ? "gameStart" : method
                );
                webView.loadUrl("javascript:" + jsCode);
            } catch (Exception e) {
                log("Error sending message to JS: " + e.getMessage());
            }
        });
    }

    /**
     * 发送暂停所有音频的消息到JS
     */
    private void sendDisableAllSounds() {
        // Sends an envelope whose messageId, content and error are all JSON null; only the action
        // is meaningful.
        sendMessageToJS("disableAllSounds", null, null, null);
    }

    /**
     * 发送恢复所有音频的消息到JS
     */
    private void sendResumeAllSounds() {
        sendMessageToJS("resumeAllSounds", null, null, null);
    }

    /**
     * The body is empty, so every log call in this class, including error reports, has no effect.
     */
    private void log(String message) {
    }

    // 更新游戏ID
    public void setGameId(int gameId) {
        // Later requests use the new id; requests already sent keep the id they were sent with.
        this.gameId = gameId;
        log("游戏ID已更新: " + gameId);
    }


    /**
     * 快速解析ScreenshotData - 从JsonObject
     *
     * @param jsonObject JsonObject对象
     * @return ScreenshotData对象，如果解析失败返回null
     */
    private ScreenshotData parseScreenshotJsonFast(JsonObject jsonObject) {
        // Missing fields get defaults: format "jpeg", base64 null, and 0 for width, height and
        // timestamp. A value of the wrong type throws and yields null, so {"width":"abc"} returns
        // null.
        if (jsonObject == null) return null;

        try {
            ScreenshotData data = new ScreenshotData();

            data.success = jsonObject.has("success") ? jsonObject.get("success").getAsBoolean() : false;
            data.format = jsonObject.has("format") ? jsonObject.get("format").getAsString() : "jpeg";
            data.width = jsonObject.has("width") ? jsonObject.get("width").getAsInt() : 0;
            data.height = jsonObject.has("height") ? jsonObject.get("height").getAsInt() : 0;
            data.base64 = jsonObject.has("base64") ? jsonObject.get("base64").getAsString() : null;
            data.timestamp = jsonObject.has("timestamp") ? jsonObject.get("timestamp").getAsLong() : 0;

            return data;
        } catch (Exception e) {
            log("parseScreenshotJsonFast - 解析失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 解析ScreenshotData JSON字符串为对象 - 从JsonObject
     *
     * @param jsonObject JsonObject对象
     * @return ScreenshotData对象
     */
    public ScreenshotData parseScreenshotJson(JsonObject jsonObject) {
        // Delegates to the same parser used for SWIPE_SCREENSHOT messages.
        return parseScreenshotJsonFast(jsonObject);
    }

    /**
     * 解析ScreenshotData JSON字符串为对象 - 从String
     *
     * @param jsonString JSON字符串
     * @return ScreenshotData对象
     */
    public ScreenshotData parseScreenshotJson(String jsonString) {
        // Returns null for empty input and for text that is not a JSON object.
        if (TextUtils.isEmpty(jsonString)) {
            log("parseScreenshotJson - JSON字符串为空");
            return null;
        }

        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonString, JsonObject.class);
            return parseScreenshotJson(jsonObject);

        } catch (Exception e) {
            log("parseScreenshotJson - JSON字符串解析失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * A mutable holder whose field initializers apply only when it is built directly. The parser
     * overwrites every field, so a parsed instance has base64 null rather than "" when that field
     * is absent.
     */
    public static class ScreenshotData {
        public boolean success = false;
        public String format = "";
        public int width = 0;
        public int height = 0;
        public String base64 = "";
        public long timestamp = 0;

        @Override
        public String toString() {
            // Prints the base64 length instead of the data, keeping the output short for large
            // images.
            return "ScreenshotData{" +
                    "success=" + success +
                    ", format='" + format + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", base64Length=" + (base64 != null ? base64.length() : 0) +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    private void testEscapeMethod() {
    }

    /**
     * 转义JSON字符串，使其可放入JS单引号字符串中
     */
    private String escapeJsonForJavaScript(String jsonString) {
        // A null input yields an empty string, which would make the JSON.parse call in the
        // generated script fail.
        if (jsonString == null) {
            return "";
        }

        StringBuilder escaped = new StringBuilder();

        // Each character is escaped on its own, so a backslash already in the JSON is doubled
        // once. Example: the JSON escape \n (backslash, n) becomes \\n, and the JS literal turns
        // it back into \n for JSON.parse.
        for (int i = 0; i < jsonString.length(); i++) {
            char ch = jsonString.charAt(i);
            switch (ch) {
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\'':
                    escaped.append("\\'");
                    break;
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\f':
                    escaped.append("\\f");
                    break;
                case '\b':
                    escaped.append("\\b");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                case '/':
                    // Inside a JS string literal \/ reads back as /, so this leaves the decoded
                    // text unchanged.
                    escaped.append("\\/");
                    break;
                default:
                    // 对其他不可见字符也进行转义
                    if (ch < 32) {
                        escaped.append(String.format("\\u%04x", (int) ch));
                    } else {
                        escaped.append(ch);
                    }
                    break;
            }
        }

        return escaped.toString();
    }


}
