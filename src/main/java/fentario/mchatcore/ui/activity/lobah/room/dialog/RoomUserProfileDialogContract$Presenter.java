package fentario.mchatcore.ui.activity.lobah.room.dialog;

interface RoomUserProfileDialogContract$Presenter {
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
