/*
 * Wraps the app's backend REST calls. Each public method gathers its arguments, plus values from
 * Configs such as the signed-in user's id, device id, language, country or zone, into a request
 * map or builder. It then returns the RxJava Observable from the Retrofit service that
 * RetrofitManager supplies, so a request goes out only when a caller subscribes. One shared
 * instance comes from getInstance; its only mutable state is the live-room flag, set by
 * setUserInLiveRoom and read by heartBeat. A few calls attach side effects to the stream (EventBus
 * posts, coin and gamification updates, local logout), and questH5SDK sends a game SDK action
 * string to one of six endpoints.
 */
package fentario.mchatcore.ui.activity.lobah.tools;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBRoomMessage;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.gamification.model.GameTaskResponse;
import fentario.mchatcore.gamification.model.OldRewardData;
import fentario.mchatcore.gamification.model.OldTaskData;
import fentario.mchatcore.gamification.model.ProductRequest;
import fentario.mchatcore.gamification.model.SpinResponse;
import fentario.mchatcore.logic.UserManager;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodySendGiftMessage;
import fentario.mchatcore.net.retrofit.entities.GameLikeFavoriteBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.PurchaseResponse;
import fentario.mchatcore.net.retrofit.entities.SearchTopInfo;
import fentario.mchatcore.net.retrofit.entities.SendGiftBean;
import fentario.mchatcore.net.retrofit.entities.SessionMsgInfoBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.AvatarListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.BlockUserListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp;
import fentario.mchatcore.net.retrofit.entities.lobah.EnergyTimeResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendRequestCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameAndFriendResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameInfoBeanResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GetRoomMessageRsp;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftAbleUserResp;
import fentario.mchatcore.net.retrofit.entities.lobah.HomeGameRecordResp;
import fentario.mchatcore.net.retrofit.entities.lobah.IMTokenResp;
import fentario.mchatcore.net.retrofit.entities.lobah.InitProfileProgressResp;
import fentario.mchatcore.net.retrofit.entities.lobah.InviteResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicSeatResp;
import fentario.mchatcore.net.retrofit.entities.lobah.MicQueueConnectResp;
import fentario.mchatcore.net.retrofit.entities.lobah.MyGameCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomPartivipantResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchGamesResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchUserInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinTaskTipResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp;
import fentario.mchatcore.net.websocket.event.LiveFeedMsgResp;
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg;
import fentario.mchatcore.net.websocket.event.UserNotificationMessage;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.privatemessage.db.OrmLiteDBHelper;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarStatus;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.FriendStatusData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GameRankingResponse;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GameRoomGiftResponse;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SendSayData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ViewerListResponse;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Apart from userInLiveRoom the methods keep no state between calls. Each builds a new HashMap per
 * request, except questH5SDK, which writes into the map its caller passes when that map is
 * non-null. Most methods read the current user id from Configs at call time, so a request built
 * before login and subscribed after it still carries the id that was current when it was built.
 */
public class LobahApiManager {
    /**
     * Holds the single instance after the first getInstance call; stays null until then.
     */
    private static LobahApiManager lobahApiManager;
    /**
     * Starts false and keeps the last value given to setUserInLiveRoom, so every later heartBeat
     * reports the room state from that call until it is set again.
     */
    private boolean userInLiveRoom;

    /**
     * Builds a 10-character id where each character is drawn independently from the 62 upper-case
     * letters, lower-case letters and digits, using a new java.util.Random on every call. Only
     * questH5SDK calls it, and only for the PURCHASE action, where the result is sent as
     * referenceId.
     */
    private String generateRandomReferenceId() {
        int length = 10;
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder referenceId = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // nextInt(62) returns 0 through 61, so charAt always stays inside the alphabet; index
            // 0 picks 'A', 26 picks 'a' and 61 picks '9'.
            int randomIndex = random.nextInt(characters.length());
            char randomChar = characters.charAt(randomIndex);
            referenceId.append(randomChar);
        }

        return referenceId.toString();
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * class has only the implicit default constructor, so the instance starts with userInLiveRoom
     * false.
     */
    public static LobahApiManager getInstance() {
        if (lobahApiManager == null) {
            lobahApiManager = new LobahApiManager();
        }
        return lobahApiManager;
    }

