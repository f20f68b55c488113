/*
 * Event holders for a live room: a changed valid-guest bean, the end of the room after a block, a
 * host's block state change, and the chat socket connecting.
 */
package fentario.mchatcore.event;

import fentario.mchatcore.net.retrofit.entities.ValidRoomGuestBean;

public class EBBroadcast {

    public static class ValidRoomGuestChanged {
        public ValidRoomGuestBean validRoomGuestBean;

        public ValidRoomGuestChanged(ValidRoomGuestBean validRoomGuestBean) {
            this.validRoomGuestBean = validRoomGuestBean;
        }
    }

    /**
     * The room ended for this user because the host blocked them; msg says why.
     */
    public static class EndBecauseBlockedByUser {
        public String msg;

        public EndBecauseBlockedByUser(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Has no constructor; the sender sets hostId and isBlocked after creating it.
     */
    public static class BlockedStateChange {
        public int hostId;
        public boolean isBlocked;
    }

    /**
     * The room's chat socket connected; hostId is 0 when no host is set.
     */
    public static class ChatMessageConnected {
        public int hostId;

        public ChatMessageConnected(int hostId) {
            this.hostId = hostId;
        }
    }
}
