/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation at runtime from the annotations, so no class here holds state. Each method maps
 * one relative path (resolved against the Retrofit instance's base URL) to a request whose
 * parameters come from a body map, a typed body object or query values. Each call returns an
 * RxJava 3 Observable that does nothing until subscribed, and each subscription sends its own
 * request. The endpoints cover profiles, friendships, chat and mic rooms, in-game SDK calls and
 * reports, activity rewards, energy, search and game social actions.
 */
package fentario.mchatcore.net.retrofit.fun;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import fentario.mchatcore.gamification.model.GameTaskResponse;
import fentario.mchatcore.gamification.model.OldRewardData;
import fentario.mchatcore.gamification.model.OldTaskData;
import fentario.mchatcore.gamification.model.ProductRequest;
import fentario.mchatcore.gamification.model.SpinResponse;
import fentario.mchatcore.net.retrofit.entities.BannerBean;
import fentario.mchatcore.net.retrofit.entities.BodyBroadcastSessionUpdateInfo;
import fentario.mchatcore.net.retrofit.entities.BodyEnterBroadcast;
import fentario.mchatcore.net.retrofit.entities.BodySendGiftMessage;
import fentario.mchatcore.net.retrofit.entities.CommonFruitResponse;
import fentario.mchatcore.net.retrofit.entities.EnterBroadcastBeen;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.GameLikeFavoriteBean;
import fentario.mchatcore.net.retrofit.entities.GameSocialInfo;
import fentario.mchatcore.net.retrofit.entities.GetBroadcastSessionBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.PostCommomResponseBean;
import fentario.mchatcore.net.retrofit.entities.PurchaseResponse;
import fentario.mchatcore.net.retrofit.entities.SearchTopInfo;
import fentario.mchatcore.net.retrofit.entities.SendGiftBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.audiolive.ExtraInfoBody;
import fentario.mchatcore.net.retrofit.entities.lobah.AvatarListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.BlockUserListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckLiveStates;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp;
import fentario.mchatcore.net.retrofit.entities.lobah.EndRoomResp;
import fentario.mchatcore.net.retrofit.entities.lobah.EnergyTimeResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.ExploreTopGameResp;
import fentario.mchatcore.net.retrofit.entities.lobah.ExploreTopHostResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendRequestCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameAndFriendResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameInfoBeanResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameReferenceListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameRoomInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameSelectColumnResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GetRoomMessageRsp;
import fentario.mchatcore.net.retrofit.entities.lobah.GetRoomPwsResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftAbleUserResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GoLiveGameResp;
import fentario.mchatcore.net.retrofit.entities.lobah.HomeGameRecordResp;
import fentario.mchatcore.net.retrofit.entities.lobah.IMTokenResp;
import fentario.mchatcore.net.retrofit.entities.lobah.InitProfileProgressResp;
import fentario.mchatcore.net.retrofit.entities.lobah.InviteResp;
import fentario.mchatcore.net.retrofit.entities.lobah.JsRoomGameRankInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahHomeLivesBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicSeatResp;
import fentario.mchatcore.net.retrofit.entities.lobah.MicQueueConnectResp;
import fentario.mchatcore.net.retrofit.entities.lobah.MyGameCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomGiftCoinsCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomOnlineUserCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomPartivipantResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomTransferListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomTransferResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchGamesResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchUserInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinTaskTipResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.TopPlayerTagBean;
import fentario.mchatcore.net.websocket.event.LiveFeedMsgResp;
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg;
import fentario.mchatcore.net.websocket.event.UserNotificationMessage;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarStatus;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.FriendStatusData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GameRankingResponse;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GameRoomGiftResponse;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SendSayData;
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ViewerListResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most methods POST a Map<String, Object> that the configured converter serializes as the request
 * body, so the keys and value types are agreed with the server rather than checked here; a wrong
 * key compiles and fails only at the server. Methods returning ResponseBody hand back the raw
 * OkHttp body, which the subscriber must read or close to release the connection. Two paths are
 * mapped twice with different result types, notification/handle-notification and
 * mic_room/queue_connect, so callers choose the parsed shape by choosing the method. The three
 * explore top methods add the fixed header version_2.0: true and wrap their data in
 * CommonFruitResponse.
 */
public interface LobahTinyApiService {

    //设置个人信息
    @POST("profile/update")
    Observable<ResponseBody> updateMyProfile(@Body Map<String, Object> map);

    //更新我的个人信息
    @POST("profile/my-profile/update")
    Observable<ResponseBody> updateProfile(@Body Map<String, Object> map);

    //获取个人详细信息
    @POST("profile/read")
    Observable<UserBean> getTargetProfile(@Body Map<String, Object> map);

    //获取IM token
    @POST("message/token")
    Observable<IMTokenResp> getIMToken(@Body Map<String, Object> map);

    //获取消息凭证
    @POST("message/range/credentials")
    Observable<CredentialsResp> getCredentials(@Body Map<String, Object> map);

    //获取用户玩过的游戏数量
    @POST("game/played/count")
    Observable<MyGameCountRes> getGameCount(@Body Map<String, Object> map);

    //获取用户玩过的游戏列表
    @POST("game/played-games")
    Observable<LobahGameListResp> getTargetGames(@Body Map<String, Object> map);

    //获取好友列表
    @POST("friendship/friend/list")
    Observable<FriendsListResp> getFriendList(@Query("page") int page, @Body Map<String, Object> map);

    //获取请求列表
    @POST("friendship/request/list")
    Observable<FriendsListResp> getFriendRequestList(@Query("page") int page, @Body Map<String, Object> map);

    //获取好友数量
    @POST("friendship/friend/count")
    Observable<FriendCountRes> getFriendCount(@Body Map<String, Object> map);

    //获取好友请求数
    @POST("friendship/request/count")
    Observable<FriendRequestCountResp> requestFriendCount(@Body Map<String, Object> map);

    //批量获取通知数
    @POST("notification/get-count-batch")
    Observable<FriendRequestCountResp> requestNotificationCount(@Body Map<String, Object> map);

    //加好友
    @POST("friendship/request/action")
    Observable<ResponseBody> requestFriend(@Body Map<String, Object> map);

    //批量获取好友关系状态
    @POST("friendship/status-batch")
    Observable<FriendStatusData> getFriendListStatus(@Body Map<String, Object> map);

    //获取好友关系状态
    @POST("friendship/status")
    Observable<FriendStatusData> getFriendStatus(@Body Map<String, Object> map);

    //获取黑名单
    @POST("profile/blocked/list")
    Observable<BlockUserListResp> blockUserList(@Body Map<String, Object> map);

    //获取游戏创建信息
    @POST("game-platform/create-check")
    Observable<ResponseBody> gameCreateCheck(@Body Map<String, Object> map);

    //logout
    @POST("login/app/logout")
    Observable<ResponseBody> logoutV2(@Body Map<String, Object> map);

    //create game room/ watcher create game room
    @POST("chatroom/createBySid")
    Observable<GetBroadcastSessionBean> createGameRoom(@Body BodyBroadcastSessionUpdateInfo info);

    //enter room
    @POST("chatroom/enter")
    Observable<EnterBroadcastBeen> enterBroadcast(@Body BodyEnterBroadcast info);

    //join room by session id
    @POST("chatroom/join")
    Observable<CheckSessionInfoResp> getRoomInfoBySessionId(@Body Map<String, Object> map);

    //query game of room
    @POST("chatroom/query-game")
    Observable<GameInfosBean> getGameFromId(@Body Map<String, Object> map);

    //room heartbeat
    @POST("chatroom/heartbeat")
    Observable<ResponseBody> roomHeartBeat(@Body Map<String, Object> map);

    //room invite
    @POST("chatroom/invite")
    Observable<ResponseBody> roomInvite(@Body Map<String, Object> map);

    //switch room game
    @POST("game-platform/create-live-game-room")
    Observable<ResponseBody> switchRoomGame(@Body Map<String, Object> map);

    //go live game list
    @POST("game-platform/get-game-app-list-by-category")
    Observable<GoLiveGameResp> getGoLiveGame(@Body Map<String, Object> map);

    //send gift
    @POST("room/message/gift/send-batch")
    Observable<SendGiftBean> sendGiftMessage(@Body BodySendGiftMessage info);

    //gift list
    @GET("list/all_gifts")
    Observable<NewGiftList> getGiftList(@Query("uid") int uid);

    //gift developer
    @POST("list/get-developer")
    Observable<GameRoomGiftResponse> getGiftDeveloper(@Body Map<String, Object> map);

    //end room
    @POST("chatroom/close")
    Observable<EndRoomResp> endRoom(@Body Map<String, Object> info);

    //leave room
    @POST("chatroom/leave")
    Observable<ResponseBody> watcherLeaveRoom(@Body Map<String, Object> info);

    //block
    @POST("profile/block")
    Observable<ResponseBody> block(@Body Map<String, Object> info);

    //unblock
    @POST("profile/unblock")
    Observable<ResponseBody> unBlock(@Body Map<String, Object> info);

    //report user
    @POST("profile/report")
    Observable<ResponseBody> report(@Body Map<String, Object> info);

    //report live
    @POST("chatroom/report")
    Observable<ResponseBody> chatroomReport(@Body Map<String, Object> info);

    //block Status
    @POST("profile/block-status")
    Observable<CheckBolckStatusRESP> checkBlock(@Body Map<String, Object> info);

    //get game detail
    @POST("game/detail")
    Observable<GameDetailResp> getGameDetail(@Body Map<String, Object> map, @Query("uid") int id);

    //get Game Invitation Data
    @POST("game/invite/friend")
    Observable<InviteResp> getInviteFriend(@Body Map<String, Object> map, @Query("uid") int id);

    //Game Invitation Api
    @POST("chatroom/invite/join")
    Observable<InviteResp> inviteFriend(@Body Map<String, Object> info);

    //check user set Preferen Progress
    @POST("preference/get-preference-progress")
    Observable<InitProfileProgressResp> checkSetPreferenProgress(@Body Map<String, Object> info);

    //setPreferenProgress
    @POST("preference/update-user-preferences")
    Observable<ResponseBody> updatePreference(@Body Map<String, Object> map);

    //guest login
    @POST("login/app/guest_login")
    Observable<LoginResultBean> GuestLogin(@Body Map<String, Object> map);

    //check Live Status
    @POST("chatroom/live/check")
    Observable<CheckLiveStates> checkLiveStatus(@Body Map<String, Object> map);

    //check live room type
    @POST("chatroom/check-live-room-type")
    Observable<PostCommomResponseBean> checkPrivateRoom(@Body Map<String, Object> map);

    //handle notification
    @POST("notification/handle-notification")
    Observable<NotificationItem> updatePositionNotice(@Body Map<String, Object> map);

    //handle Social Notice
    @POST("notification/handle-notification")
    Observable<UserNotificationMessage> updateSocialNotice(@Body Map<String, Object> map);

    //Say Hi
    @POST("greeting/send-say-hi")
    Observable<SendSayData> sendSayHi(@Body Map<String, Object> map);

    //profileInfo
    @POST("greeting/profile")
    Observable<ProfileData> getProfileInfo(@Body Map<String, Object> map);

    //operation game
    @POST("op2/game-sdk/init")
    Observable<PurchaseResponse> gameSDKInit(@Body Map<String, Object> info);

    /**
     * Shares the PurchaseResponse result type with every other op2/game-sdk method in this group.
     * A subscriber therefore tells success or content apart by reading that type's fields, not by
     * the Java type it receives. The body map is forwarded unchanged, so whatever the game side
     * supplies becomes the request payload. The interface itself does not force an order between
     * init and ready; any sequencing has to come from the caller, typically by chaining the second
     * call after the first Observable emits.
     */
    @POST("op2/game-sdk/ready")
    Observable<PurchaseResponse> gameReady(@Body Map<String, Object> info);

    /**
     * Posts the given map to the game SDK profile endpoint and parses the reply as
     * PurchaseResponse, the same type used by the other op2/game-sdk calls. Nothing here fills in
     * the user or game identity; those must already be present in the map the caller builds.
     * Because the Observable is cold, subscribing twice sends two requests. Caching a profile
     * result, if wanted, has to happen in the caller rather than by sharing or replaying the
     * Observable returned here.
     */
    @POST("op2/game-sdk/get-profile")
    Observable<PurchaseResponse> gameGetProfile(@Body Map<String, Object> info);

    /**
     * Reads a stored value through the game SDK endpoint; the key to read and any scoping such as
     * game or user id travel inside the body map. The result is a PurchaseResponse like every
     * other op2/game-sdk method, so the returned value is read from that object's fields. A
     * missing key in the map still produces a request, and what the server answers in that case is
     * decided server-side. Pairs with gameSetValue, which posts to set-value using the same body
     * convention and result type.
     */
    @POST("op2/game-sdk/get-value")
    Observable<PurchaseResponse> gameGetValue(@Body Map<String, Object> info);

    /**
     * Writes a value through the game SDK endpoint; the key and value to store are both taken from
     * the body map as given. The map is serialized at subscription time, so changing the map after
     * calling but before subscribing changes what is sent. Running a read before the write has
     * completed, by subscribing to both in parallel, gives no ordering guarantee; chain the
     * get-value call after this Observable emits when the new value must be read back. The result
     * again uses PurchaseResponse.
     */
    @POST("op2/game-sdk/set-value")
    Observable<PurchaseResponse> gameSetValue(@Body Map<String, Object> info);

    /**
     * Issues the game SDK purchase request from the body map and parses the reply as
     * PurchaseResponse. Each subscription performs a fresh POST, so applying retry, repeat or
     * resubscribing after an error sends the purchase request again; whether the server
     * deduplicates such repeats cannot be seen here. Callers that need at most one attempt per
     * user action should subscribe exactly once, or share the Observable among observers, and
     * should avoid blind retries on this call.
     */
    @POST("op2/game-sdk/purchase")
    Observable<PurchaseResponse> gamePurchase(@Body Map<String, Object> info);

    /**
     * Posts a score report for the running game, with score and identifiers supplied in the body
     * map, and returns PurchaseResponse like the other game SDK calls. As with purchase, a retried
     * or resubscribed Observable sends the report again, so a score could be submitted more than
     * once for the same event. The interface adds no session or uid parameters of its own here,
     * unlike the game-report GET calls below, so the caller's map must carry them.
     */
    @POST("op2/game-sdk/add-score")
    Observable<PurchaseResponse> gameAddScore(@Body Map<String, Object> info);

    @GET("op2/game-report/enter-room")
    Observable<ResponseBody> gameEnterRoom(@Query("gameId") int gameId,
                                           @Query("sessionId") String gameSessionId,
                                           @Query("uid") int userId,
                                           @Query("roomId") String roomId,
                                           @Query("source") String locationTag);

    /**
     * Mirrors gameEnterRoom with the same query keys except source, which this call does not send.
     * The report is only meaningful for the server when gameId, sessionId, uid and roomId match
     * those sent on entry, since those are the values available to link the two reports. The
     * interface does not enforce that enter precedes leave or that each enter gets one leave. The
     * raw ResponseBody result must be closed by the subscriber even when its contents are ignored.
     */
    @GET("op2/game-report/leave-room")
    Observable<ResponseBody> gameLeaveRoom(@Query("gameId") int gameId,
                                           @Query("sessionId") String gameSessionId,
                                           @Query("uid") int userId,
                                           @Query("roomId") String roomId);

    /**
     * Posts an error report whose content is entirely defined by the body map, unlike the enter
     * and leave reports, which use fixed query keys. The reply is returned as a raw ResponseBody
     * with no parsing, so a subscriber that only fires the report still needs to close that body.
     * A failed upload surfaces as onError on the returned Observable; nothing here retries or
     * queues the report, so a report lost to a network error is dropped unless the caller handles
     * it.
     */
    @POST("op2/game-report/error")
    Observable<ResponseBody> reportError(@Body Map<String, Object> info);

    //in-game ranking
    @GET("op2/innergame/ranking")
    Observable<List<JsRoomGameRankInfo>> getGameRanking(@Query("gameId") int gameId,
                                                        @Query("sessionId") String gameSessionId,
                                                        @Query("uid") int userId,
                                                        @Query("isHost") int isHost);

    //in-game ranking v2
    @GET("op2/innergame/rankingV2")
    Observable<GameRankingResponse> getGameRankingV2(@Query("gameId") int gameId,
                                                     @Query("sessionId") String gameSessionId,
                                                     @Query("uid") int userId,
                                                     @Query("isHost") int isHost,
                                                     @Query("roomId") String roomId);

    /**
     * 退出房间/断开MicApp连接
     */
    @POST("mic_room/disconnect")
    Observable<ResponseBody> roomMicDisconnect(@Body Map<String, Object> map);

    /**
     * 连接MicApp
     */
    @POST("mic_room/connect")
    Observable<ResponseBody> roomMicConnect(@Body Map<String, Object> map);

    /**
     * Mic room heartbeat
     */
    @POST("mic_room/heartbeat")
    Observable<ResponseBody> roomMicHeartbeat(@Body Map<String, Object> map);

    /**
     * Mic mute
     */
    @POST("mic_room/mute")
    Observable<ResponseBody> roomMicMute(@Body Map<String, Object> map);

    /**
     * Mic unmute
     */
    @POST("mic_room/unmute")
    Observable<ResponseBody> roomMicUnmute(@Body Map<String, Object> map);

    //trigger red point
    @POST("notification/clear-red-dot-count")
    Observable<ResponseBody> clearRedCount(@Body Map<String, Object> map);


    //heartbeat
    @POST("hb/app")
    Observable<ResponseBody> heartbeatt(@Body Map<String, Object> map);

    //check game lives list
    @POST("game/rooms")
    Observable<GameRoomInfoResp> getRoomList(@Body Map<String, Object> map, @Query("uid") int id);

    //explore top player tag
    @GET("explore/top_player_tag")
    Observable<List<TopPlayerTagBean>> getExplorePlayerTag(@Query("uid") int uid);

    //get notifyList
    @POST("notification/get-notifications")
    Observable<NotificationListResp> getNoticeList(@Body Map<String, Object> map);

    //mic queue connect
    @POST("mic_room/queue_connect")
    Observable<MicQueueConnectResp> micQueueConnect(@Body Map<String, Object> map);

    //mic queue connect
    @POST("mic_room/queue_connect")
    Observable<ResponseBody> roomMicQueueConnect(@Body Map<String, Object> map);

    //报名领取
    @POST("op2/three-day-activity/rewardProduct")
    Observable<ResponseBody> rewardProduct(@Body Map<String, Object> info);

    //报名事件
    @POST("op2/three-day-activity/selectProduct")
    Observable<ResponseBody> selectProduct(@Body Map<String, Object> info);

    //报名事件V2，换币
    @POST("op2/three-day-activity/checkActivityStateV2")
    Observable<SpinOpenAppResp> checkActivityStateV2(@Body Map<String, Object> info);

    //获取email
    @GET("setting/account/email/get")
    Observable<ResponseBody> getTaskEmail(@Query("uid") int uid, @Query("lang") String lang, @Query("zone") String timezone, @Query("token") String token);

    /**
     * Unlike its neighbouring three-day-activity calls, which POST a body map, this one is a GET
     * that sends uid, country and language as query parameters and parses the reply into
     * ProductRequest. The query key here is "language", whereas the energy and email calls use
     * "lang", so the two cannot be swapped when building requests. A null country or language is
     * left out of the query string by Retrofit, while uid, being an int, is always present, with 0
     * sent as uid=0.
     */
    @GET("op2/three-day-activity/allProduct")
    Observable<ProductRequest> reportAllProduct(@Query("uid") int uid, @Query("country") String country, @Query("language") String language);

    //获取报名状态
    @POST("op2/three-day-activity/checkActivityState")
    Observable<SpinOpenAppResp> checkActivityState(@Body Map<String, Object> info);

    //热门游戏card
    @POST("game/get-hot-list")
    Observable<GameInfoBeanResp> getHotGames(@Body Map<String, Object> map);

    //新游戏card
    @POST("game/get-new-list")
    Observable<GameInfoBeanResp> getNewGames(@Body Map<String, Object> map);

    //获取个人偏好数据
    @POST("preference/get-preference-by-uid")
    Observable<GameReferenceListResp> getGameReferenceList(@Body Map<String, Object> map);

    //更新个人偏好游戏类型
    @POST("preference/update-user-preference-game-types")
    Observable<ResponseBody> updateGameSelectColumnList(@Body Map<String, Object> map);

    //获取筛选行类型
    @POST("preference/get-selected-game-types")
    Observable<GameSelectColumnResp> getGameSelectColumnList(@Body Map<String, Object> map);

    //game card
    @POST("game/get-recommend-list")
    Observable<GameInfoBeanResp> getHomeGameRecommend(@Body Map<String, Object> map);

    //game card
    @POST("game/get-recommend-choice")
    Observable<GameAndFriendResp> getEditorAndFriend(@Body Map<String, Object> map);

    //home friend list
    @GET("home/friend/list")
    Observable<FriendsListResp> getHomeFriendList(@Query("uid") int uid);

    //更新活动状态
    @POST("hb/update-activity-status")
    Observable<AvatarStatus> updateActivityStatus(@Body Map<String, Object> map);

    //旧用户任务
    @POST("op2/hab/new/index")
    Observable<OldTaskData> getOldTask(@Body Map<String, Object> info);

    //oldlogin领抽奖
    @POST("op2/hab/wheel/spin2")
    Observable<SpinResponse> oldUserSpin(@Body Map<String, Object> map);

    //旧用户抽奖记录
    @GET("op2/hab/wheel/getUserRewards2")
    Observable<OldRewardData> getOldReward(@Query("pageIndex") int page, @Query("size") int size, @Query("uid") int uid);

    //搜索
    @GET("home/search_all")
    Observable<SearchTopInfo> searchAllTop(@Query("uid") int uid, @Query("keyword") String keyword);

    //搜索
    @GET("home/search_games")
    Observable<SearchGamesResp> searchGames(@Query("uid") int uid, @Query("keyword") String keyword, @Query("page") int page);

    //搜索
    @GET("home/search_users")
    Observable<List<UserBean>> searchUsers(@Query("uid") int uid, @Query("keyword") String keyword, @Query("page") int page);

    //搜索游戏直播间
    @GET("home/search_rooms")
    Observable<List<LobahLiveBean>> searchRooms(@Query("uid") int uid, @Query("keyword") String keyword, @Query("page") int page);

    //搜素用户
    @GET("explore/search_host_by_keyword")
    Observable<List<SearchUserInfo>> searchUser(@Query("uid") int uid, @Query("keyword") String keyword, @Query("page") int page);

    //推荐房间
    @GET("home/rooms")
    Observable<LobahHomeLivesBean> livesList(@Query("uid") int uid, @Query("tabType") int tabType, @Query("contentType") int contentType, @Query("page") int page);

    //赚币广场换币页面
    @GET("op2/three-day-activity/getLocalizedCurrencyText")
    Observable<ResponseBody> getLocalizedCurrencyText();

    //查询显示赚币商店的接口
    @POST("op2/three-day-activity/index")
    Observable<GameTaskResponse> taskStatus(@Body Map<String, Object> info);

    //转盘抽奖
    @POST("op2/three-day-activity/spin")
    Observable<SpinResponse> spinRequest(@Body Map<String, Object> info);

    //赚币签到
    @POST("op2/three-day-activity/openApp")
    Observable<SpinOpenAppResp> getSpinData(@Body Map<String, Object> info);

    //turntable
    @POST("op2/three-day-activity/checkTask")
    Observable<SpinCheckTaskResp> checkSpinData(@Body Map<String, Object> info);

    //task feed tips
    @POST("op2/three-day-activity/checkTaskFeedTips")
    Observable<SpinTaskTipResp> checkTaskFeedTips(@Body Map<String, Object> info);

    //explore banner 地址
    @GET("list/banner-explore")
    Observable<List<BannerBean>> getExploreBanners(@Query("uid") int uid, @Query("userId") int userId);

    //banner 地址
    @GET("list/banner")
    Observable<List<BannerBean>> getBanners(@Query("uid") int uid, @Query("userId") int userId);

    //游戏邀请好友列表
    @POST("game/invite/friend-list")
    Observable<FriendsListResp> getInviteList(@Body Map<String, Object> map, @Query("userId") int uid, @Query("page") int page, @Query("name") String name);

    //房间邀请好友列表
    @POST("chatroom/invite/friend-list")
    Observable<FriendsListResp> getRoomInviteList(@Body Map<String, Object> map, @Query("userId") int uid, @Query("page") int page, @Query("name") String name);

    //直播间可送礼用户
    @POST("list/giftable-users")
    Observable<GiftAbleUserResp> getGiftAbleUser(@Body Map<String, Object> map);

    //上报邀请
    @POST("invite/report")
    Observable<ResponseBody> reportInvite(@Body Map<String, Object> map);

    //头像包列表
    @GET("profile/avatar/list")
    Observable<AvatarListResp> getAvatarList(@Query("userId") int uid, @Query("defaultParam") boolean defaultParam);

    /**
     * 更新用户额外信息
     */
    @POST("chatroom/extra-info/update")
    Observable<ResponseBody> updateExtraInfo(@Body ExtraInfoBody body);

    //editor choice list
    @POST("game/get-editor-choice-list")
    Observable<GameInfoBeanResp> getEditorChoice(@Body Map<String, Object> body);

    // explore live top host
    @Headers("version_2.0: true")
    @GET("op2/lobah/topHost")
    Observable<CommonFruitResponse<ExploreTopHostResp>> getTopHosts(@Query("uid") int uid, @Query("pageIndex") int pageIndex, @Query("size") int size);

    // explore live top player
    @Headers("version_2.0: true")
    @GET("op2/lobah/topPlayers")
    Observable<CommonFruitResponse<ExploreTopHostResp>> getTopPlayers(@Query("uid") int uid, @Query("appId") int appid, @Query("pageIndex") int pageIndex, @Query("size") int size);

    // explore live top game
    @Headers("version_2.0: true")
    @GET("op2/lobah/topGames")
    Observable<CommonFruitResponse<ExploreTopGameResp>> getTopGames(@Query("uid") int uid, @Query("userId") int userId, @Query("pageIndex") int pageIndex, @Query("size") int size);

    // room game ready
    @POST("op2/three-day-activity/roomGameReady")
    Observable<ResponseBody> reportGameReady(@Body Map<String, Object> info);

    // live history list
    @POST("game/records")
    Observable<HomeGameRecordResp> getHomeGames(@Body Map<String, Object> map);

    //enterPwd
    @POST("chatroom/verify-private-room-password")
    Observable<ResponseBody> verifyPwd(@Body Map<String, Object> map);

    //after enter room
    @POST("chatroom/after_enter")
    Observable<GetRoomMessageRsp> getRoomMessage(@Body Map<String, Object> map);

    //update room type
    @POST("chatroom/update-room-type")
    Observable<ResponseBody> setRoom(@Body Map<String, Object> map);

    //send room notis
    @POST("chatroom/send-room-notis")
    Observable<UserMessageNotifyMsg> getRecommendPlayers(@Body Map<String, Object> map);

    //get room password
    @POST("chatroom/get-private-room-password")
    Observable<GetRoomPwsResp> getRoomPwd(@Body Map<String, Object> map);

    //room feeds
    @POST("game/get-room-feeds")
    Observable<LiveFeedMsgResp> getRecommendRoomFeeds(@Body Map<String, Object> map);

    //friendship recommend
    @POST("friendship/recommend/page")
    Observable<FriendsListResp> recommendHomeFriendList(@Body Map<String, Object> map);


    //recommendFriendList
    @POST("friendship/recommend/list")
    Observable<FriendsListResp> recommendFriendList(@Body Map<String, Object> map);

    //big offer window shown once
    @GET("op2/energy/display-once-bigoffer-window")
    Observable<ResponseBody> onceBigOfferWindow(@Query("uid") int uid);

    //获取倒计时
    @GET("op2/energy/get-countdown-time")
    Observable<EnergyTimeResponse> energyGetTime(@Query("uid") int uid, @Query("lang") String lang);

    //不要在提醒按钮
    @GET("op2/energy/confirm-not-to-show-coins-to-energy-popup")
    Observable<ResponseBody> donNotShowCoinsPopup(@Query("uid") int uid);

    //energyCheck
    @GET("op2/energy/checkV2")
    Observable<GameCanPlayResponse> energyCheck(@Query("uid") int uid, @Query("lang") String lang);

    //watch ad
    @POST("op2/energy/watch-ad")
    Observable<GameCanPlayResponse> watchAd(@Body Map<String, Object> map);

    //report play
    @POST("op2/energy/report-play")
    Observable<GameCanPlayResponse> reportPlay(@Body Map<String, Object> map);

    //energy check mock
    @GET("op2/energy/mock")
    Observable<GameCanPlayResponse> energyCheckTest(@Query("uid") int uid,
                                                    @Query("lang") String lang);

    //topup window shown once
    @GET("op2/energy/display-once-topup-window")
    Observable<ResponseBody> onceTopupWindow(@Query("uid") int uid,
                                             @Query("lang") String lang);

    //countdown window shown once
    @GET("op2/energy/display-once-countdown-window")
    Observable<EnergyTimeResponse> onceCountDown(@Query("uid") int uid,
                                                 @Query("lang") String lang);

    //report topup
    @GET("op2/energy/report-topupV2")
    Observable<ResponseBody> reportTopUp(@Query("uid") int uid,
                                         @Query("winTitle") String winTitle);

    /**
     * 游戏分享接口
     */
    //add game-social/like
    @POST("game-social/like")
    Observable<GameSocialInfo> gameSocialLike(@Body Map<String, Object> map);

    //remove game-social/like
    @POST("game-social/unlike")
    Observable<GameSocialInfo> gameSocialOnLike(@Body Map<String, Object> map);

    //add game-social/favorite
    @POST("game-social/favorite")
    Observable<GameSocialInfo> gameSocialFavorite(@Body Map<String, Object> map);

    //remove game-social/favorite
    @POST("game-social/unfavorite")
    Observable<GameSocialInfo> gameSocialUnFavorite(@Body Map<String, Object> map);

    //get game-social/list
    @POST("game-social/list")
    Observable<GameLikeFavoriteBean> getLikeOrFavoriteList(@Body Map<String, Object> map);

    //report game-social/ video
    @POST("game-social/add-share-video")
    Observable<GameSocialInfo> gameSocialAddShareVideo(@Body Map<String, Object> map);

    //report game-social/ game
    @POST("game-social/add-share-game")
    Observable<GameSocialInfo> gameSocialAddShareGame(@Body Map<String, Object> map);

    //apply delete account
    @POST("login/app/logout_apply/v2")
    Observable<ResponseBody> deleteAccount(@Body Map<String, Object> map);

    //swipe game recommend list
    @POST("game/get-recommend-game-v3")
    Observable<SwipeGameListResp> getSwipeGameRecommend(@Body Map<String, Object> map);

    //game room user list
    @POST("chatroom/game_room/user_list")
    Observable<ViewerListResponse> gameRoomUserList(@Body Map<String, Object> map);
    //roomTransferList
    @POST("chatroom/available_transfer_users")
    Observable<fentario.mchatcore.net.retrofit.entities.lobah.RoomTransferListResp> getRoomTransferUsers(@Body Map<String, Object> map);
    //roomTransfer
    @POST("chatroom/transfer")
    Observable<fentario.mchatcore.net.retrofit.entities.lobah.RoomTransferResp> transferRoom(@Body Map<String, Object> map);
    //roomPartivipant
    @POST("chatroom/online_user_list")
    Observable<fentario.mchatcore.net.retrofit.entities.lobah.RoomPartivipantResp> getRoomWatchers(@Body Map<String, Object> map, @Query("page") int page);
    //onlineUserCount
    @POST("chatroom/online_user_count")
    Observable<fentario.mchatcore.net.retrofit.entities.lobah.RoomOnlineUserCountResp> getRoomOnlineUserCount(@Body Map<String, Object> map);

    //roomGiftCoinsCount
    @POST("chatroom/gift_coins_count")
    Observable<RoomGiftCoinsCountResp> getRoomGiftCoinsCount(@Body Map<String, Object> map);

    // friend live room data
    @POST("chatroom/join-friend-room")
    Observable<CheckSessionInfoResp> joinFriendRoomGame(@Body Map<String, Object> map);

    //游戏房间内麦位请求
    @POST("mic_room/status")
    Observable<LobahRoomMicSeatResp> getRoomMicStatus(@Body Map<String, Object> map);
}
