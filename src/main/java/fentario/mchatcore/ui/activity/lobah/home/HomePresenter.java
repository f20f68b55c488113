/*
 * Drives the home screen. It loads friends, the user's games, paged game recommendations, hot
 * games with friend suggestions, and spin data through LobahApiManager, then hands each result to
 * the view. It turns view clicks into screen launches and re-runs single requests when matching
 * bus events arrive. The paging counter, the in-flight flags and the cached tab list are shared
 * between the request callbacks and the event handlers. The constructor registers on the default
 * EventBus, init starts the first load, and onDestroy must run to unregister.
 */
package fentario.mchatcore.ui.activity.lobah.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBBadgeCount;
import fentario.mchatcore.event.EBConfig;
import fentario.mchatcore.event.EBHome;
import fentario.mchatcore.event.EBUpdateFriendList;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.ZoneConfigBean;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameAndFriendResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameInfoBeanResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.home.search.GlobalSearchActivity;
import fentario.mchatcore.ui.activity.lobah.setting.FriendAddActivity;
import fentario.mchatcore.ui.activity.lobah.setting.FriendListActivity;
import fentario.mchatcore.ui.activity.lobah.setting.MyGamesActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.NewToast;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the Activity for navigation, strings and toasts, and keeps the view for every result
 * callback.
 */
public class HomePresenter implements HomeContracht.Presenter {

    private HomeContracht.View mView;
    private Activity activity;
    /**
     * Most requests are composed with bindUntilEvent(lifeCycle, DESTROY), so their callbacks stop
     * once the fragment is destroyed.
     */
    private Observable<FragmentEvent> lifeCycle;

    int page = 1;
    /**
     * The recommendation page is 1-based. A refresh resets it to 1, loadMore increments it, and a
     * failed load-more rolls it back so that a retry asks for the same page.
     */
    int recommendPage = 1;
    /**
     * This flag and the one below drop repeat calls while a request is still running; they do not
     * queue them. Both flags are cleared in onNext or onFailure.
     */
    private boolean isRequestingEditorAndFriend = false;
    private boolean isRequestingRecommend = false;
    /**
     * Holds the tabs last pushed to the view. isSameTabsWithCache compares against it so an
     * unchanged config does not rebuild the tabs.
     */
    private List<LobahTabBeans> tabsBean;
    private LobahTabBeans selectedTab;

