/*
 * Serializable pair of two int counters, count and notificationCount, each with a getter and
 * setter; both are zero until set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;

public class FriendRequestCountResp implements Serializable {
    private int count;
    private int notificationCount;

    public int getCount() {
        return count;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