    /**
     * The body carries only the user agent from Configs and no user id, unlike nearly every other
     * call here.
     */
    public Observable<LoginResultBean> GuestLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_agent", Configs.GetUserAgent());
        return RetrofitManager.getLobahApiService().GuestLogin(map);
    }

    /**
     * blockRequest picks the endpoint: true goes to block, false to unBlock. Both receive the same
     * body, with the current user as userId and the argument as targetId.
     */
    public Observable<ResponseBody> blockOrUnblock(boolean blockRequest, int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetUserId);
        if (blockRequest) {
            return RetrofitManager.getLobahApiService().block(map);
        } else {
            return RetrofitManager.getLobahApiService().unBlock(map);
        }
    }

    /**
     * Fetches the block list for the current user only; there is no paging argument.
     */
    public Observable<BlockUserListResp> blockUserList() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().blockUserList(map);
    }

    /**
     * Sends the same three fields (user id, sessionId, device id) as checkActivityStateV2,
     * checkSpinData and checkTaskFeedTips; only the endpoint differs.
     */
    public Observable<SpinOpenAppResp> checkActivityState(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("deviceId", Configs.getAndroidId());
        return RetrofitManager.getLobahApiService().checkActivityState(map);
    }
    /**
     * Identical body to checkActivityState but calls the V2 endpoint, so switching between them
     * changes only the service method.
     */
    public Observable<SpinOpenAppResp> checkActivityStateV2(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("deviceId", Configs.getAndroidId());
        return RetrofitManager.getLobahApiService().checkActivityStateV2(map);
    }

    /**
     * The current user id is sent twice, as userId and as hostId, with the other user under
     * targetUserId.
     */
    public Observable<CheckBolckStatusRESP> checkBlock(int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("hostId", Configs.GetUserId());
        map.put("targetUserId", targetUserId);
        return RetrofitManager.getLobahApiService().checkBlock(map);
    }

    /**
     * Uses the userId argument rather than Configs, so the caller chooses whose preference
     * progress is read.
     */
    public Observable<InitProfileProgressResp> checkPreferenceProgress(int userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return RetrofitManager.getLobahApiService().checkSetPreferenProgress(map);
    }

    /**
     * Same body as checkActivityState, sent to the spin data check endpoint.
     */
    public Observable<SpinCheckTaskResp> checkSpinData(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("deviceId", Configs.getAndroidId());
        return RetrofitManager.getLobahApiService().checkSpinData(map);
    }

    /**
     * Same body as checkActivityState, sent to the task feed tips endpoint.
     */
    public Observable<SpinTaskTipResp> checkTaskFeedTips(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("deviceId", Configs.getAndroidId());
        return RetrofitManager.getLobahApiService().checkTaskFeedTips(map);
    }

    /**
     * type 1 clears only the FRIEND_REQUEST badge. Any other value, including 0 or a negative
     * number, clears the seven other notification types; this is the same set that
     * getOtherNoticeList lists and requestNotificationCount counts. For example, clearRedCount(2)
     * sends seven type names.
     */
    public Observable<ResponseBody> clearRedCount(int type) {
        String[] array;
        if (type == 1) {
            array = new String[]{"FRIEND_REQUEST"};
        } else {
            array = new String[]{"GAME_INVITE", "ROOM_INVITE", "DAILY_REWARD", "LUCKY_WHEEL", "GUEST_SIGNUP_NOTI", "NEW_USER_LUCKY_WHEEL", "FINISH_LUCKY_WHEEL"};
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("supportedTypes", array);
        return RetrofitManager.getLobahApiService().clearRedCount(map);
    }

    /**
     * Reuses the clearRedCount endpoint but sends no supportedTypes. Instead it scopes the clear
     * by senderId, sessionId and inRoom=true, which is how the room badge for one sender is
     * cleared.
     */
    public Observable<ResponseBody> clearRoomRedCount(int targetUserId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("senderId", targetUserId);
        map.put("sessionId", sessionId);
        map.put("inRoom", true);
        return RetrofitManager.getLobahApiService().clearRedCount(map);
    }

    /**
     * Same endpoint again, with inRoom=true and a single type, TOOL_BAR_SPIN_COUNT, so only the
     * toolbar spin counter is cleared.
     */
    public Observable<ResponseBody> clearSpinRedCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("inRoom", true);
        map.put("supportedTypes", new String[]{"TOOL_BAR_SPIN_COUNT"});
        return RetrofitManager.getLobahApiService().clearRedCount(map);
    }

    /**
     * Takes the id from UserManager's current user instead of Configs, so getUser() must return a
     * non-null user when this is called. The id is sent under both userId and uid.
     * startDeleteAccountLogic2 wraps this call with the local logout.
     */
    public Observable<ResponseBody> deleteAccount() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getId());
        map.put("uid", UserManager.getInstance().getUser().getId());
        return RetrofitManager.getLobahApiService().deleteAccount(map);
    }

    /**
     * Passes the user id as a direct service argument rather than in a map.
     */
    public Observable<ResponseBody> donNotShowCoinsPopup() {
        return RetrofitManager.getLobahApiService().donNotShowCoinsPopup(Configs.GetUserId());
    }

    /**
     * Passes user id and language as separate service arguments; energyGetTime and onceCountDown
     * use the same pair.
     */
    public Observable<GameCanPlayResponse> energyCheck() {
        return RetrofitManager.getLobahApiService().energyCheck(Configs.GetUserId(), Configs.getLanguage());
    }

    public Observable<EnergyTimeResponse> energyGetTime() {
        return RetrofitManager.getLobahApiService().energyGetTime(Configs.GetUserId(), Configs.getLanguage());
    }

    /**
     * Inserts the current user id between roomId and sessionId in the service's argument order;
     * the caller's hostId, roomId, sessionId and usertype are passed through unchanged.
     */
    public Observable<ResponseBody> gameEnterRoom(int hostId, String roomId, String sessionId, String usertype) {
        return RetrofitManager.getLobahApiService().gameEnterRoom(hostId, roomId, Configs.GetUserId(), sessionId, usertype);
    }

    /**
     * Counterpart to gameEnterRoom with the same ids and argument order, minus usertype.
     */
    public Observable<ResponseBody> gameLeaveRoom(int hostId, String roomId, String sessionId) {
        return RetrofitManager.getLobahApiService().gameLeaveRoom(hostId, roomId, Configs.GetUserId(), sessionId);
    }

    /**
     * hostId is taken here as a String, while most other room calls here take it as an int.
     */
    public Observable<ViewerListResponse> gameRoomUserList(String hostId, String roomId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("hostId", hostId);
        map.put("roomId", roomId);
        map.put("sessionId", sessionId);
        return RetrofitManager.getLobahApiService().gameRoomUserList(map);
    }

    /**
     * The second service argument is always true for this request.
     */
    public Observable<AvatarListResp> getAvatarList() {
        return RetrofitManager.getLobahApiService().getAvatarList(Configs.GetUserId(), true);
    }

    public Observable<CredentialsResp> getCredentials() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getCredentials(map);
    }

    /**
     * The page is fixed at 1, so only the first page is ever requested through this method.
     */
    public Observable<GameAndFriendResp> getEditorAndFriend() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("page", 1);
        return RetrofitManager.getLobahApiService().getEditorAndFriend(map);
    }

    /**
     * Sends only the current user id; getHosGames and getNewGames build the same body for their
     * own endpoints.
     */
    public Observable<GameInfoBeanResp> getEditorChoice() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getEditorChoice(map);
    }

    /**
     * targetId picks whose friend count is returned, while userId is always the current user.
     */
    public Observable<FriendCountRes> getFriendCount(int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetUserId);
        return RetrofitManager.getLobahApiService().getFriendCount(map);
    }

    /**
     * targetId selects whose friend list is fetched. The page number goes both in the path/query
     * argument and in the body.
     */
    public Observable<FriendsListResp> getFriendList(int page, int targetId, String usernName) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetId);
        map.put("page", page);
        // The filter is only added for a non-null, non-empty name; the non-short-circuit & is
        // harmless because TextUtils.isEmpty already handles null.
        boolean hasName = !TextUtils.isEmpty(usernName);
        if (usernName != null & hasName) {
            map.put("name", usernName);
        }

        return RetrofitManager.getLobahApiService().getFriendList(page, map);
    }

    /**
     * Page size is fixed at 10 and the only type is FRIEND_REQUEST. It shares the getNoticeList
     * endpoint with getOtherNoticeList, which differs only in the type list.
     */
    public Observable<NotificationListResp> getFriendNoticeList(int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        String[] array = new String[]{
                "FRIEND_REQUEST"
        };
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 10);
        map.put("userId", Configs.GetUserId());
        map.put("supportedTypes", array);
        return RetrofitManager.getLobahApiService().getNoticeList(map);
    }

    /**
     * The page goes only as the separate service argument; the body carries just the user id.
     */
    public Observable<FriendsListResp> getFriendRequestList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getFriendRequestList(page, map);
    }

    /**
     * targetId is sent as a String here, while getFriendCount sends an int.
     */
    public Observable<FriendStatusData> getFriendStatus(String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetId);
        return RetrofitManager.getLobahApiService().getFriendStatus(map);
    }

    public Observable<MyGameCountRes> getGameCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getGameCount(map);
    }

    /**
     * The current user id is sent in the body and again as a separate service argument.
     */
    public Observable<GameDetailResp> getGameDetail(int gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getGameDetail(map, Configs.GetUserId());
    }

    /**
     * The boolean becomes an int flag: true sends 1 and false sends 0. The current user id is
     * slotted in third, before that flag and range.
     */
    public Observable<GameRankingResponse> getGameRankingV2(int gameId, String sessionId, boolean isnStartGame, String range) {
        return RetrofitManager.getLobahApiService().getGameRankingV2(gameId, sessionId, Configs.GetUserId(), isnStartGame ? 1 : 0, range);
    }

    /**
     * Pages with the key "page" and no size. getGamesSize hits the same getTargetGames endpoint
     * but uses pageIndex and a fixed pageSize.
     */
    public Observable<LobahGameListResp> getGames(int targetUserId, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("page", pageIndex);
        map.put("targetUserId", targetUserId);
        return RetrofitManager.getLobahApiService().getTargetGames(map);
    }

    /**
     * Same endpoint as getGames, but paged with pageIndex and a fixed pageSize of 15; for example,
     * pageIndex 2 with size 15 asks for the second block of 15 games.
     */
    public Observable<LobahGameListResp> getGamesSize(int targetUserId, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 15);
        map.put("targetUserId", targetUserId);
        return RetrofitManager.getLobahApiService().getTargetGames(map);
    }

    /**
     * Asks which users in the given session can receive gifts, scoped by hostId.
     */
    public Observable<GiftAbleUserResp> getGiftAbleUsers(String sessionId, int hostId) {
        Map<String, Object> map = new HashMap<>();
        map.put("hostId", hostId);
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getGiftAbleUser(map);
    }

    /**
     * Scoped by gameId and sessionId; the response type is the game room gift response.
     */
    public Observable<GameRoomGiftResponse> getGiftDeveloper(String sessionId, int gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getGiftDeveloper(map);
    }

    /**
     * Passes the current user id as a direct service argument; no paging.
     */
    public Observable<FriendsListResp> getHomeFriends() {
        return RetrofitManager.getLobahApiService().getHomeFriendList(Configs.GetUserId());
    }

    /**
     * The pageIndex argument is sent under the key "page".
     */
    public Observable<GameInfoBeanResp> getHomeGameRecommend(int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("page", pageIndex);
        return RetrofitManager.getLobahApiService().getHomeGameRecommend(map);
    }

    /**
     * The current user id is sent under both userId and uid.
     */
    public Observable<HomeGameRecordResp> getHomeGames() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getHomeGames(map);
    }

    /**
     * Same body as getEditorChoice, sent to the hot games endpoint.
     */
    public Observable<GameInfoBeanResp> getHosGames() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getHotGames(map);
    }

    /**
     * Sends only the current user id and returns the IM token response as produced by the service.
     */
    public Observable<IMTokenResp> getIMToken() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getIMToken(map);
    }

    /**
     * The user id is sent in the body and again as a separate argument.
     */
    public Observable<InviteResp> getInviteFriend(int friendId, int gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", friendId);
        map.put("gameId", gameId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getInviteFriend(map, Configs.GetUserId());
    }

    /**
     * page and title go into the body as page and name, and are also passed again as separate
     * service arguments together with the user id.
     */
    public Observable<FriendsListResp> getInviteList(int page, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("name", title);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getInviteList(map, Configs.GetUserId(), page, title);
    }

    /**
     * Fetches the like/favorite list for the current user only.
     */
    public Observable<GameLikeFavoriteBean> getLikeOrFavoriteList() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getLikeOrFavoriteList(map);
    }

    /**
     * Takes no arguments and sends no user id; the raw ResponseBody is returned for the caller to
     * parse.
     */
    public Observable<ResponseBody> getLocalizedCurrencyText() {
        return RetrofitManager.getLobahApiService().getLocalizedCurrencyText();
    }

    /**
     * Same body as getEditorChoice, sent to the new games endpoint.
     */
    public Observable<GameInfoBeanResp> getNewGames() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getNewGames(map);
    }

    /**
     * reward1 and reward2 are passed positionally, with the current user id as the last service
     * argument.
     */
    public Observable<OldRewardData> getOldReward(int reward1, int reward2) {
        return RetrofitManager.getLobahApiService().getOldReward(reward1, reward2, Configs.GetUserId());
    }

    /**
     * Builds a nested body: userContext holds a character map with category 0 and value 0, plus
     * country, language and zone from Configs. The top level has deviceId and uid and no userId
     * key. reportGameReady and taskStatus build the same userContext shape.
     */
    public Observable<OldTaskData> getOldTask() {
        Map<String, Object> characterMap = new HashMap<>();
        characterMap.put("category", 0);
        characterMap.put("value", 0);
        Map<String, Object> userContextMap = new HashMap<>();
        userContextMap.put("character", characterMap);
        userContextMap.put("country", Configs.getCountry());
        userContextMap.put("language", Configs.getLanguage());
        userContextMap.put("zone", Configs.getZone());
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", Configs.getAndroidId());
        map.put("uid", Configs.GetUserId());
        map.put("userContext", userContextMap);
        return RetrofitManager.getLobahApiService().getOldTask(map);
    }

    /**
     * Lists the same seven types that clearRedCount clears for any type other than 1, with a fixed
     * page size of 10. The trailing comma after the last entry is legal in a Java array
     * initializer.
     */
    public Observable<NotificationListResp> getOtherNoticeList(int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        String[] array = new String[]{
                "GAME_INVITE",
                "ROOM_INVITE",
                "DAILY_REWARD",
                "LUCKY_WHEEL",
                "GUEST_SIGNUP_NOTI",
                "NEW_USER_LUCKY_WHEEL",
                "FINISH_LUCKY_WHEEL",
        };
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 10);
        map.put("userId", Configs.GetUserId());
        map.put("supportedTypes", array);
        return RetrofitManager.getLobahApiService().getNoticeList(map);
    }

    /**
     * All three ids are passed as Strings and sent beside the current user id.
     */
    public Observable<ProfileData> getProfileInfo(String targetUserId, String gameId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetUserId);
        map.put("gameId", gameId);
        map.put("sessionId", sessionId);
        return RetrofitManager.getLobahApiService().getProfileInfo(map);
    }

    /**
     * The page is sent only in the body here, unlike getFriendRequestList, which sends it as a
     * separate argument.
     */
    public Observable<FriendsListResp> getRecommendFriendList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("page", page);
        return RetrofitManager.getLobahApiService().recommendFriendList(map);
    }

    /**
     * The current user id is sent under targetId, and there is no userId key in this body.
     */
    public Observable<UserMessageNotifyMsg> getRecommendPlayers(int hostId, String roomId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("hostId", hostId);
        map.put("roomId", roomId);
        map.put("sessionId", sessionId);
        map.put("targetId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getRecommendPlayers(map);
    }

    /**
     * Scoped by sessionId, with the current user id.
     */
    public Observable<LiveFeedMsgResp> getRecommendRoomFeeds(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getRecommendRoomFeeds(map);
    }

    /**
     * password is added only when it is neither null nor empty. For example, "" leaves the key out
     * entirely, while "abc" sends password=abc.
     */
    public Observable<CheckSessionInfoResp> getRoomInfoBySessionId(String sessionId, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        if (!(password == null || password.isEmpty())) {
            map.put("password", password);
        }
        return RetrofitManager.getLobahApiService().getRoomInfoBySessionId(map);
    }

    /**
     * Builds the same fields as getInviteList plus sessionId and inRoom=true; page and title are
     * again also passed as separate service arguments.
     */
    public Observable<FriendsListResp> getRoomInviteList(int page, String title, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("name", title);
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("inRoom", true);
        return RetrofitManager.getLobahApiService().getRoomInviteList(map, Configs.GetUserId(), page, title);
    }

    /**
     * Uses the userId argument rather than Configs, and takes every id as a String.
     */
    public Observable<GetRoomMessageRsp> getRoomMessage(String userId, String hostId, String roomId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("hostId", hostId);
        map.put("roomId", roomId);
        map.put("sessionId", sessionId);
        return RetrofitManager.getLobahApiService().getRoomMessage(map);
    }

    /**
     * Reads the mic seat status for the session, sent with the current user id.
     */
    public Observable<LobahRoomMicSeatResp> getRoomMicStatus(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getRoomMicStatus(map);
    }

    /**
     * page is sent under the "pade" key and as the page query argument; pageSize is not sent.
     * hostId is turned into a String by concatenation.
     */
    public Observable<RoomPartivipantResp> getRoomWatchers(int hostId, String sessionId, String roomId, int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("hostId", "" + hostId);
        map.put("sessionId", sessionId);
        map.put("roomId", roomId);
        map.put("pade", page);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().getRoomWatchers(map, page);
    }

    /**
     * The targetUserId argument is sent under the key "type", alongside the usual user id,
     * sessionId and device id.
     */
    public Observable<SpinOpenAppResp> getSpinData(String sessionId, int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("deviceId", Configs.getAndroidId());
        map.put("type", targetUserId);
        return RetrofitManager.getLobahApiService().getSpinData(map);
    }

    /**
     * Sends pageIndex with a fixed pageSize of 10.
     */
    public Observable<SwipeGameListResp> getSwipeGameList(int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 10);
        return RetrofitManager.getLobahApiService().getSwipeGameRecommend(map);
    }

    /**
     * limitRequest is always sent as false.
     */
    public Observable<UserBean> getTargetProfile(int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("limitRequest", false);
        map.put("targetId", targetUserId);
        return RetrofitManager.getLobahApiService().getTargetProfile(map);
    }

    /**
     * The auth token from HttpTokenManager is passed as an argument here, along with user id,
     * language and zone.
     */
    public Observable<ResponseBody> getTaskEmail() {
        return RetrofitManager.getLobahApiService().getTaskEmail(Configs.GetUserId(), Configs.getLanguage(), Configs.getZone(), HttpTokenManager.getIns().getToken());
    }

    /**
     * Only stores the flag. It takes effect on the next heartBeat, and the value persists until
     * this is called again.
     */
    public void setUserInLiveRoom(boolean isSpinRoom) {
        userInLiveRoom = isSpinRoom;
    }

    /**
     * source is 1003 while the live-room flag is set and 1001 otherwise; state is 100 in the
     * foreground and 101 in the background. For example, a user in a live room with the app in the
     * background sends source 1003 and state 101.
     */
    public Observable<ResponseBody> heartBeat(boolean isForeground) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("source", userInLiveRoom ? 1003 : 1001);
        map.put("state", isForeground ? 100 : 101);
        return RetrofitManager.getLobahApiService().heartbeatt(map);
    }

    public void heatBeatDirectly(boolean isForeground) {
        // No-op.
    }

    /**
     * Subscribes right away with a new BaseHttpObserver, so the heartbeat is sent at once and the
     * caller gets no stream to observe or dispose.
     */
    public void sendHeatBeat(boolean isForeground) {
        heartBeat(isForeground).subscribe(new BaseHttpObserver<ResponseBody>());
    }


    /**
     * friendId is a String; the response is the same session info type that getRoomInfoBySessionId
     * returns.
     */
    public Observable<CheckSessionInfoResp> joinFriendRoomGame(String friendId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("friendId", friendId);
        return RetrofitManager.getLobahApiService().joinFriendRoomGame(map);
    }

    /**
     * Takes the id from UserManager's current user, sent as both userId and uid, so that user must
     * be non-null. startLogoutLogic2 wraps this call.
     */
    public Observable<ResponseBody> logoutV2() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getId());
        map.put("uid", UserManager.getInstance().getUser().getId());
        return RetrofitManager.getLobahApiService().logoutV2(map);
    }

    /**
     * Requests a mic queue slot, with hostId as an int alongside the roomId and sessionId Strings.
     */
    public Observable<MicQueueConnectResp> micQueueConnect(String roomId, int hostId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("roomId", roomId);
        map.put("hostId", hostId);
        return RetrofitManager.getLobahApiService().micQueueConnect(map);
    }

    /**
     * Passes only the current user id as a direct argument.
     */
    public Observable<ResponseBody> onceBigOfferWindow() {
        return RetrofitManager.getLobahApiService().onceBigOfferWindow(Configs.GetUserId());
    }

    /**
     * Same user id and language argument pair as energyGetTime, sent to the countdown endpoint.
     */
    public Observable<EnergyTimeResponse> onceCountDown() {
        return RetrofitManager.getLobahApiService().onceCountDown(Configs.GetUserId(), Configs.getLanguage());
    }

    /**
     * User id and language are passed as direct arguments.
     */
    public Observable<ResponseBody> onceTopupWindow() {
        return RetrofitManager.getLobahApiService().onceTopupWindow(Configs.GetUserId(), Configs.getLanguage());
    }

    /**
     * roomId is read from RoomInfoManager's rank room id at call time. questH5SDK adds the same
     * value for SDK_READY but sends it to a different endpoint.
     */
    public Observable<PurchaseResponse> questGameReady(int gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("uid", Configs.GetUserId());
        map.put("roomId", RoomInfoManager.INSTANCE.getRankRoomId());
        return RetrofitManager.getLobahApiService().gameReady(map);
    }


    /**
     * action must be non-null, since equals is called on it. When map is non-null it is the
     * caller's own map, and the puts below change it in place, overwriting any gameId or uid
     * already in it. For example, "PURCHASE" gains a fresh referenceId and goes to gamePurchase,
     * and "SDK_READY" gains roomId and goes to gameSDKInit.
     */
    public Observable<PurchaseResponse> questH5SDK(String action, int gameId, Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("gameId", gameId);
        map.put("uid", Configs.GetUserId());
        // A new referenceId is generated on every PURCHASE call, so retrying the same purchase
        // sends a different id each time.
        if (action.equals("PURCHASE")) {
            map.put("referenceId", generateRandomReferenceId());
        }
        if (action.equals("SDK_READY")) {
            map.put("roomId", RoomInfoManager.INSTANCE.getRankRoomId());
        }

        Observable<PurchaseResponse> react;
        switch (action) {
            case "PURCHASE":
                react = RetrofitManager.getLobahApiService().gamePurchase(map);
                break;
            case "SDK_READY":
                react = RetrofitManager.getLobahApiService().gameSDKInit(map);
                break;
            case "ADD_SCORE":
                react = RetrofitManager.getLobahApiService().gameAddScore(map);
                break;
            case "STORAGE_GET":
                react = RetrofitManager.getLobahApiService().gameGetValue(map);
                break;
            case "STORAGE_SET":
                react = RetrofitManager.getLobahApiService().gameSetValue(map);
                break;
            case "GET_PROFILE":
                react = RetrofitManager.getLobahApiService().gameGetProfile(map);
                break;
            // Any action string not matched above goes to the same profile endpoint as
            // GET_PROFILE; for example, "FOO" is sent to gameGetProfile with only gameId and uid
            // added.
            default:
                react = RetrofitManager.getLobahApiService().gameGetProfile(map);
                break;
        }

        return react;
    }


    /**
     * The detail argument is sent under appLocation and category under sessionId. The detail key
     * itself is always sent as an empty string.
     */
    public Observable<ResponseBody> report(int reasonCode, String detail, String category, int targetUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("reasonCode", reasonCode);
        map.put("appLocation", detail);
        map.put("sessionId", category);
        map.put("detail", "");
        map.put("targetId", targetUserId);
        return RetrofitManager.getLobahApiService().report(map);
    }

    /**
     * Sends user id, country and language as direct arguments.
     */
    public Observable<ProductRequest> reportAllProduct() {
        return RetrofitManager.getLobahApiService().reportAllProduct(Configs.GetUserId(), Configs.getCountry(), Configs.getLanguage());
    }

    /**
     * Uses uid and lang for the user and language, alongside zone and country from Configs.
     */
    public Observable<ResponseBody> reportError(int gameId, int kind, String reportContent, int reportSecond) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("kind", kind);
        map.put("reportContent", reportContent);
        map.put("reportSecond", reportSecond);
        map.put("uid", Configs.GetUserId());
        map.put("lang", Configs.getLanguage());
        map.put("zone", Configs.getZone());
        map.put("country", Configs.getCountry());
        return RetrofitManager.getLobahApiService().reportError(map);
    }

    /**
     * sessionId is read from RoomManager's current session at call time. The userContext shape
     * matches getOldTask, but here the top level uses userId rather than uid.
     */
    public Observable<ResponseBody> reportGameReady() {
        Map<String, Object> characterMap = new HashMap<>();
        characterMap.put("category", 0);
        characterMap.put("value", 0);
        Map<String, Object> userContextMap = new HashMap<>();
        userContextMap.put("character", characterMap);
        userContextMap.put("country", Configs.getCountry());
        userContextMap.put("language", Configs.getLanguage());
        userContextMap.put("zone", Configs.getZone());
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", RoomManager.INSTANCE.getCurrentSessionId());
        map.put("deviceId", Configs.getAndroidId());
        map.put("userContext", userContextMap);
        return RetrofitManager.getLobahApiService().reportGameReady(map);
    }

    /**
     * Sends the inviter id and invite source as given, with the current user id.
     */
    public Observable<ResponseBody> reportInvite(String inviterId, String inviteSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("inviterId", inviterId);
        map.put("inviteSource", inviteSource);
        return RetrofitManager.getLobahApiService().reportInvite(map);
    }

    /**
     * gameId is a String here, and the room id list is sent as given under roomIdList.
     */
    public Observable<GameCanPlayResponse> reportPlay(List<String> list, String gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", Configs.GetUserId());
        map.put("gameId", gameId);
        map.put("lang", Configs.getLanguage());
        map.put("roomIdList", list);
        return RetrofitManager.getLobahApiService().reportPlay(map);
    }

    /**
     * Passes user id and the product id as direct arguments.
     */
    public Observable<ResponseBody> reportTopUp(String iapProductId) {
        return RetrofitManager.getLobahApiService().reportTopUp(Configs.GetUserId(), iapProductId);
    }

    /**
     * Sends only the current user id.
     */
    public Observable<FriendRequestCountResp> requestFriendCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().requestFriendCount(map);
    }

    /**
     * Counts two groups in one request: supportedTypeMap maps "count" to FRIEND_REQUEST, and
     * "notificationCount" to the seven other types. These are the same two groups that
     * clearRedCount(1) and clearRedCount with any other value clear.
     */
    public Observable<FriendRequestCountResp> requestNotificationCount() {
        String[] array = new String[]{
                "FRIEND_REQUEST"
        };
        String[] array2 = new String[]{
                "GAME_INVITE",
                "ROOM_INVITE",
                "DAILY_REWARD",
                "LUCKY_WHEEL",
                "GUEST_SIGNUP_NOTI",
                "NEW_USER_LUCKY_WHEEL",
                "FINISH_LUCKY_WHEEL"
        };

        Map<String, Object> childMap = new HashMap<>();

        childMap.put("count", array);
        childMap.put("notificationCount", array2);

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("userId", Configs.GetUserId());
        rootMap.put("supportedTypeMap", childMap);
        return RetrofitManager.getLobahApiService().requestNotificationCount(rootMap);
    }


    /**
     * The event is built from the action code.
     */
    public Observable<ResponseBody> requestOrRejectFriend(int targetId, int action) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetId);
        map.put("action", action);
        // The event is posted from the IO thread and only on a successful response, never on
        // error. It is posted before the caller's onNext, which then runs on the main thread.
        return RetrofitManager.getLobahApiService().requestFriend(map)
                .observeOn(Schedulers.io())//跳回IO线程处理
                .doOnNext(responseBody -> EventBus.getDefault().post(new EBUser.FriendActionEvent(action)))
                .observeOn(AndroidSchedulers.mainThread());//回到主线程；
    }

    /**
     * Same body as selectProduct (selectProduct and uid), sent to the reward endpoint instead.
     */
    public Observable<ResponseBody> rewardProduct(int productId) {
        Map<String, Object> map = new HashMap<>();
        map.put("selectProduct", productId);
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().rewardProduct(map);
    }

    /**
     * Sends to inviteFriend, a different endpoint from the one getInviteFriend uses, with room ids
     * added.
     */
    public Observable<InviteResp> roomInvite(int hostId, String sessionId, String roomId, int friendId) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", friendId);
        map.put("roomId", roomId);
        map.put("sessionId", sessionId);
        map.put("hostId", hostId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().inviteFriend(map);
    }

    /**
     * Frees the seat at the given position for the current user; the overload further down frees
     * it for any userId.
     */
    public Observable<ResponseBody> roomMicDisconnect(String roomId, int hostId, String sessionId, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sessionId", sessionId);
        map.put("roomId", roomId);
        map.put("hostId", hostId);
        map.put("position", position);
        return RetrofitManager.getLobahApiService().roomMicDisconnect(map);
    }

    /**
     * The user id always comes from Configs.
     */
    public Observable<ResponseBody> roomMicHeartbeat(String sessionId, int gameId, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("gameId", gameId);
        map.put("userId", Configs.GetUserId());
        map.put("type", type);
        return RetrofitManager.getLobahApiService().roomMicHeartbeat(map);
    }

    /**
     * Passes user id and keyword as direct arguments.
     */
    public Observable<SearchTopInfo> searchAllTop(String keyword) {
        return RetrofitManager.getLobahApiService().searchAllTop(Configs.GetUserId(), keyword);
    }

    public Observable<SearchGamesResp> searchGames(String keyword, int page) {
        return RetrofitManager.getLobahApiService().searchGames(Configs.GetUserId(), keyword, page);
    }

    /**
     * The userId argument is passed third, after the keyword, while the current user id comes
     * first.
     */
    public Observable<List<SearchUserInfo>> searchUser(String keyword, int userId) {
        return RetrofitManager.getLobahApiService().searchUser(Configs.GetUserId(), keyword, userId);
    }

    /**
     * Same argument order as searchUser but with a page index, returning a list of users.
     */
    public Observable<List<UserBean>> searchUsers(String keyword, int pageIndex) {
        return RetrofitManager.getLobahApiService().searchUsers(Configs.GetUserId(), keyword, pageIndex);
    }

    /**
     * Same body as rewardProduct, sent to the select endpoint.
     */
    public Observable<ResponseBody> selectProduct(int productId) {
        Map<String, Object> map = new HashMap<>();
        map.put("selectProduct", productId);
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().selectProduct(map);
    }

    /**
     * hostId, msgId, roomId and sessionId fill the session message info; giftId, receiverIds and
     * giftAmount fill the body itself.
     */
    public Observable<SendGiftBean> sendGiftMessage(String giftId, int hostId, String sessionId, String roomId, long msgId, int giftAmount, List<Integer> receiverIds) {
        BodySendGiftMessage.BodySendGiftMessageBuilder bodySendGiftMessageBuilder = BodySendGiftMessage.builder().sessionMsgInfo(new SessionMsgInfoBean.Builder().hostId(hostId).uid(Configs.GetUserId()).msgId(msgId).roomId(roomId).sessionId(sessionId).build()).giftId(giftId).receiverIds(receiverIds);
        // The amount is set only when it is above zero; 0 or a negative value leaves the builder's
        // default in place.
        if (giftAmount > 0) {
            bodySendGiftMessageBuilder.giftAmount(giftAmount);
        }
        // On each successful response the cached coin balance is replaced by the returned balance
        // and a success event is posted, both before the subscriber's onNext; nothing runs on
        // error.
        return RetrofitManager.getLobahApiService().sendGiftMessage(bodySendGiftMessageBuilder.build()).doOnNext(sendGiftBean -> {
            ProfileDataManager.getInstance().updateCurrentCoins(sendGiftBean.getCoin_balance());
            EventBus.getDefault().post(new EBRoomMessage.SendGiftSuccessEvent());
        });
    }

    /**
     * sayHiId selects the greeting; targetId and sessionId are sent as Strings.
     */
    public Observable<SendSayData> sendSayHi(int sayHiId, String targetId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("sayHiId", sayHiId);
        map.put("targetId", targetId);
        map.put("sessionId", sessionId);
        return RetrofitManager.getLobahApiService().sendSayHi(map);
    }

    /**
     * Sends only uid, with no device id, unlike spinRequest.
     */
    public Observable<SpinResponse> spinByOldUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().oldUserSpin(map);
    }

    /**
     * Sends device id and uid.
     */
    public Observable<SpinResponse> spinRequest() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", Configs.getAndroidId());
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().spinRequest(map);
    }

    public Observable<ResponseBody> startDeleteAccountLogic2() {
        // doAfterTerminate runs after either completion or error, so the local logout and database
        // close happen whether or not the server call succeeds. They run only once a caller
        // subscribes.
        return LobahApiManager.getInstance().deleteAccount().doAfterTerminate(() -> {
            CoreApp.getInst().Logout("");
            OrmLiteDBHelper.getInstance().close();
        });
    }

    public Observable<ResponseBody> startLogoutLogic2() {
        // Same pattern as startDeleteAccountLogic2, but without closing the database.
        return LobahApiManager.getInstance().logoutV2().doAfterTerminate(() -> {
            CoreApp.getInst().Logout("");
        });
    }

    /**
     * Builds the same userContext shape as getOldTask. type is added only when SpinManager has a
     * non-null start task type. Each successful response is logged and then passed to
     * SpinManager.updateGamificationState before the subscriber sees it.
     */
    public Observable<GameTaskResponse> taskStatus() {
        Map<String, Object> characterMap = new HashMap<>();
        characterMap.put("category", 0);
        characterMap.put("value", 0);

        Map<String, Object> userContextMap = new HashMap<>();
        userContextMap.put("character", characterMap);
        userContextMap.put("country", Configs.getCountry());
        userContextMap.put("language", Configs.getLanguage());
        userContextMap.put("zone", Configs.getZone());

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("deviceId", Configs.getAndroidId());
        rootMap.put("uid", Configs.GetUserId());
        rootMap.put("userContext", userContextMap);
        SpinManager spinManager = SpinManager.INSTANCE;
        if (spinManager.getStartTaskType() != null) {
            rootMap.put("type", spinManager.getStartTaskType());
        }

        return RetrofitManager.getLobahApiService().taskStatus(rootMap).doOnNext(gameTaskResponse -> {
            Log.d("taskStatus", "updateGamificationState:ok");

            SpinManager.INSTANCE.updateGamificationState(gameTaskResponse);
        });
    }

    /**
     * activityStatus is an int code sent with the room ids and current user id.
     */
    public Observable<AvatarStatus> updateActivityStatus(int activityStatus, String roomId, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("activityStatus", activityStatus);
        map.put("roomId", roomId);
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().updateActivityStatus(map);
    }

    /**
     * Sends the given list of game type names under gameTypeList.
     */
    public Observable<ResponseBody> updateGameSelectColumnList(List<String> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("gameTypeList", list);
        return RetrofitManager.getLobahApiService().updateGameSelectColumnList(map);
    }

    /**
     * Same body as updateSocialNotice, but a different endpoint and response type.
     */
    public Observable<NotificationItem> updatePositionNotice(String action, int notificationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("notificationId", notificationId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().updatePositionNotice(map);
    }

    /**
     * Needs a non-null current user from UserManager, and username must be non-null for
     * replaceAll. Newlines are stripped from the name; carriage returns are kept.
     */
    public Observable<ResponseBody> updateProfile(String username, String avatarId, int gender, long birthday) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", UserManager.getInstance().getUser().getId());
        // replaceAll treats "\n" as a regex matching line feeds, so "Ann\nLee" becomes "AnnLee".
        map.put("name", username.replaceAll("\n", ""));
        map.put("gender", gender);
        map.put("avatar", avatarId);
        map.put("birthday", birthday);
        return RetrofitManager.getLobahApiService().updateProfile(map);
    }

    /**
     * Same body as updatePositionNotice, returning a user notification message instead.
     */
    public Observable<UserNotificationMessage> updateSocialNotice(String action, int notificationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("notificationId", notificationId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().updateSocialNotice(map);
    }

    /**
     * Sends the ad type and amount with uid, roomId and language.
     */
    public Observable<GameCanPlayResponse> watchAd(String adType, int adAmount, String roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("adAmount", adAmount);
        map.put("adType", adType);
        map.put("uid", Configs.GetUserId());
        map.put("roomId", roomId);
        map.put("lang", Configs.getLanguage());
        return RetrofitManager.getLobahApiService().watchAd(map);
    }

    /**
     * Sends only sessionId and the current user id.
     */
    public Observable<ResponseBody> watcherLeaveRoom(String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getLobahApiService().watcherLeaveRoom(map);
    }

    /**
     * Same as the other roomMicDisconnect, but disconnects the given userId instead of the current
     * user.
     */
    public Observable<ResponseBody> roomMicDisconnect(String roomId, int hostId, String sessionId, int position, int userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("roomId", roomId);
        map.put("hostId", hostId);
        map.put("position", position);
        return RetrofitManager.getLobahApiService().roomMicDisconnect(map);
    }

    /**
     * Unlike the other updateProfile, this one takes the id from Configs and sends it to
     * updateMyProfile along with remark.
     */
    public Observable<ResponseBody> updateProfile(String username, int gender, long birthday, String remark, String avatarId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", Configs.GetUserId());
        map.put("name", username.replaceAll("\n", ""));
        map.put("gender", gender);
        map.put("birthday", birthday);
        map.put("remark", remark);
        map.put("avatar", avatarId);
        return RetrofitManager.getLobahApiService().updateMyProfile(map);
    }

    /**
     * Same event handling as requestOrRejectFriend, with the room's sessionId and inRoom=true
     * added.
     */
    public Observable<ResponseBody> requestOrRejectFriend(int targetId, int action, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        map.put("targetId", targetId);
        map.put("action", action);
        map.put("sessionId", sessionId);
        map.put("inRoom", true);
        return RetrofitManager.getLobahApiService().requestFriend(map)
                .observeOn(Schedulers.io())//跳回IO线程处理
                .doOnNext(responseBody -> EventBus.getDefault().post(new EBUser.FriendActionEvent(action)))
                .observeOn(AndroidSchedulers.mainThread());//回到主线程；
    }

}
