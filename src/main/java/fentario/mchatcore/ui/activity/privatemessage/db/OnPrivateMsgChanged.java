/*
 * Message-change listener; PrivateMsgDBOperation calls it only for messages whose sender or
 * receiver equals getUserId.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMessageBean;

public abstract class OnPrivateMsgChanged {
    private long userId;

    public abstract void onMessageChanged(PrivateMessageBean messageBean);

    public long getUserId() {
        return this.userId;
    }
}
