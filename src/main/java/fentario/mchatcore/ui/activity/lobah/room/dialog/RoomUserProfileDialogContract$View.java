package fentario.mchatcore.ui.activity.lobah.room.dialog;

import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.ui.BaseView;

interface RoomUserProfileDialogContract$View extends BaseView<RoomUserProfileDialogContract$Presenter> {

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
