// Stand-in for RongCloud IM's RongChatRoomClient, not the real SDK: tells listeners of chat room joins and quits.
package io.rong.imlib.chatroom.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongChatRoomClient {
    private static final List<ChatRoomAdvancedActionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The real listener also has onJoining, onReset, onDestroyed and onError.
     */
    public interface ChatRoomAdvancedActionListener {
        void onJoined(String roomId);

        void onQuited(String roomId);
    }

    public static void addChatRoomAdvanceActionListener(ChatRoomAdvancedActionListener listener) {
        listeners.add(listener);
    }

    public static void removeChatRoomAdvanceActionListener(ChatRoomAdvancedActionListener listener) {
        listeners.remove(listener);
    }

    public static void notifyJoined(String roomId) {
        for (ChatRoomAdvancedActionListener l : listeners) l.onJoined(roomId);
    }

    public static void notifyQuited(String roomId) {
        for (ChatRoomAdvancedActionListener l : listeners) l.onQuited(roomId);
    }
}
