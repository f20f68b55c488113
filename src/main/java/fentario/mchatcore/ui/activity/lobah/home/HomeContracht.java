package fentario.mchatcore.ui.activity.lobah.home;

import java.util.List;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.ui.BaseView;
import fentario.mchatcore.ScreenLifecycle;

public interface HomeContracht {
    /**
     * View side of the home contract; list callbacks also end any pull-to-refresh or load-more in
     * progress.
     */
    interface View extends BaseView<Presenter> {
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

    /**
     * Contract for the lobah home screen presenter; callbacks here are driven by HomeFragment2 and its
     * header widget, and lifecycle events arrive through ScreenLifecycle.Listener.
     */
    interface Presenter extends ScreenLifecycle.Listener {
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
}