    /**
     * Registers with the EventBus here. onDestroy unregisters it.
     */
    public HomePresenter(Activity activity, HomeContracht.View v, Observable<FragmentEvent> lifeCycle) {
        this.activity = activity;
        this.mView = v;
        this.lifeCycle = lifeCycle;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Without this, the default bus keeps a reference to the presenter, and through it to the
        // Activity and the view, and keeps delivering events after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    /**
     * Presenter
     * 比如打开新Activity
     */
    @Override
    public void onSearch(String content) {
        GlobalSearchActivity.startSearchActivity(activity, content);
    }

    /**
     * Fires five independent requests with no ordering between them. Only the editor/friend
     * request and the recommendation request are guarded against duplicates.
     */
    @Override
    public void onRequestFriendAndGame() {
        requestEditorAndFriend();
        requestGame();
        requestFriends();
        requestSpinData();
        requestGameRecommend(true);
    }

    /**
     * Restarts recommendations at page 1. If a recommendation request is still running, the guard
     * drops this call, so the new tab triggers no request.
     */
    @Override
    public void setSelectTab(LobahTabBeans tabBeans) {
        selectedTab = tabBeans;
        requestGameRecommend(true);
    }

    @Override
    public void onAddFriendClick() {
        FriendAddActivity.startFriendAddActivity(activity);
    }

    @Override
    public void onFriendMoreClick() {
        FriendListActivity.startFriendListActivity(activity, 0, "");
    }

    @Override
    public void onGameMoreClick() {
        MyGamesActivity.startMyGamesActivity(activity, 1);
        // Reports a statistics event carrying the current user id.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(16).putParam("user_id", Configs.GetUserId()));
    }

    @Override
    public void onFriendSuggestionsMoreClick() {
        FriendAddActivity.startFriendAddActivity(activity);
    }

    @Override
    public void onFriendItemClick(FriendItem friendItem) {
        UserProfileCardDialog.openProfileDialog(activity, friendItem.getId(), 7);
    }

    @Override
    public void onGameItemClick(LobahGameInfo lobahGameInfo) {
        RoomActivity.startRoomActivityByGameId(activity, lobahGameInfo.getGameId(), 1);
    }

    @Override
    public void onHotGameItemClick(GameInfosBean gameInfo) {
        RoomActivity.HostStartRoomActivity(activity, gameInfo, 19);
    }

    @Override
    public void onGameRecommendItemClick(GameInfosBean gameInfo) {
        RoomActivity.HostStartRoomActivity(activity, gameInfo, 2);
    }

    @Override
    public void loadMore() {
        // Asks for the next page. For example, with recommendPage at 2 it requests page 3, unless
        // a recommendation request is already running.
        requestGameRecommend(false);
    }

    @Override
    public void refresh() {
        // A guest whose user id is still 0 has no account yet, so a guest login runs first. The
        // lists are then loaded by GuestLoginSuccess or by LoginSuccessEvent rather than here.
        if (Configs.getGuest() && Configs.GetUserId() == 0) {
            GuestLogin();
        } else {
            questList();
        }
    }

    private void GuestLogin() {
        LobahApiManager.getInstance().GuestLogin()
                .subscribe(new BaseHttpObserver<LoginResultBean>() {

                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onNext(@NonNull LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);

                        // The credentials are saved before the view is told. Later requests such
                        // as requestGame read the user id from Configs, so they pick up the new
                        // account.
                        Configs.setUserPsw(loginResultBean.getUserID(),
                                loginResultBean.getPassword(),
                                loginResultBean.getZone(),
                                loginResultBean.getCountryCode());

                        Configs.setGuest(loginResultBean.getGuest());
                        mView.guestLogin();
                    }
                });
    }

    @Override
    public void GuestLoginSuccess() {
        questList();
    }

    /**
     * Compares the lists position by position, so the same tabs in a different order count as
     * changed. A null cache or a size mismatch returns false, which means the first config always
     * reaches the view. A null field among those compared throws, and onRemoteConfigUpdate's catch
     * logs it, leaving the cache as it was.
     */
    private boolean isSameTabsWithCache(ArrayList<LobahTabBeans> sortedShowOnMainTabs) {
        if (null == tabsBean) {
            return false;
        }

        if (tabsBean.size() == sortedShowOnMainTabs.size()) {
            for (int i = 0; i < sortedShowOnMainTabs.size(); i++) {
                LobahTabBeans first = tabsBean.get(i);
                LobahTabBeans second = sortedShowOnMainTabs.get(i);

                if (!first.getName().equals(second.getName()) || first.getType() != second.getType() || first.getWeight() != second.getWeight()
                        || first.isShowOnMainTab() != second.isShowOnMainTab()
                        || !Objects.equals(first.getLocalizable_name().get("en"), second.getLocalizable_name().get("en"))
                        || !Objects.equals(first.getLocalizable_name().get("ar"), second.getLocalizable_name().get("ar"))
                        || !first.getNormallon().xh.equals(second.getNormallon().xh)
                        || !first.getNormallon().xxh.equals(second.getNormallon().xxh)
                        || !first.getSelectedIcon().xh.equals(second.getSelectedIcon().xh)
                        || !first.getSelectedIcon().xxh.equals(second.getSelectedIcon().xxh)) {
                    return false;
                }


            }
            return true;
        }
        return false;
    }

