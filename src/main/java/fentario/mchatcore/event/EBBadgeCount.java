/*
 * Holds a refresh marker with no data and two classes that each carry one int count, public and
 * changeable after construction.
 */
package fentario.mchatcore.event;

public class EBBadgeCount {
    public static class NotificationRefresh {
    }

    public static class NotificationCount {
        public int mCount;

        public NotificationCount(int count) {
            mCount = count;
        }
    }

    public static class FriendAddCount {
        public int mCount;

        public FriendAddCount(int count) {
            mCount = count;
        }
    }
}
