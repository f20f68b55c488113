// Stand-in for RongCloud IM's Conversation, not the real SDK: only the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        /**
         * The real enum has more types, such as SYSTEM.
         */
        PRIVATE, GROUP, DISCUSSION, CHATROOM, ULTRA_GROUP;

        /** The lower-case name routes carry, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