    /**
     * Event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFriendAction(EBUser.FriendActionEvent event) {
        requestFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent event) {

        Log.e("=====conis", "home======" + event.coins);

        mView.updateCoins(event.coins);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(EBHome.LoginSuccessEvent event) {
        questList();
    }

    /**
     * EventBus chooses the handler by parameter type, so this overload receives only UpdateSpins
     * events despite sharing its name with the login handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(EBHome.UpdateSpins event) {
        requestSpinData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMyGameUpdated(EBUser.MyGameUpdated event) {
        requestGame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenNotificationCountEvent(EBBadgeCount.NotificationCount event) {
        mView.updateNotificationCount(event.mCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteConfigUpdate(EBConfig.ZoneConfigUpdated event) {
        // The event argument is never read, which lets init call this method with null to apply
        // the current config straight away.
        try {
            ZoneConfigBean zoneConfigBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
            if (null != zoneConfigBean) {
                ArrayList<LobahTabBeans> sortedShowOnMainTabs = getSortedShowOnMainTabs(zoneConfigBean.getLobah_home_tabs());
                // getSortedShowOnMainTabs never returns null. A missing tab map gives an empty
                // list, and if the cache held tabs, that empty list is pushed to the view as a
                // change. For example, with the cache null and two shown tabs, the cache is set
                // and the view gets both tabs.
                if (null != sortedShowOnMainTabs && !isSameTabsWithCache(sortedShowOnMainTabs)) {
                    tabsBean = sortedShowOnMainTabs;
                    mView.onUpdateTabs(sortedShowOnMainTabs);
                }
            }
        } catch (Exception e) {
            MoLog.e(e);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBUpdateFriendList event) {
        MoLog.d(getClass().getName(), "onEvent--> EBUpdateFriendList");
        requestFriends();
    }

    /**
     * Keeps only the tabs flagged to show on the main tab. A null map yields an empty list.
     */
    public ArrayList<LobahTabBeans> getSortedShowOnMainTabs(Map<String, LobahTabBeans> tabsMap) {
        ArrayList<LobahTabBeans> showOnMainTabBeans = new ArrayList<>();
        if (null != tabsMap) {
            for (LobahTabBeans tabBean : tabsMap.values()) {
                if (tabBean.isShowOnMainTab()) {
                    showOnMainTabBeans.add(tabBean);
                }
            }
            // Sorts by descending weight: weights 3, 10, 5 become 10, 5, 3. Collections.sort is
            // stable, so tabs with equal weights keep the map's iteration order.
            Collections.sort(showOnMainTabBeans, (o1, o2) -> Integer.compare(o2.getWeight(), o1.getWeight()));//权重大的优先显示
        }
        return showOnMainTabBeans;
    }

    /**
     * Request Http
     */

    private void questList() {
        // Reloads every home section. Unlike onRequestFriendAndGame, it also reports a statistics
        // event for the user.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(12).putParam("user_id", Configs.GetUserId()), true);
        requestFriends();
        requestGame();
        requestGameRecommend(true);
        requestEditorAndFriend();
        requestSpinData();
    }

