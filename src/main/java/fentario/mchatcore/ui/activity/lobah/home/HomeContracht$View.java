package fentario.mchatcore.ui.activity.lobah.home;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.ui.BaseView;

/**
 * View side of the home contract; list callbacks also end any pull-to-refresh or load-more in
 * progress.
 */
public interface HomeContracht$View extends BaseView<HomeContracht$Presenter> {
    void onUpdateTabs(List<LobahTabBeans> list);

    void onGetGameList(List<LobahGameInfo> list);

    void onGetFriendsList(List<FriendItem> list);

    void onGetFriendSuggestionsList(List<FriendItem> list);

    /**
     * The flag is not used for display; any call only ends the pending refresh or load-more.
     */
    void setNoMore(boolean isNoMore);

    void updateCoins(int coins);

    void guestLogin();

    void onGetRoomFiled();

    void onGetHotGameList(List<GameInfosBean> list);

    void onGetGameRecommendList(List<GameInfosBean> list);

    void onUpdateSpins(SpinOpenAppResp spinOpenAppResp);

    void updateNotificationCount(int count);

    void onGetGameRecommendLoadList(List<GameInfosBean> list);
}
