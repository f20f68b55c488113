/*
 * Groups the room screen's two contracts: View extends BaseView typed on Presenter, and Presenter
 * exposes the current LobahLiveBean plus game loading, mic connection and leave actions. Both are
 * plain interfaces without default methods, so every implementer supplies each method.
 */
package fentario.mchatcore.model.room;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.ui.BaseView;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;

/**
 * Declares nothing itself; it only namespaces the nested View and Presenter, referred to as
 * RoomContract.View and RoomContract.Presenter.
 */
public interface RoomContract {
    /**
     * View side of the room screen; the presenter drives game loading, orientation changes and the end
     * or block pages through it.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Takes the fully qualified android.view.View because the simple name View here means the
         * nested interface.
         */
        void bindView(android.view.View rootView);


        void updateSocialView();

        void showGiftAnim(GiftMsg giftMsg);

        void updateGameLoadingProgress(int progress);

        void switchGame(GameInfosBean gameInfo);



        void hideGameLoadingPage();

        void updateGameInfo(GameInfosBean newGameInfoResponse);

        void changeOrientation(int newOrientation);

        void showBlockPage(int code);

        void showEndPage(boolean finishActivity);

    }

    /**
     * Presenter side of the room screen; it owns the live bean and the session id used when leaving.
     */
    interface Presenter {
        LobahLiveBean getLiveBean();
        void init(boolean isGameSwitching);
        void loadGame(GameInfosBean gameInfo);
        void requestGameData(int gameId);
        void roomMicConnect(boolean forceConnect, int accountId);
        void onActivityDestroy();
        void leaveRoomClick();
        void leaveRoomAuto();

        void setSessionId(String sessionId);

        int findMicPosition(String mCurMicMember);
    }
}