    @Override
    public void init() {
        refresh();
        // Null is safe here because the handler ignores its argument.
        onRemoteConfigUpdate(null);
        // Fetches the balance from the server with a plain observer; the result is not handled in
        // this class.
        ProfileDataManager.getInstance().getBalanceFromServer().compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY)).subscribe(new BaseHttpObserver<>());
    }

    private void requestEditorAndFriend() {
        if (isRequestingEditorAndFriend) {
            return;
        }
        isRequestingEditorAndFriend = true;
        LobahApiManager.getInstance()
                .getEditorAndFriend()
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameAndFriendResp>() {
                    // On failure only the friend suggestions are cleared with null. The hot game
                    // list keeps whatever it last showed.
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        isRequestingEditorAndFriend = false;
                        mView.onGetFriendSuggestionsList(null);

                    }

                    @Override
                    public void onNext(@NonNull GameAndFriendResp gameAndFriendResp) {
                        super.onNext(gameAndFriendResp);
                        isRequestingEditorAndFriend = false;
                        // A missing sub-response is passed on as a null list, so the view handles
                        // empty and failed sections the same way.
                        if (gameAndFriendResp.getGameInfoBeanResp() != null) {
                            mView.onGetHotGameList(gameAndFriendResp.getGameInfoBeanResp().getRecords());
                        } else {
                            mView.onGetHotGameList(null);
                        }
                        if (gameAndFriendResp.getFriendsListResp() != null) {
                            mView.onGetFriendSuggestionsList(gameAndFriendResp.getFriendsListResp().getContent());
                        } else {
                            mView.onGetFriendSuggestionsList(null);
                        }
                    }
                });
    }

    private void requestGame() {
        LobahApiManager.getInstance()
                .getGamesSize(Configs.GetUserId(), 1)
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<LobahGameListResp>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull LobahGameListResp response) {
                        super.onNext(response);
                        // Errors for this request are left to BaseHttpObserver, and the game list
                        // keeps its previous contents.
                        mView.onGetGameList(response.getGameInfos());
                    }
                });
    }

    private void requestGameRecommend(boolean isRefresh) {
        if (isRequestingRecommend) {
            return;
        }
        // Page choice: refresh gives page 1, and load-more from page 2 gives page 3. The counter
        // changes before the request starts, which is why failure has to undo it.
        if (isRefresh) {
            recommendPage = 1;
        } else {
            recommendPage += 1;
        }
        isRequestingRecommend = true;
        LobahApiManager.getInstance().getHomeGameRecommend(recommendPage)
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameInfoBeanResp>() {
                    @Override
                    public void onFailure(int errorCode) {
                        // The flag is cleared first so that the next refresh or load-more is not
                        // blocked by this failure.
                        isRequestingRecommend = false;
                        // Skips the toast once the Activity has been destroyed.
                        if (!activity.isDestroyed()) {
                            NewToast.showToast(activity, activity.getString(R.string.tips_no_net), null, 1);
                        }
                        // Undoes the increment for a failed load-more: page 3 fails and goes back
                        // to 2. The page > 1 check keeps the counter from dropping below 1.
                        if (!isRefresh && recommendPage > 1) {
                            recommendPage -= 1;
                        }
                        mView.onGetRoomFiled();
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull GameInfoBeanResp gameInfoBeanResp) {
                        super.onNext(gameInfoBeanResp);
                        isRequestingRecommend = false;
                        // A refresh result goes to onGetGameRecommendList, and later pages go to
                        // onGetGameRecommendLoadList.
                        if (isRefresh) {
                            mView.onGetGameRecommendList(gameInfoBeanResp.getRecords());
                        } else {
                            mView.onGetGameRecommendLoadList(gameInfoBeanResp.getRecords());
                        }
                        // An empty page marks the end of the list. Null records leave the view's
                        // no-more state unchanged.
                        if (gameInfoBeanResp.getRecords() != null) {
                            mView.setNoMore(gameInfoBeanResp.getRecords().isEmpty());
                        }
                    }
                });
    }

    private void requestFriends() {
        LobahApiManager.getInstance()
                .getHomeFriends()
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendsListResp>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull FriendsListResp response) {
                        super.onNext(response);
                        // Inserts an extra item with id -1000 at index 0 of the response's own
                        // list, so the view receives one more entry than the server sent; three
                        // friends give four items.
                        List<FriendItem> content = response.getContent();
                        FriendItem friendItem = new FriendItem();
                        friendItem.setId(-1000);
                        content.add(0, friendItem);
                        mView.onGetFriendsList(content);
                    }
                });
    }

    private void requestSpinData() {
        LobahApiManager.getInstance()
                .checkActivityStateV2("")
                .subscribe(new BaseHttpObserver<SpinOpenAppResp>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(SpinOpenAppResp response) {
                        super.onNext(response);
                        mView.onUpdateSpins(response);
                    }
                });
    }
}
