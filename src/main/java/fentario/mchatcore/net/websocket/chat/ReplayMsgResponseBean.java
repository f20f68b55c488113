package fentario.mchatcore.net.websocket.chat;

/**
 * Reply of replay/message; no caller reads it.
 */
public class ReplayMsgResponseBean {
}
