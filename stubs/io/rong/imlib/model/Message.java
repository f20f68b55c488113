// Stand-in for RongCloud IM's Message, not the real SDK: one message of a conversation.
package io.rong.imlib.model;

import java.util.HashMap;

public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private int messageId;
    private long sentTime;
    private boolean canIncludeExpansion;
    private HashMap<String, String> expansion;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** The same message as seen from the other side of a private chat: its target is the sender. */
    public Message copyWithTarget(String targetId) {
        Message copy = obtain(targetId, conversationType, content);
        copy.senderUserId = senderUserId;
        copy.messageId = messageId;
        copy.sentTime = sentTime;
        copy.canIncludeExpansion = canIncludeExpansion;
        copy.expansion = expansion;
        return copy;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * Stored but never checked here; the real SDK allows expansion only on messages sent with this
     * set to true.
     */
    public void setCanIncludeExpansion(boolean canIncludeExpansion) {
        this.canIncludeExpansion = canIncludeExpansion;
    }

    public HashMap<String, String> getExpansion() {
        return expansion;
    }

    public void setExpansion(HashMap<String, String> expansion) {
        this.expansion = expansion;
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + ":" + targetId + " from " + senderUserId + ": " + content + "}";
    }
}
