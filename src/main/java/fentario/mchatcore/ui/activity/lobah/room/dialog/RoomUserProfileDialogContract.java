package fentario.mchatcore.ui.activity.lobah.room.dialog;

import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.ui.BaseView;

interface RoomUserProfileDialogContract {
    interface View extends BaseView<Presenter> {

        void initUserInfo(UserBean userBean);

        /**
         * isUserOnMic controls whether the disconnect action is shown.
         */
        void initActions(UserBean userBean, boolean isUserOnMic);

        void isBlocked(boolean isBlock);

        void dismiss();

        /**
         * Updates both the label and the stored flag that the next block click will invert.
         */
        void setBlockText(boolean isBlocked);
    }

    interface Presenter {
        void init();

        void onAddFriendClick();

        void onDisconnectClick();

        void onGiftClick();

        void onMessageClick();

        void onProfileClick();

        void onFullProfileClick();

        void onReportClick();

        /**
         * b is the block state being requested: true blocks and false unblocks.
         */
        void onBlockClick(boolean b);
    }
}
