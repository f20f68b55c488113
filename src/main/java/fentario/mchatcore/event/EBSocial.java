package fentario.mchatcore.event;

import java.util.List;

import fentario.mchatcore.net.websocket.event.LiveFeedDataV2;
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg;

public class EBSocial {
    /**
     * The boolean parameter is named visible but is stored in isVisible.
     */
    public static class ControlGameRankingTask {
        public boolean isVisible;

        public ControlGameRankingTask(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * Notify other components when new gift message got
     */
    public static class UpdateGift {
        /**
         * A single feed item; UpdateFeeds carries a list instead.
         */
        public LiveFeedDataV2 msg;

        public UpdateGift(LiveFeedDataV2 msg) {
            this.msg = msg;
        }
    }

    /**
     * Notify other components when new feeds got
     */
    public static class UpdateFeeds {
        /**
         * The list is stored by reference and may be empty or null as passed.
         */
        public List<LiveFeedDataV2> msg;

        public UpdateFeeds(List<LiveFeedDataV2> msg) {
            this.msg = msg;
        }
    }

    /**
     * Notify other components when notification info got
     * */
    public static class UpdateNotificationMsg {
        public UserMessageNotifyMsg msg;

        public UpdateNotificationMsg(UserMessageNotifyMsg msg) {
            this.msg = msg;
        }
    }

    /**
     * To show spins dialog after login
     */
    public static class ShowSpinScreenAfterLogin {
        /**
         * resume is passed through as given and may be null.
         */
        public String resume;

        public ShowSpinScreenAfterLogin(String resume) {
            this.resume = resume;
        }
    }

    /**
     * Show add friend page from other page, which may has room status info
     * */
    public static class ShowAddFriendScreen {
        /**
         * roomStatus may be null when the page is opened without room info.
         */
        public String roomStatus ;

        public ShowAddFriendScreen(String roomStatus) {
            this.roomStatus = roomStatus;
        }
    }

    /**
     * Show friends page
     * */
    public static class ShowFriendScreen {
    }

    /**
     * Show gift page from other page
     * */
    public static class ShowGiftScreen {
    }
}
