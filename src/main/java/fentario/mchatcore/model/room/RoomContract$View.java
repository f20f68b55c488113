package fentario.mchatcore.model.room;

import android.view.View;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.ui.BaseView;

/**
 * View side of the room screen; the presenter drives game loading, orientation changes and the end
 * or block pages through it.
 */
public interface RoomContract$View extends BaseView {

    void bindView(View rootView);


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
