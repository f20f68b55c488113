/*
 * Plain public-field shape of one socket message, with nested holders for its typed payload and
 * optional callback settings; nothing here validates or serializes it.
 */
package fentario.mchatcore.network.ws.bean;

public class WebSocketMessage {
    public String msgId;
    public String msgEvent;
    public String from;
    public Integer to;
    public MessageData data;
    public Long timestamp;
    public Callback callback;

    public static class MessageData {
        public String type;
        public String payload;
    }

    public static class Callback {
        public String callbackUrl;
        public boolean needReply;
        public String extra;
    }
}
