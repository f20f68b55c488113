package fentario.mchatcore.ui.activity.lobah.home.notica.presenter;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem;

public interface NoticeContract {

    /**
     * The notice list screen as its presenter drives it.
     */
    interface INoticeView {
        /**
         * Ends the running refresh or load-more.
         */
        void finishRefresh();

        /**
         * list is null when the page could not be loaded.
         */
        void updateFriendList(int page, List<NotificationItem> list);

        void updateItemState(int position, NotificationItem item);

        void removeItem(int position);

        void reportNoticeSuccess();
    }
}
