package fentario.mchatcore.ui.activity.lobah.home;

import fentario.mchatcore.ScreenLifecycle$Listener;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;

/**
 * Contract for the lobah home screen presenter; callbacks here are driven by HomeFragment2 and its
 * header widget, and lifecycle events arrive through ScreenLifecycle$Listener.
 */
public interface HomeContracht$Presenter extends ScreenLifecycle$Listener {
    /**
     * Receives the raw non-empty text typed in the search box; the fragment never sends an empty
     * string.
     */
    void onSearch(String uid);

    void onAddFriendClick();

    void onGameMoreClick();

    void onFriendMoreClick();

    void onFriendSuggestionsMoreClick();

    void onGameItemClick(LobahGameInfo info);

    void onFriendItemClick(FriendItem item);

    void setSelectTab(LobahTabBeans item);

    void onRequestFriendAndGame();

    void init();

    void refresh();

    void loadMore();

    void onHotGameItemClick(GameInfosBean gameInfosBean);

    void onGameRecommendItemClick(GameInfosBean information);

    void GuestLoginSuccess();

}
