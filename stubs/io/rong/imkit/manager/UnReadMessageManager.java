// Stand-in for RongCloud IM kit's UnReadMessageManager, not the real SDK: the unread count observer type.
package io.rong.imkit.manager;

public class UnReadMessageManager {
    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }
}
