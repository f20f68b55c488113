/*
 * Defines the event objects for chat bullets. newMessage wraps a TextMsg in an IncomingMessage.
 * setVisibility shows or hides a given view directly, or, when no view is given, posts a
 * VisibilityChanged event on the default EventBus for subscribers. Both event classes have private
 * constructors, so outside this class these two static methods are the only way to create them.
 */
package fentario.mchatcore.net.websocket.chat;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomChatBulletEvent {
    public static class IncomingMessage implements Comparable<IncomingMessage>{
        private TextMsg msg;
        private int weight = 100;

        private IncomingMessage(TextMsg msg) {
            this.msg = msg;
        }

        public TextMsg getMsg() {
            return msg;
        }

        @Override
        public int compareTo(IncomingMessage m) {
            // weight starts at 100 and nothing here changes it, so any two instances compare as 0,
            // meaning equal order.
            return weight - m.weight;
        }
    }
    public static class VisibilityChanged {
        private boolean visible;

        private VisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }
    public static IncomingMessage newMessage(TextMsg msg) {
        return new IncomingMessage(msg);
    }

    public static void setVisibility(View container, boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            EventBus.getDefault().post(new VisibilityChanged(visible));
        }
    }
}
