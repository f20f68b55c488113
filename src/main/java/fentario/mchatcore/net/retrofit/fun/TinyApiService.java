/*
 * Declares the app's server API as a Retrofit service. Each abstract method maps one endpoint to
 * an RxJava 3 Observable, and Retrofit generates the implementation, so no method here holds logic
 * or state. Data goes out from caller-built bodies, maps and primitive arguments, which the
 * annotations turn into a path, a query string, static headers and a serialized body. Replies come
 * back as typed beans, org.json values or a raw ResponseBody. The methods share nothing and impose
 * no call order; any sequencing between them belongs to the callers. Relative paths resolve
 * against the configured base URL, but the four paths that start with a slash resolve from the
 * host root.
 */
package fentario.mchatcore.net.retrofit.fun;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import fentario.mchatcore.net.retrofit.entities.AccountPhotoBean;
import fentario.mchatcore.net.retrofit.entities.AccountQRCodeBean;
import fentario.mchatcore.net.retrofit.entities.AdvResponseBean;
import fentario.mchatcore.net.retrofit.entities.BalanceBean;
import fentario.mchatcore.net.retrofit.entities.BannerBean;
import fentario.mchatcore.net.retrofit.entities.BgProfileSettingBean;
import fentario.mchatcore.net.retrofit.entities.BodyAddPhone;
import fentario.mchatcore.net.retrofit.entities.BodyBidToGuard;
import fentario.mchatcore.net.retrofit.entities.BodyBroadcastSessionCheck;
import fentario.mchatcore.net.retrofit.entities.BodyBroadcastSessionHeartbeat;
import fentario.mchatcore.net.retrofit.entities.BodyBroadcastSessionRemove;
import fentario.mchatcore.net.retrofit.entities.BodyBroadcastSessionUpdateInfo;
import fentario.mchatcore.net.retrofit.entities.BodyBulkFollow;
import fentario.mchatcore.net.retrofit.entities.BodyCashOutAccountDetail;
import fentario.mchatcore.net.retrofit.entities.BodyCashOutCovertToCash;
import fentario.mchatcore.net.retrofit.entities.BodyCashOutCovertToCoin;
import fentario.mchatcore.net.retrofit.entities.BodyChangePhone;
import fentario.mchatcore.net.retrofit.entities.BodyClaimTitle;
import fentario.mchatcore.net.retrofit.entities.BodyClearMessage;
import fentario.mchatcore.net.retrofit.entities.BodyCloseGuest;
import fentario.mchatcore.net.retrofit.entities.BodyCreateUpcoming;
import fentario.mchatcore.net.retrofit.entities.BodyDeleteMessage;
import fentario.mchatcore.net.retrofit.entities.BodyDeletePhotoBean;
import fentario.mchatcore.net.retrofit.entities.BodyDeleteReplay;
import fentario.mchatcore.net.retrofit.entities.BodyDeleteUpcoming;
import fentario.mchatcore.net.retrofit.entities.BodyEnterBroadcast;
import fentario.mchatcore.net.retrofit.entities.BodyEstimation;
import fentario.mchatcore.net.retrofit.entities.BodyExploreMoreBean;
import fentario.mchatcore.net.retrofit.entities.BodyFeedbackReport;
import fentario.mchatcore.net.retrofit.entities.BodyFollow;
import fentario.mchatcore.net.retrofit.entities.BodyGameMsgExtend;
import fentario.mchatcore.net.retrofit.entities.BodyGameRound;
import fentario.mchatcore.net.retrofit.entities.BodyGameRoundPrepare;
import fentario.mchatcore.net.retrofit.entities.BodyGetGameList;
import fentario.mchatcore.net.retrofit.entities.BodyGetRoomStatus;
import fentario.mchatcore.net.retrofit.entities.BodyGetTicket;
import fentario.mchatcore.net.retrofit.entities.BodyGetUsers;
import fentario.mchatcore.net.retrofit.entities.BodyGuestClose;
import fentario.mchatcore.net.retrofit.entities.BodyInboxClear;
import fentario.mchatcore.net.retrofit.entities.BodyInboxDelete;
import fentario.mchatcore.net.retrofit.entities.BodyInboxMarkread;
import fentario.mchatcore.net.retrofit.entities.BodyJoin;
import fentario.mchatcore.net.retrofit.entities.BodyJoinQueue;
import fentario.mchatcore.net.retrofit.entities.BodyLeaveBroadcast;
import fentario.mchatcore.net.retrofit.entities.BodyLeaveQueue;
import fentario.mchatcore.net.retrofit.entities.BodyMarkRead;
import fentario.mchatcore.net.retrofit.entities.BodyNotificationSetting;
import fentario.mchatcore.net.retrofit.entities.BodyOpenReplay;
import fentario.mchatcore.net.retrofit.entities.BodyPVLog;
import fentario.mchatcore.net.retrofit.entities.BodyPersonalSettings;
import fentario.mchatcore.net.retrofit.entities.BodyPrivilegeBuy;
import fentario.mchatcore.net.retrofit.entities.BodyPublishReplay;
import fentario.mchatcore.net.retrofit.entities.BodyQueryReplay;
import fentario.mchatcore.net.retrofit.entities.BodyReferralClaim;
import fentario.mchatcore.net.retrofit.entities.BodyReferralUploadBean;
import fentario.mchatcore.net.retrofit.entities.BodyReport;
import fentario.mchatcore.net.retrofit.entities.BodyReportCheck;
import fentario.mchatcore.net.retrofit.entities.BodyReportIssue;
import fentario.mchatcore.net.retrofit.entities.BodyRequestPhoto;
import fentario.mchatcore.net.retrofit.entities.BodySelectGuest;
import fentario.mchatcore.net.retrofit.entities.BodySelectSuid;
import fentario.mchatcore.net.retrofit.entities.BodySendBulletMessage;
import fentario.mchatcore.net.retrofit.entities.BodySendGameMsg;
import fentario.mchatcore.net.retrofit.entities.BodySendGuestHeartbeat;
import fentario.mchatcore.net.retrofit.entities.BodySendTextMessage;
import fentario.mchatcore.net.retrofit.entities.BodySessionQuery;
import fentario.mchatcore.net.retrofit.entities.BodySettingsBean;
import fentario.mchatcore.net.retrofit.entities.BodyShareBroadcast;
import fentario.mchatcore.net.retrofit.entities.BodySilence;
import fentario.mchatcore.net.retrofit.entities.BodySubscribeUpcomingBean;
import fentario.mchatcore.net.retrofit.entities.BodyTopUp;
import fentario.mchatcore.net.retrofit.entities.BodyUnFollow;
import fentario.mchatcore.net.retrofit.entities.BodyUnSilence;
import fentario.mchatcore.net.retrofit.entities.BodyUpcomingShare;
import fentario.mchatcore.net.retrofit.entities.BodyUpdateFirebaseToken;
import fentario.mchatcore.net.retrofit.entities.BodyUpdatePhotoBean;
import fentario.mchatcore.net.retrofit.entities.BodyUpdateUpcomingBean;
import fentario.mchatcore.net.retrofit.entities.BodyUserIDBean;
import fentario.mchatcore.net.retrofit.entities.BuyMessagePrivilegeBean;
import fentario.mchatcore.net.retrofit.entities.BuyProductProgressBeanResponse;
import fentario.mchatcore.net.retrofit.entities.CashAccountDetailBean;
import fentario.mchatcore.net.retrofit.entities.CharacterInterestBean;
import fentario.mchatcore.net.retrofit.entities.CheckBroadcastSessionBean;
import fentario.mchatcore.net.retrofit.entities.CheckCashOutPrerequisites;
import fentario.mchatcore.net.retrofit.entities.CheckGameRotResponse;
import fentario.mchatcore.net.retrofit.entities.CheckGoldenIdBean;
import fentario.mchatcore.net.retrofit.entities.CheckHomeTriggerBean;
import fentario.mchatcore.net.retrofit.entities.CheckLivingStatusBean;
import fentario.mchatcore.net.retrofit.entities.CheckRefCodeUploadBean;
import fentario.mchatcore.net.retrofit.entities.CheckSBCMResponse;
import fentario.mchatcore.net.retrofit.entities.CheckShoppingCoinsResponse;
import fentario.mchatcore.net.retrofit.entities.CheckSpinxAnous;
import fentario.mchatcore.net.retrofit.entities.CoinsHistoryBean;
import fentario.mchatcore.net.retrofit.entities.CommonFruitResponse;
import fentario.mchatcore.net.retrofit.entities.ConversionHistoryListBean;
import fentario.mchatcore.net.retrofit.entities.CovertRateBean;
import fentario.mchatcore.net.retrofit.entities.CovertToCashResultBean;
import fentario.mchatcore.net.retrofit.entities.CovertToCoinResultBean;
import fentario.mchatcore.net.retrofit.entities.CurrencyResponse;
import fentario.mchatcore.net.retrofit.entities.CurrentGuardiansBean;
import fentario.mchatcore.net.retrofit.entities.DailyLotteryEventBean;
import fentario.mchatcore.net.retrofit.entities.DiamondConvertStatusResponse;
import fentario.mchatcore.net.retrofit.entities.DoubleNudgeResponse;
import fentario.mchatcore.net.retrofit.entities.EmailVerifyResponse;
import fentario.mchatcore.net.retrofit.entities.EndBroadcastBean;
import fentario.mchatcore.net.retrofit.entities.EnterBroadcastBeen;
import fentario.mchatcore.net.retrofit.entities.EstimationBean;
import fentario.mchatcore.net.retrofit.entities.FamilyPkPopBean;
import fentario.mchatcore.net.retrofit.entities.FanListBean;
import fentario.mchatcore.net.retrofit.entities.FloatBannerBean;
import fentario.mchatcore.net.retrofit.entities.FollowingListBean;
import fentario.mchatcore.net.retrofit.entities.FoyYouHeadResponse;
import fentario.mchatcore.net.retrofit.entities.Friendship;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.GameListBean;
import fentario.mchatcore.net.retrofit.entities.GameListResponseBean;
import fentario.mchatcore.net.retrofit.entities.GameResponseBean;
import fentario.mchatcore.net.retrofit.entities.GenderModifyStatusResponse;
import fentario.mchatcore.net.retrofit.entities.GetBlockedUserBean;
import fentario.mchatcore.net.retrofit.entities.GetBlockedUserIdListBean;
import fentario.mchatcore.net.retrofit.entities.GetBroadcastSessionBean;
import fentario.mchatcore.net.retrofit.entities.GetExploreMoreBean;
import fentario.mchatcore.net.retrofit.entities.GetInboxMessageBean;
import fentario.mchatcore.net.retrofit.entities.GetInboxPreviewItemBean;
import fentario.mchatcore.net.retrofit.entities.GetOnlineViewerInfoListBean;
import fentario.mchatcore.net.retrofit.entities.GetOnlineViewerListBean;
import fentario.mchatcore.net.retrofit.entities.GetReplayListBean;
import fentario.mchatcore.net.retrofit.entities.GetSilencedUsersBean;
import fentario.mchatcore.net.retrofit.entities.GiftNamingListBean;
import fentario.mchatcore.net.retrofit.entities.GiftNamingSettingsBean;
import fentario.mchatcore.net.retrofit.entities.GuardianDetailBean;
import fentario.mchatcore.net.retrofit.entities.GuardianHistoryBean;
import fentario.mchatcore.net.retrofit.entities.GuestVideoQueueBean;
import fentario.mchatcore.net.retrofit.entities.HalfProfileBackgroundBean;
import fentario.mchatcore.net.retrofit.entities.HidActionResponse;
import fentario.mchatcore.net.retrofit.entities.HiddenTopFansBeans;
import fentario.mchatcore.net.retrofit.entities.HomePageCategoryResponse;
import fentario.mchatcore.net.retrofit.entities.HomePageLivesBeen;
import fentario.mchatcore.net.retrofit.entities.HomeTriggerResponse;
import fentario.mchatcore.net.retrofit.entities.InboxMessageListBean;
import fentario.mchatcore.net.retrofit.entities.IncognitoSettingBean;
import fentario.mchatcore.net.retrofit.entities.KolRateCoinsResponse;
import fentario.mchatcore.net.retrofit.entities.KolRateResponse;
import fentario.mchatcore.net.retrofit.entities.LandscapePopBean;
import fentario.mchatcore.net.retrofit.entities.LeaderboardBeen;
import fentario.mchatcore.net.retrofit.entities.LevelUpTaskResponseBean;
import fentario.mchatcore.net.retrofit.entities.LiveAdvPopResponse;
import fentario.mchatcore.net.retrofit.entities.LiveAdvPopShouldShowBean;
import fentario.mchatcore.net.retrofit.entities.LiveBean;
import fentario.mchatcore.net.retrofit.entities.LiveEndInfoBean;
import fentario.mchatcore.net.retrofit.entities.LiveShareInfoResponse;
import fentario.mchatcore.net.retrofit.entities.LiveShareQrInfo;
import fentario.mchatcore.net.retrofit.entities.LiveTabActivityBean;
import fentario.mchatcore.net.retrofit.entities.LiveTabGameList;
import fentario.mchatcore.net.retrofit.entities.LiveTabGameSession;
import fentario.mchatcore.net.retrofit.entities.LiveTabHotGame;
import fentario.mchatcore.net.retrofit.entities.LiveTabJoinGameBean;
import fentario.mchatcore.net.retrofit.entities.LiveTabJoinHostBean;
import fentario.mchatcore.net.retrofit.entities.LiveTabRecommendedHost;
import fentario.mchatcore.net.retrofit.entities.LiveTicketInfo;
import fentario.mchatcore.net.retrofit.entities.MaintainMaxDurationResp;
import fentario.mchatcore.net.retrofit.entities.MaintainStatus;
import fentario.mchatcore.net.retrofit.entities.ModeratorsResponseBean;
import fentario.mchatcore.net.retrofit.entities.MyPreferenceResponse;
import fentario.mchatcore.net.retrofit.entities.NewInboxMsgListWrapperBean;
import fentario.mchatcore.net.retrofit.entities.NewStoreListBean;
import fentario.mchatcore.net.retrofit.entities.NewTriggerResponse;
import fentario.mchatcore.net.retrofit.entities.NewUserBoardingResponseBean;
import fentario.mchatcore.net.retrofit.entities.NewUserRoomPopBean;
import fentario.mchatcore.net.retrofit.entities.NewUserVipTopupPackageInfo;
import fentario.mchatcore.net.retrofit.entities.NotificationSettingBean;
import fentario.mchatcore.net.retrofit.entities.NudgeReceiveSpinResponse;
import fentario.mchatcore.net.retrofit.entities.OfficialLiveStatus;
import fentario.mchatcore.net.retrofit.entities.OneClickPayBean;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.PaidStatusBean;
import fentario.mchatcore.net.retrofit.entities.PayStickerRequest;
import fentario.mchatcore.net.retrofit.entities.PersonalNotificationBean;
import fentario.mchatcore.net.retrofit.entities.PollCommonBean;
import fentario.mchatcore.net.retrofit.entities.PopUpBannerBean;
import fentario.mchatcore.net.retrofit.entities.PostCommomResponseBean;
import fentario.mchatcore.net.retrofit.entities.PreferenceGroupListResponse;
import fentario.mchatcore.net.retrofit.entities.PreferenceListResponse;
import fentario.mchatcore.net.retrofit.entities.PrivateRoomAccessBean;
import fentario.mchatcore.net.retrofit.entities.PrivateRoomPwdBean;
import fentario.mchatcore.net.retrofit.entities.ProductListResponseBean;
import fentario.mchatcore.net.retrofit.entities.PurchaseProgressResult;
import fentario.mchatcore.net.retrofit.entities.QRScanInfo;
import fentario.mchatcore.net.retrofit.entities.QrCodeNameCardSettingBean;
import fentario.mchatcore.net.retrofit.entities.QuickSendGiftResponseBean;
import fentario.mchatcore.net.retrofit.entities.ReceiveRedPacketResponse;
import fentario.mchatcore.net.retrofit.entities.RedeemResponse;
import fentario.mchatcore.net.retrofit.entities.ReferralCodeBean;
import fentario.mchatcore.net.retrofit.entities.ReferralHistoryBean;
import fentario.mchatcore.net.retrofit.entities.RegisterPayoneer;
import fentario.mchatcore.net.retrofit.entities.RelationListBean;
import fentario.mchatcore.net.retrofit.entities.ReplayBean;
import fentario.mchatcore.net.retrofit.entities.ReportCheckBean;
import fentario.mchatcore.net.retrofit.entities.RequestGetGameToken;
import fentario.mchatcore.net.retrofit.entities.RequestSaveInterestLabels;
import fentario.mchatcore.net.retrofit.entities.ResponseGetGameToken;
import fentario.mchatcore.net.retrofit.entities.RewardHistoryBean;
import fentario.mchatcore.net.retrofit.entities.SaveDollarResponse;
import fentario.mchatcore.net.retrofit.entities.SendGiftBean;
import fentario.mchatcore.net.retrofit.entities.SendTextMessageBean;
import fentario.mchatcore.net.retrofit.entities.SessionQueryBean;
import fentario.mchatcore.net.retrofit.entities.SettingsList;
import fentario.mchatcore.net.retrofit.entities.ShopVoucherLotteryEventBean;
import fentario.mchatcore.net.retrofit.entities.SlotProductResponse;
import fentario.mchatcore.net.retrofit.entities.SpecialUserIDListBean;
import fentario.mchatcore.net.retrofit.entities.StatusResponseInfo;
import fentario.mchatcore.net.retrofit.entities.StickerPackageBeanResponse;
import fentario.mchatcore.net.retrofit.entities.StickerResponse;
import fentario.mchatcore.net.retrofit.entities.TaskWebSiteBean;
import fentario.mchatcore.net.retrofit.entities.TitleClaimedSummaryBean;
import fentario.mchatcore.net.retrofit.entities.TopFanBean;
import fentario.mchatcore.net.retrofit.entities.TopUpBean;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.net.retrofit.entities.TopupRejectBean;
import fentario.mchatcore.net.retrofit.entities.TopupTaskResponseBean;
import fentario.mchatcore.net.retrofit.entities.UpcomingBean;
import fentario.mchatcore.net.retrofit.entities.UpcomingListBean;
import fentario.mchatcore.net.retrofit.entities.UploadFileBean;
import fentario.mchatcore.net.retrofit.entities.UploadPhotoBean;
import fentario.mchatcore.net.retrofit.entities.UploadProfilePhotoBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.UserIdentityBean;
import fentario.mchatcore.net.retrofit.entities.UserIncomeBean;
import fentario.mchatcore.net.retrofit.entities.UserTaskInfo;
import fentario.mchatcore.net.retrofit.entities.UserTitleSummaryBean;
import fentario.mchatcore.net.retrofit.entities.ValidRoomGuestBean;
import fentario.mchatcore.net.retrofit.entities.VerifyShareLinkCodeBean;
import fentario.mchatcore.net.retrofit.entities.WebpagePopupConfigBean;
import fentario.mchatcore.net.retrofit.entities.WebpagePopupRequestBody;
import fentario.mchatcore.net.retrofit.entities.ZegoTicketBean;
import fentario.mchatcore.net.retrofit.entities.addpeople.BodyUploadFriends;
import fentario.mchatcore.net.retrofit.entities.addpeople.RequestCloseSuggestPeopleBody;
import fentario.mchatcore.net.retrofit.entities.addpeople.RequestHomeRecommendUsersBody;
import fentario.mchatcore.net.retrofit.entities.addpeople.SuggestBean;
import fentario.mchatcore.net.retrofit.entities.audiolive.AudioLiveBody;
import fentario.mchatcore.net.retrofit.entities.audiolive.ExtraInfoBody;
import fentario.mchatcore.net.retrofit.entities.audiolive.MicRoomStausBean;
import fentario.mchatcore.net.retrofit.entities.chop.AssistConfirmResponse;
import fentario.mchatcore.net.retrofit.entities.chop.MyAssistProgressResponse;
import fentario.mchatcore.net.retrofit.entities.chop.ShareLinkResponse;
import fentario.mchatcore.net.retrofit.entities.explore.CountryBean;
import fentario.mchatcore.net.retrofit.entities.explore.HotRankingBean;
import fentario.mchatcore.net.retrofit.entities.explore.HotTagsBean;
import fentario.mchatcore.net.retrofit.entities.explore.ListWrapperBean;
import fentario.mchatcore.net.retrofit.entities.gift.BodySendPacksack;
import fentario.mchatcore.net.retrofit.entities.gift.PacksackList;
import fentario.mchatcore.net.retrofit.entities.gift.SendPacksackBean;
import fentario.mchatcore.net.retrofit.entities.interest.InterestCommonFriends;
import fentario.mchatcore.net.retrofit.entities.interest.InterestUserDataWrap;
import fentario.mchatcore.net.retrofit.entities.ladies.LadiesTopicResponseBean;
import fentario.mchatcore.net.retrofit.entities.ladies.TopicSettingResponseBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.AllFollowsBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.AllFriendsBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.ClearUnreadMsgBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.GetMessagesWrapper;
import fentario.mchatcore.net.retrofit.entities.privatemessage.HasStrangerMsgBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.HomePageRedDotBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMsgPreviewBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.SendMsgResultBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.StickerPackagesBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.UserNotificationBean;
import fentario.mchatcore.net.retrofit.entities.room.BodyRoomBroadcast;
import fentario.mchatcore.net.retrofit.entities.room.SlideLiveListBean;
import fentario.mchatcore.net.retrofit.entities.shop.BuyProductRequest;
import fentario.mchatcore.net.retrofit.entities.shop.BuyProductResponse;
import fentario.mchatcore.net.retrofit.entities.shop.ShopProducts;
import fentario.mchatcore.net.retrofit.entities.subscription.ClubInfo;
import fentario.mchatcore.net.retrofit.entities.subscription.ClubMembers;
import fentario.mchatcore.net.retrofit.entities.subscription.CreateClubResponse;
import fentario.mchatcore.net.retrofit.entities.subscription.DowngradeCheckBookedResponse;
import fentario.mchatcore.net.retrofit.entities.subscription.ExploreRecommendClubs;
import fentario.mchatcore.net.retrofit.entities.subscription.JoinResponse;
import fentario.mchatcore.net.retrofit.entities.subscription.MemberInfo;
import fentario.mchatcore.net.retrofit.entities.subscription.MyJoinedClubInfo;
import fentario.mchatcore.net.retrofit.entities.subscription.MyOwnClub;
import fentario.mchatcore.net.retrofit.entities.subscription.PremiumMember;
import fentario.mchatcore.net.retrofit.entities.subscription.RecommendClubs;
import fentario.mchatcore.net.retrofit.entities.subscription.RemainFreeFlyingMessageBean;
import fentario.mchatcore.net.retrofit.entities.subscription.SubscriptionStatus;
import fentario.mchatcore.net.retrofit.entities.subscription.TopClubInfo;
import fentario.mchatcore.net.websocket.chat.ReplayMsgResponseBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TinyApiService {

    /**
     * 直播页
     */
    @POST("broadcast/session/enter")
    Observable<EnterBroadcastBeen> enterBroadcast(@Body BodyEnterBroadcast bodyEnterBroadcast);

    /**
     * ResponseBody return types bypass the converter and hand back the raw stream. A subscriber
     * should consume or close it, even if it ignores the content, so the connection can return to
     * the pool.
     */
    @POST("broadcast/session/leave")
    Observable<ResponseBody> leaveBroadcast(@Body BodyLeaveBroadcast bodyLeaveBroadcast);

    /**
     * Uses the same path as getBroadcastNewSession but declares no query, so the server receives
     * no type parameter at all, not a default value.
     */
    @GET("broadcast/session")
    Observable<GetBroadcastSessionBean> getBroadcastSession();

    /**
     * type is a primitive int, so it is always sent; getBroadcastNewSession(2) requests
     * broadcast/session?type=2.
     */
    @GET("broadcast/session")
    Observable<GetBroadcastSessionBean> getBroadcastNewSession(@Query("type") int type);

    /**
     * Declares the same verb, path and query as getLadiesSession, so both methods produce
     * byte-identical requests, for example theme/get-theme-session?type=1, and both convert into
     * GetBroadcastSessionBean.
     */
    @GET("theme/get-theme-session")
    Observable<GetBroadcastSessionBean> getLadiesBroadcastNewSession(@Query("type") int type);

    @GET("theme/get-theme-session")
    Observable<GetBroadcastSessionBean> getLadiesSession(@Query("type") int type);

    /**
     * Takes the same body type as updateBroadcastSessionInfo, so one
     * BodyBroadcastSessionUpdateInfo instance can be sent to either route; the path alone decides
     * which session kind the server updates.
     */
    @POST("theme/update-theme-session")
    Observable<ResponseBody> updateLadiesBroadcastSessionInfo(@Body BodyBroadcastSessionUpdateInfo b);

    /**
     * Both arguments are primitives and always present. Retrofit appends query parameters in
     * declaration order, so uid 10 and type 1 give theme/get-topics?uid=10&type=1.
     */
    @GET("theme/get-topics")
    Observable<LadiesTopicResponseBean> getLadiesTopic(@Query("uid") int uid, @Query("type") int type);

    /**
     * hostId is always sent, but sessionId is a String query: passing null drops the sessionId
     * parameter entirely instead of sending an empty value.
     */
    @GET("theme/get-topic-setting")
    Observable<TopicSettingResponseBean> getTopicSetting(@Query("hostId") int hostId, @Query("sessionId") String sessionId);

    /**
     * The raw Map body is handed to the registered converter as is. Nothing in the signature
     * constrains keys or value types, so the caller alone decides which fields reach the server,
     * and a typo in a key compiles without complaint.
     */
    @POST("theme/update-topic-setting")
    Observable<ResponseBody> updateTopicSetting(@Body Map map);

    /**
     * Each call is a single independent request. The interface keeps no timer, so repeated
     * heartbeats need a separate schedule and their own disposal when the session ends.
     */
    @POST("broadcast/session/heartbeat")
    Observable<ResponseBody> sendBroadcastHeartbeat(@Body BodyBroadcastSessionHeartbeat b);

    /**
     * shareBroadcast and shareFriendBroadcast take the same BodyShareBroadcast, so only the chosen
     * path distinguishes the two share targets.
     */
    @POST("room/notification/share_broadcast")
    Observable<ResponseBody> shareBroadcast(@Body BodyShareBroadcast b);

    @POST("room/notification/share_friendbroadcast")
    Observable<ResponseBody> shareFriendBroadcast(@Body BodyShareBroadcast b);

    /**
     * removeModerator, setModerator and getModerators all post untyped maps. Only getModerators
     * converts its reply, into ModeratorsResponseBean; the other two return the unparsed body.
     */
    @POST("room/fire_moderator")
    Observable<ResponseBody> removeModerator(@Body Map jsonObject);

    @POST("room/appoint_moderator")
    Observable<ResponseBody> setModerator(@Body Map jsonObject);

    @POST("room/moderators")
    Observable<ModeratorsResponseBean> getModerators(@Body Map jsonObject);

    /**
     * The reply is converted into SendTextMessageBean. If the server's reply shape no longer
     * matches that bean, the failure surfaces as a conversion error in onError, not at the call
     * site.
     */
    @POST("room/message/text/send")
    Observable<SendTextMessageBean> sendTextMessage(@Body BodySendTextMessage bodySendTextMessage);

    /**
     * The backpack send has its own body and reply types from the gift package and shares neither
     * with sendTextMessage.
     */
    @POST("room/message/backpack/send")
    Observable<SendPacksackBean> sendPacksack(@Body BodySendPacksack bodySendPacksack);

    /**
     * The bullet reply is converted into SendGiftBean, not SendTextMessageBean, although the route
     * sits beside the text send.
     */
    @POST("room/message/bullet/send")
    Observable<SendGiftBean> sendBulletMessage(@Body BodySendBulletMessage body);

    /**
     * silence and unSilence take typed bodies, while the moderator variants below take raw maps
     * and use their own paths. Choosing the wrong method therefore sends the request to a
     * different endpoint, not just a different body.
     */
    @POST("room/silence")
    Observable<ResponseBody> silence(@Body BodySilence bodySilence);

    @POST("room/moderator_silence")
    Observable<ResponseBody> moderatorBolckUser(@Body Map jsonObject);

    @POST("room/unsilence")
    Observable<ResponseBody> unSilence(@Body BodyUnSilence body);

    @POST("room/moderator_unsilence")
    Observable<ResponseBody> moderatorUnbolckUser(@Body Map jsonObject);

    /**
     * Despite the get prefix this is a POST whose reply stays raw, so any effect data must be read
     * from the ResponseBody by the caller.
     */
    @POST("room/show-level-up-effect")
    Observable<ResponseBody> getLevelUpEffect(@Body Map jsonObject);

    /**
     * follow, bulkFollow and unfollow each use a dedicated body type and all return the raw reply.
     * Success is known only from a 2xx status, since failures arrive as an HttpException.
     */
    @POST("friendship/follow")
    Observable<ResponseBody> follow(@Body BodyFollow body);

    /**
     * Unlike the two nudge-click reports that follow, this call converts its reply into
     * QuickSendGiftResponseBean; all three post untyped maps.
     */
    @POST("broadcast/get-one-click-gift")
    Observable<QuickSendGiftResponseBean> getQuickSendGift(@Body Map jsonObject);

    @POST("broadcast/one-click-gift/record")
    Observable<ResponseBody> clickNudgeGift(@Body Map jsonObject);

    @POST("broadcast/follow-big-announcement")
    Observable<ResponseBody> clickNudgeFollow(@Body Map jsonObject);

    /**
     * One request carries the whole BodyBulkFollow, so a rejection fails the single Observable,
     * not per-user entries.
     */
    @POST("friendship/bulk_follow")
    Observable<ResponseBody> bulkFollow(@Body BodyBulkFollow b);

    @POST("friendship/unfollow")
    Observable<ResponseBody> unfollow(@Body BodyUnFollow body);

    /**
     * A POST with a raw reply despite the get prefix; the signature gives no typed view of the
     * result.
     */
    @POST("broadcast/free-background")
    Observable<ResponseBody> getFreeBackground(@Body Map jsonObject);

    @POST("room/broadcast")
    Observable<ResponseBody> roomBroadcast(@Body BodyRoomBroadcast body);

    /**
     * uid fills the {uid} path segment and page and user_id go to the query, so getBlockedUsers(5,
     * 2, 7) requests list/blocked_users/5?page=2&user_id=7.
     */
    @GET("list/blocked_users/{uid}")
    Observable<GetBlockedUserBean> getBlockedUsers(@Path("uid") int uid, @Query("page") int page, @Query("user_id") int userId);

    /**
     * uid and userId are independent arguments that may differ: one becomes the path segment, the
     * other the user_id query value.
     */
    @GET("list/blocked_user_id/{uid}")
    Observable<GetBlockedUserIdListBean> getBlockedUserIds(@Path("uid") int uid, @Query("user_id") int userId);

    /**
     * No paging parameter is declared, so the whole silenced list comes back in one reply.
     */
    @GET("list/silenced_users/{uid}")
    Observable<GetSilencedUsersBean> getSilencedUsersList(@Path("uid") int uid);

    /**
     * openReplay, publishReplay, unpublishReplay and deleteReplay all return the raw reply. Each
     * takes its own body type except that publish and unpublish share one.
     */
    @POST("replay/open")
    Observable<ResponseBody> openReplay(@Body BodyOpenReplay bodyOpenReplay);

    /**
     * publishReplay and unpublishReplay take the same BodyPublishReplay, so only the path decides
     * the direction of the change; the same instance can undo what it did.
     */
    @POST("replay/publish")
    Observable<ResponseBody> publishReplay(@Body BodyPublishReplay bodyPublishReplay);

    @POST("replay/unpublish")
    Observable<ResponseBody> unpublishReplay(@Body BodyPublishReplay bodyPublishReplay);

    @POST("replay/delete")
    Observable<ResponseBody> deleteReplay(@Body BodyDeleteReplay bodyDeleteReplay);

    /**
     * Paged by a primitive page argument, while getClubReplayList below takes no page and returns
     * the same GetReplayListBean type in one reply.
     */
    @GET("replay/user/{uid}/list")
    Observable<GetReplayListBean> getReplayList(@Path("uid") int uid, @Query("page") int page);

    /**
     * The converter is asked for List<ReplayBean> directly, so the reply is expected to be a
     * top-level array, not an object wrapping one.
     */
    @POST("replay/query")
    Observable<List<ReplayBean>> querytReplay(@Body BodyQueryReplay bodyQueryReplay);

    @GET("replay/club/{uid}/list")
    Observable<GetReplayListBean> getClubReplayList(@Path("uid") int uid);

    /**
     * The reply type lives in the websocket chat package, so replay messages fetched over HTTP
     * share their model with the live socket messages.
     */
    @POST("replay/message")
    Observable<ReplayMsgResponseBean> getReplayMsgs(@Body Map<String, Object> param);

    /**
     * No bean is declared, so the outcome of the password check is read from the raw body or, on a
     * non-2xx status, from the HttpException.
     */
    @POST("broadcast/verify-private-room-password")
    Observable<ResponseBody> verifyPrivatePwd(@Body Map jsonObject);

    /**
     * Both ids are sent as query values, so queryFriend(3, 8) requests
     * friendship/relationship/query?user_id=3&target_id=8.
     */
    @GET("friendship/relationship/query")
    Observable<Friendship> queryFriend(@Query("user_id") int user_id, @Query("target_id") int target_id);

    /**
     * The reply is the shared PostCommomResponseBean, not a room-specific type, so the room type
     * must be read from its generic fields.
     */
    @POST("broadcast/check-live-room-type")
    Observable<PostCommomResponseBean> checkPrivateRoom(@Body Map map);

    @POST("broadcast/get-private-room-password")
    Observable<PrivateRoomPwdBean> getPrivateRoomPwd(@Body Map map);

    /**
     * getMyPrivateRoomAccess and buyPrivateRoomAccess both convert into PrivateRoomAccessBean, so
     * a purchase reply can be handled by the same code as the status check.
     */
    @POST("trade/get-private-mode-status")
    Observable<PrivateRoomAccessBean> getMyPrivateRoomAccess(@Body Map map);

    @POST("trade/purchase-private-room-package")
    Observable<PrivateRoomAccessBean> buyPrivateRoomAccess(@Body Map map);

    @POST("broadcast/session/query")
    Observable<SessionQueryBean> sessionQuery(@Body BodySessionQuery bodySessionQuery);

    /**
     * Typed as Map<String, Object> instead of a raw Map, which gives keys compile-time String
     * checking but leaves values unchecked.
     */
    @POST("room/live_house/status")
    Observable<OfficialLiveStatus> getOfficialLiveHouseStatus(@Body Map<String, Object> jsonObject);

    /**
     * The three private-room invitation calls post untyped maps and return raw replies. Ordering
     * between invite, request and approve is not enforced by the interface.
     */
    @POST("broadcast/invite-to-private-room")
    Observable<ResponseBody> privateRoomInvite(@Body Map jsonObject);

    @POST("broadcast/approve-join-private-room")
    Observable<ResponseBody> approveJoinPrivateRoom(@Body Map jsonObject);

    @POST("broadcast/request-join-private-room")
    Observable<ResponseBody> requestJoinPrivateRoom(@Body Map jsonObject);

    /**
     * getProductDetail and getProductList both name the user query userId; the list pages by
     * pageNo and pageSize, both always sent because they are primitives.
     */
    @GET("broadcast/session/product/detail")
    Observable<SlotProductResponse> getProductDetail(@Query("userId") int uid, @Query("gameId") int gameId);

    @GET("broadcast/session/product/list")
    Observable<ProductListResponseBean> getProductList(@Query("userId") int uid, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("pk/notice")
    Observable<ResponseBody> pkNotice(@Body Map jsonObject);

    @POST("broadcast/tab/click-trigger-button")
    Observable<ResponseBody> clickHomeTriggerButtom(@Body Map jsonObject);

    /**
     * Shares BodyBroadcastSessionUpdateInfo with updateLadiesBroadcastSessionInfo but targets the
     * regular session route.
     */
    @POST("broadcast/session/info/update")
    Observable<ResponseBody> updateBroadcastSessionInfo(@Body BodyBroadcastSessionUpdateInfo b);

    /**
     * The method is named lockRoom but posts to update-room-type with an untyped map, so the map's
     * entries alone decide the new type.
     */
    @POST("broadcast/session/info/update-room-type")
    Observable<ResponseBody> lockRoom(@Body Map jsonObject);

    /**
     * A POST used to read data: the session is identified through the map body, and the reply is
     * converted into LiveEndInfoBean.
     */
    @POST("broadcast/session/info/get")
    Observable<LiveEndInfoBean> getLiveEndInfo(@Body Map<String, Object> param);

    @POST("broadcast/session/extra-info/update")
    Observable<ResponseBody> updateExtraInfo(@Body ExtraInfoBody b);

    /**
     * removeBroadcastSession and maintainBroadcastSession both convert into EndBroadcastBean, so
     * the same handling works for either way of ending a session.
     */
    @POST("broadcast/session/remove")
    Observable<EndBroadcastBean> removeBroadcastSession(@Body BodyBroadcastSessionRemove bodyBroadcastSessionRemove);

    @POST("broadcast/session/maintain")
    Observable<EndBroadcastBean> maintainBroadcastSession(@Body Map param);

    /**
     * getmaintainMax and getmaintainstatus are separate POSTs with their own reply types. Neither
     * depends on the other having been called first.
     */
    @POST("broadcast/session/max-allowed-maintaining-time")
    Observable<MaintainMaxDurationResp> getmaintainMax(@Body Map jsonObject);

    @POST("broadcast/session/check-live-session-status")
    Observable<MaintainStatus> getmaintainstatus(@Body Map jsonObject);

    @POST("broadcast/zego/disconnect_stream")
    Observable<ResponseBody> disconnectAudioStream(@Body Map jsonObject);

    /**
     * Takes a dedicated check body and converts into CheckBroadcastSessionBean; the method itself
     * does not modify the session.
     */
    @POST("broadcast/session/live/check")
    Observable<CheckBroadcastSessionBean> checkBroadcastSession(@Body BodyBroadcastSessionCheck bodyBroadcastSessionCheck);

    /**
     * checkAdvPopAccess and getLivePopList are independent POSTs. Nothing here requires the access
     * check to run before the list fetch.
     */
    @POST("broadcast/session/verify-adv-popup")
    Observable<LiveAdvPopShouldShowBean> checkAdvPopAccess(@Body Map jsonObject);

    @POST("broadcast/session/adv-popup-info")
    Observable<LiveAdvPopResponse> getLivePopList(@Body Map jsonObject);

    /**
     * The review submission converts into KolRateResponse; the coin packages offered for a review
     * come from getRateCoinsList.
     */
    @POST("broadcast/submit-session-end-review")
    Observable<KolRateResponse> rate(@Body Map jsonObject);

    @GET("list/get-review-coin-packages")
    Observable<KolRateCoinsResponse> getRateCoinsList(@Query("uid") int uid);

    /**
     * The user id travels as the userId query and is always present because it is a primitive.
     */
    @GET("broadcast/ticket/info")
    Observable<LiveTicketInfo> getLiveTicketInfo(@Query("userId") int userId);


    // guest video
    @GET("guest_video/queue")
    Observable<GuestVideoQueueBean> getGuestVideoQueue(@Query("host_id") int hostID, @Query("session_id") String sessionID);

    /**
     * Guest-video paths split host actions (host/close, host/select) from guest actions
     * (guest/heartbeat, guest/ticket, guest/close). closeGuest and guestClose therefore reach
     * different endpoints with different body types.
     */
    @POST("guest_video/host/close")
    Observable<ResponseBody> closeGuest(@Body BodyCloseGuest bodyCloseGuest);

    /**
     * sendGuestHeartbeat and getRoomStatus both convert into ValidRoomGuestBean, so a heartbeat
     * reply and a status poll can feed the same handling code.
     */
    @POST("guest_video/guest/heartbeat")
    Observable<ValidRoomGuestBean> sendGuestHeartbeat(@Body BodySendGuestHeartbeat bodySendGuestHeartbeat);

    @POST("guest_video/room_status")
    Observable<ValidRoomGuestBean> getRoomStatus(@Body BodyGetRoomStatus bodyGetRoomStatus);

    @POST("guest_video/host/select")
    Observable<ResponseBody> selectGuest(@Body BodySelectGuest bodySelectGuest);

    /**
     * The ticket reply has its own bean type, separate from the queue beans used by the other
     * guest-video calls.
     */
    @POST("guest_video/guest/ticket")
    Observable<ZegoTicketBean> getTicket(@Body BodyGetTicket body);

    /**
     * Joining converts into GuestVideoQueueBean, the same type getGuestVideoQueue returns, so the
     * join reply can replace a previously fetched queue.
     */
    @POST("guest_video/join_queue")
    Observable<GuestVideoQueueBean> joinGuestVideoQueue(@Body BodyJoinQueue body);

    @POST("guest_video/leave_queue")
    Observable<ResponseBody> leaveGuestVideoQueue(@Body BodyLeaveQueue body);

    @POST("guest_video/guest/close")
    Observable<ResponseBody> guestClose(@Body BodyGuestClose body);

    // Audio live

    @POST("mic_room/connect")
    Observable<ResponseBody> connect(@Body AudioLiveBody b);

    /**
     * Every mic_room call takes the same AudioLiveBody type, so one instance can drive connect,
     * disconnect, heartbeat, lock and mute. Only getMicRoomStatus converts its reply; the rest
     * return raw bodies.
     */
    @POST("mic_room/disconnect")
    Observable<ResponseBody> disconnect(@Body AudioLiveBody b);

    @POST("mic_room/heartbeat")
    Observable<ResponseBody> heartbeat(@Body AudioLiveBody b);

    /**
     * The only mic_room call with a typed reply, MicRoomStausBean.
     */
    @POST("mic_room/status")
    Observable<MicRoomStausBean> getMicRoomStatus(@Body AudioLiveBody b);

    @POST("mic_room/lock")
    Observable<ResponseBody> lock(@Body AudioLiveBody b);

    @POST("mic_room/unlock")
    Observable<ResponseBody> unlock(@Body AudioLiveBody b);

    @POST("mic_room/mute")
    Observable<ResponseBody> muteAudio(@Body AudioLiveBody b);

    @POST("mic_room/unmute")
    Observable<ResponseBody> unMuteAudio(@Body AudioLiveBody b);


    /**
     * 遇见
     */

    @GET("broadcast/session/live/list-by-category")
    Observable<HomePageLivesBeen> getBroadcastListByCategory(@Query("category_name") String categoryName, @Query("category_type") int categoryType, @Query("page") int page);

    /**
     * Boolean query values are written as the text true or false, so getLiveTabHomeCategories(3,
     * 1, true) builds list/session/subTab?uid=3&tabId=1&isShort=true.
     */
    @GET("list/session/subTab")
    Observable<HomePageCategoryResponse> getLiveTabHomeCategories(@Query("uid") int uid, @Query("tabId") int tabId, @Query("isShort")boolean isShort);

    /**
     * Pairs with getLiveTabHomeCategories: the sub-tab id and the same isShort flag are always
     * sent alongside the page.
     */
    @GET("broadcast/session/live/list-by-sub-tab")
    Observable<HomePageLivesBeen> getBroadcastListBySubTab(@Query("subTabId") int subTabId, @Query("page") int page, @Query("isShort")boolean isShort);

    /**
     * A POST whose typed body carries the paging or filter state; the reply converts into
     * GetExploreMoreBean.
     */
    @POST("explore/show-more-lives")
    Observable<GetExploreMoreBean> getExploreMore(@Body BodyExploreMoreBean b);

    /**
     * Retrofit percent-encodes the keyword, so spaces and reserved characters arrive intact. A
     * null keyword omits the parameter, while page is always sent.
     */
    @GET("explore/search_host_by_keyword")
    Observable<List<UserBean>> searchHostByKeyword(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * The generic ListWrapperBean<CountryBean> relies on the converter keeping the type argument
     * from the method signature, which Retrofit passes on.
     */
    @GET("list/session/country")
    Observable<ListWrapperBean<CountryBean>> getBroadcastCountryList();

    /**
     * The version query is a primitive int and is always sent.
     */
    @GET("list/pic_coopen")
    Observable<AdvResponseBean> getAdvList(@Query("version") int version);

    /**
     * 活动页
     */

    @POST("pk/changeState")
    Observable<ResponseBody> changePKState(@Body Map<String, Object> jsonObject);

    @GET("op/anniversary3/pk-for-discover")
    @Headers({"version_2.0: true"})
    Observable<Object> getFamilyPk();

    /**
     * Carries the same static version header as the other op endpoints; Retrofit sends it verbatim
     * and gives it no meaning of its own.
     */
    @GET("op/anniversary3/send-family-popup")
    @Headers({"version_2.0: true"})
    Observable<FamilyPkPopBean> getFamilyPopup(@Query("uid") int uid);

    /**
     * inviteFamilyMember, joinFamily and joinOtherFamily all post untyped maps with the same
     * static header and return raw replies.
     */
    @Headers({"version_2.0: true"})
    @POST("op/anniversary3/invite-follower")
    Observable<ResponseBody> inviteFamilyMember(@Body Map map);

    @Headers({"version_2.0: true"})
    @POST("op/anniversary3/family-apply")
    Observable<ResponseBody> joinFamily(@Body Map map);

    @Headers({"version_2.0: true"})
    @POST("op/anniversary3/join-other-families")
    Observable<ResponseBody> joinOtherFamily(@Body Map map);

    /**
     * 排名页
     */

    @GET("rank/received/coins")
    Observable<List<LeaderboardBeen>> rankReceiveGifts(@Query("period") int period);

    /**
     * rankReceiveGifts and rankSendGifts take the same primitive period, always sent, and both
     * convert straight into a list of LeaderboardBeen.
     */
    @GET("rank/sent/coins")
    Observable<List<LeaderboardBeen>> rankSendGifts(@Query("period") int period);

    /**
     * No parameters, so every call requests the same path, and the reply is a bare list.
     */
    @GET("rank/fans_count")
    Observable<List<LeaderboardBeen>> rankFans();

    /**
     * uid appears twice with different roles: the path segment names the ranked user and the uid
     * query carries myId. getTopFanList(4, 9) requests rank/topfan/4?uid=9.
     */
    @GET("rank/topfan/{uid}")
    Observable<List<TopFanBean>> getTopFanList(@Path("uid") int uid, @Query("uid") int myId);

    /**
     * The session string fills a path segment. Retrofit percent-encodes it, including any slash,
     * so it stays one segment, and a value of "." or ".." is rejected.
     */
    @GET("rank/topfan/paged/session/{session_id}")
    Observable<List<TopFanBean>> getPagedTopFansBySession(@Path("session_id") String session, @Query("page") int page);

    /**
     * The unpaged variant of getPagedTopFansBySession, returning the same TopFanBean list type in
     * one reply.
     */
    @GET("rank/topfan/session/{session_id}")
    Observable<List<TopFanBean>> getTopFansBySession(@Path("session_id") String session);

    /**
     * hidTopFan and recoverTopFan both convert into HidActionResponse, so hide and recover results
     * can be handled by the same code.
     */
    @POST("rank/topfan/hide")
    Observable<HidActionResponse> hidTopFan(@Body Map jsonObject);

    @POST("rank/topfan/recover")
    Observable<HidActionResponse> recoverTopFan(@Body Map jsonObject);

    /**
     * A POST that reads the hidden list, identified only by the untyped map body.
     */
    @POST("rank/hiddenfans")
    Observable<HiddenTopFansBeans> getHiddenTopFan(@Body Map jsonObject);

    /**
     * 互动大厅页
     */

    // --------- parallel chat -----------

    @GET("friendship/following/{uid}")
    Observable<FollowingListBean> getFollowingList(@Path("uid") int uid, @Query("uid") int requester_id, @Query("page") int page);


    /**
     * Same uid-twice pattern as getFollowingList: getFansList(4, 9, 1) requests
     * friendship/follower/4?uid=9&page=1.
     */
    @GET("friendship/follower/{uid}")
    Observable<FanListBean> getFansList(@Path("uid") int uid, @Query("uid") int requester_id, @Query("page") int page);

    /**
     * getFollowingIds and getFriendsIds take no arguments, so the user is implied by the request
     * context, and each replies with a bare integer list.
     */
    @GET("friendship/following/ids")
    Observable<List<Integer>> getFollowingIds();

    @GET("friendship/friend/ids")
    Observable<List<Integer>> getFriendsIds();

    /**
     * The version query is always sent; the reply type comes from the private-message package, not
     * the friendship beans.
     */
    @GET("friendship/following_all/{uid}")
    Observable<AllFollowsBean> getAllFollows(@Path("uid") int uid, @Query("version") int version);


    /**
     * Returns RelationListBean, not FanListBean or FollowingListBean, though it uses the same
     * path-plus-query pattern.
     */
    @GET("friendship/friend/{uid}")
    Observable<RelationListBean> getFriendsList(@Path("uid") int uid, @Query("uid") int requester_id, @Query("page") int page);

    @Deprecated
    @GET("private-message/v37/get-friends")
    Observable<AllFriendsBean> getAllFriends(@Query("version") int version);

    /**
     * getMessage and sendMessage both post Map<String, Object> bodies to the v37 private-message
     * routes; the keys are set by the caller.
     */
    @POST("private-message/v37/get-messages")
    Observable<GetMessagesWrapper> getMessage(@Body Map<String, Object> param);

    /**
     * start and ifFriend are int queries and always sent, so getMessagePreview(0, 1) requests
     * private-message/v37/get-message-preview?start=0&ifFriend=1.
     */
    @GET("private-message/v37/get-message-preview")
    Observable<PrivateMsgPreviewBean> getMessagePreview(@Query("start") int start, @Query("ifFriend") int ifFriend);

    @POST("private-message/v37/send")
    Observable<SendMsgResultBean> sendMessage(@Body Map<String, Object> param);

    /**
     * A GET keyed only by start; it converts into the wrapper type used for friend notifications.
     */
    @GET("private-message/v37/get-friends-notification")
    Observable<NewInboxMsgListWrapperBean> getNewInboxMessage(@Query("start") int start);

    // ------ parallel chat --------------

    @GET("list/session/{sid}/online_viewers")
    Observable<GetOnlineViewerListBean> getViewerList(@Path("sid") String sid, @Query("page") int page);

    /**
     * sid fills the path and session_id is a separate query, so a caller can pass two different
     * session strings. A null sessionId omits its query parameter, but a null sid cannot fill the
     * path.
     */
    @GET("list/session/{sid}/online_viewer_info")
    Observable<GetOnlineViewerInfoListBean> getViewerInfoList(@Path("sid") String sid, @Query("session_id") String sessionId, @Query("host_id") int hostId, @Query("page") int page);

    /**
     * 我的页
     */

    @GET("profile/show")
    Observable<OwnerProfileBeen> ownerProfile();

    /**
     * A POST with an untyped map that returns the refreshed OwnerProfileBeen, the same type
     * ownerProfile returns.
     */
    @POST("profile/update")
    Observable<OwnerProfileBeen> profileUpdate(@Body Map map);

    /**
     * getDailyLotteryConfig and getDailyLotteryResult post untyped maps. The result converts into
     * the nested DailyLotteryEventBean.DrawResult, not the outer bean.
     */
    @POST("lottery/daily-lottery-config")
    Observable<DailyLotteryEventBean> getDailyLotteryConfig(@Body Map jsonObject);

    @POST("lottery/daily-lottery-sign")
    Observable<DailyLotteryEventBean.DrawResult> getDailyLotteryResult(@Body Map jsonObject);

    /**
     * claimShopVoucher returns the raw reply, while getShopVoucherLotteryConfig reads the voucher
     * config by userId.
     */
    @POST("shop/receive-voucher")
    Observable<ResponseBody> claimShopVoucher(@Body Map jsonObject);

    @GET("shop/show-voucher")
    Observable<ShopVoucherLotteryEventBean> getShopVoucherLotteryConfig(@Query("userId") int userId);

    /**
     * The four account-photo calls each have their own body type. Only getAllPhoto converts its
     * reply, into AccountPhotoBean.
     */
    @POST("account-photo/get-all")
    Observable<AccountPhotoBean> getAllPhoto(@Body BodyUserIDBean bodyUserIDBean);

    @POST("account-photo/add")
    Observable<ResponseBody> addProfilePhoto(@Body UploadProfilePhotoBean uploadProfilePhotoBean);

    @POST("account-photo/delete")
    Observable<ResponseBody> deleteProfilePhoto(@Body BodyDeletePhotoBean bodyDeletePhotoBean);

    @POST("account-photo/update")
    Observable<ResponseBody> updateProfilePhoto(@Body BodyUpdatePhotoBean bodyUpdatePhotoBean);

    /**
     * addPhone takes BodyAddPhone, while updatePhone and deletePhone share BodyChangePhone, so the
     * path alone separates update from delete.
     */
    @POST("phone/add")
    Observable<ResponseBody> addPhone(@Body BodyAddPhone b);

    @POST("phone/update")
    Observable<ResponseBody> updatePhone(@Body BodyChangePhone b);

    @POST("phone/delete")
    Observable<ResponseBody> deletePhone(@Body BodyChangePhone b);

    /**
     * A GET with no parameters whose reply stays raw, so the content is read directly from the
     * ResponseBody.
     */
    @GET("phone/learn_more")
    Observable<ResponseBody> learnMore();

    @POST("phone/report")
    Observable<ResponseBody> reportIssue(@Body BodyReportIssue b);

    /**
     * getReferralCode, getReferralHistory and claimReferralCode form the referral group; only the
     * history is paged.
     */
    @GET("referral/code")
    Observable<ReferralCodeBean> getReferralCode();

    @GET("referral/history")
    Observable<ReferralHistoryBean> getReferralHistory(@Query("page") int page);

    @POST("referral/claim")
    Observable<ResponseBody> claimReferralCode(@Body BodyReferralClaim b);

    /**
     * Queries by userId and converts into UserIdentityBean.
     */
    @GET("setting/get-user-type")
    Observable<UserIdentityBean> getUserIdentity(@Query("userId") int userId);

    /**
     * 首页
     */
    @GET("broadcast/session/live/new-page")
    Observable<FoyYouHeadResponse> getForYouHeaders(@Query("uid") int uid, @Query("tabType") int type);

    /**
     * Nine primitive or String queries are appended in declaration order. Every int and boolean is
     * always sent, while a null keyWord omits the search parameter.
     */
    @GET("broadcast/session/live/game-card")
    Observable<LiveTabGameSession> getLiveTabGameCards(@Query("uid") int uid, @Query("tabCard") boolean tab,
                                                       @Query("isVending") boolean isVending,
                                                       @Query("categorizeId") int categorizeId,
                                                       @Query("pageNo") int pagestart,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("search") String keyWord,
                                                       @Query("localised") boolean isLocalised,
                                                       @Query("played") boolean played
                                                       );

    /**
     * Reuses LiveTabGameSession as the reply type although the path is a shop product list, so
     * both calls can feed the same list handling.
     */
    @GET("shop/product/list")
    Observable<LiveTabGameSession> getRecommendedList(@Query("uid") int uid, @Query("pageNo") int pagestart,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("categorizeId") int categorizeId,
                                                      @Query("localised") boolean localised
    );

    /**
     * The userId query and tabType are both primitives and always sent.
     */
    @GET("broadcast/session/live/hot-game-list")
    Observable<LiveTabHotGame> getLiveTabHotGames(@Query("userId") int uid,@Query("tabType") int type);

    @GET("broadcast/session/live/recommended-host")
    Observable<LiveTabRecommendedHost> getLiveTabRecommendedHosts(@Query("uid") int uid);

    /**
     * preferenceType is always sent; the reply converts into LiveTabJoinHostBean.
     */
    @GET("broadcast/session/live/enter-recommended-host")
    Observable<LiveTabJoinHostBean> joinLiveTabHost(@Query("uid") int uid, @Query("preferenceType") int preferenceType);

    @GET("broadcast/session/live/shopping")
    Observable<LiveTabActivityBean> getLiveTabShoppingActivities(@Query("uid") int uid);

    /**
     * No arguments and a static version header, so every call requests the same resource.
     */
    @GET("op2/jumpto/games")
    @Headers({"version_2.0: true"})
    Observable<LiveTabGameList> getLiveTabRecommendedGames();

    /**
     * Returns LiveTabActivityBean, the same type as getLiveTabShoppingActivities, so both activity
     * lists can share handling.
     */
    @GET("broadcast/session/live/for-you")
    Observable<LiveTabActivityBean> getLiveTabForYouActivities(@Query("uid") int uid);

    /**
     * The reply is converted into a bare List<String>.
     */
    @GET("list/taglist")
    Observable<List<String>> getTagList();

    /**
     * getHotTagsList wraps its tags in the generic ListWrapperBean, unlike getTagList's bare
     * string list.
     */
    @GET("broadcast/session/tag/list")
    Observable<ListWrapperBean<HotTagsBean>> getHotTagsList();

    @GET("op/discover/index")
    @Headers({"version_2.0: true"})
    Observable<HotRankingBean> getHotRanking();

    /**
     * getActivityBanner, getFloatBanner, recommendUsers and getRecommendNextLives take no
     * arguments and each convert into a bare list.
     */
    @GET("list/banner-discover")
    Observable<List<BannerBean>> getActivityBanner();

    @GET("list/float_banner")
    Observable<List<FloatBannerBean>> getFloatBanner();

    @GET("list/recommend/region/host")
    Observable<List<UserBean>> recommendUsers();

    @GET("list/recommend/next_live_sessions")
    Observable<List<LiveBean>> getRecommendNextLives();

    /**
     * All four arguments are sent as queries; a null sessionId omits its parameter while the int
     * values are always present.
     */
    @GET("broadcast/session/live/recommended-host-list-by-sliding")
    Observable<SlideLiveListBean> getPreferencePreOrNextLive(@Query("userId") int userId, @Query("sessionId") String sessionId, @Query("type") int type, @Query("preferenceType") int preferenceType);

    @GET("preference/get-preference-group")
    Observable<PreferenceGroupListResponse> getPreferenceGroupList(@Query("uid") int uid);

    /**
     * getPreferenceList, getMyPreferenceList and updatePreference all post untyped maps; only the
     * first two convert their replies.
     */
    @POST("preference/get-preferences-by-type")
    Observable<PreferenceListResponse> getPreferenceList(@Body Map map);

    @POST("preference/get-preference-by-uid")
    Observable<MyPreferenceResponse> getMyPreferenceList(@Body Map map);

    @POST("preference/update-user-preferences")
    Observable<ResponseBody> updatePreference(@Body Map map);


    /**
     * 个人 Profile
     */

    @GET("op2/spinx/checkFingerDisplay")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<CommonFruitResponse<CheckSpinxAnous>> checkFingerDisplay(@Query("uid") int userId);

    /**
     * Carries two static headers. Retrofit sends them as plain request headers and gives neither
     * any meaning of its own. The reply is the generic CommonFruitResponse wrapping
     * CheckSpinxAnous, the same wrapper checkFingerDisplay uses.
     */
    @GET("op2/spinx/checkBigSpeakerDisplay")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<CommonFruitResponse<CheckSpinxAnous>> checkSpinxAnous(@Query("uid") int userId, @Query("sessionId") String sessionId);

    /**
     * The wrapper's type argument changes to CheckGameRotResponse; Retrofit passes the full
     * parameterized type to the converter.
     */
    @GET("op2/gameRedDot/show")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<CommonFruitResponse<CheckGameRotResponse>> checkGameRedDot(@Query("userId") int userId);

    @GET("op/viral/check_state")
    @Headers({"version_2.0: true"})
    Observable<CheckRefCodeUploadBean> checkHasUpload(@Query("userId") int userId);

    /**
     * The reply converts into BodyReferralUploadBean, a Body-prefixed type used here as a
     * response.
     */
    @POST("op/viral/claim_code")
    @Headers({"version_2.0: true"})
    Observable<BodyReferralUploadBean> uploadRefCode(@Body Map jsonObject);

    @GET("email/getVerify")
    Observable<EmailVerifyResponse> getEmailVerify(@Query("userId") int userId);

    /**
     * The uid query is filled from a parameter named userId.
     */
    @GET("diamond/check-convert-coins-prerequisites")
    Observable<DiamondConvertStatusResponse> getDiamondsConvertStatus(@Query("uid") int userId);

    /**
     * topUp posts a typed body and converts into TopUpBean.
     */
    @POST("trade/topup/android")
    Observable<TopUpBean> topUp(@Body BodyTopUp b);

    @POST("trade/topup/reject")
    Observable<TopupRejectBean> rejectTopupItem(@Body Map b);

    /**
     * getStoreItems and getStoreItemsGame share the map body and the NewStoreListBean reply, so
     * only the path selects the item set.
     */
    @POST("trade/topup/item")
    Observable<NewStoreListBean> getStoreItems(@Body Map<String, Object> map);

    @POST("trade/topup/item_game")
    Observable<NewStoreListBean> getStoreItemsGame(@Body Map<String, Object> map);

    /**
     * The path get-ocp-config converts into OneClickPayBean.Availability, while check-ocp below
     * converts into OneClickPayBean.Config. Each nested type is tied to the other route's name.
     */
    @POST("trade/topup/get-ocp-config")
    Observable<OneClickPayBean.Availability> checkOneClickPayAvailability(@Body Map map);

    @POST("trade/topup/check-ocp")
    Observable<OneClickPayBean.Config> getOneClickPayConfig(@Body Map map);

    @GET("trade/topup/banner")
    Observable<TopupBanner> getTopupBanner(@Query("uid") int uid);

    @GET("setting/get-sbcm")
    Observable<CheckSBCMResponse> checkSBCM(@Query("userId") int userId);

    /**
     * uid and platform are always sent, for example trade/topup/first_time_check?uid=7&platform=1
     * for uid 7 and platform 1.
     */
    @GET("trade/topup/first_time_check")
    Observable<PaidStatusBean> getPaidStatus(@Query("uid") int uid, @Query("platform") int platform);

    /**
     * appVersion is a String query, so null omits app_version from the request.
     */
    @GET("diamond/check-cash-out-prerequisites")
    Observable<CheckCashOutPrerequisites> getCashOutInfo(@Query("app_version") String appVersion);

    /**
     * The agreement content stays in the raw body.
     */
    @GET("diamond/cash-out/signature")
    Observable<ResponseBody> getUserAgreement();

    /**
     * estimation, convertToCoin and convertToCash each take a dedicated body and return their own
     * result bean.
     */
    @POST("diamond/cash-out/estimation")
    Observable<EstimationBean> estimation(@Body BodyEstimation b);

    @POST("diamond/convert-coins/conversion")
    Observable<CovertToCoinResultBean> convertToCoin(@Body BodyCashOutCovertToCoin b);

    @POST("diamond/cash-out/conversion")
    Observable<CovertToCashResultBean> convertToCash(@Body BodyCashOutCovertToCash b);

    @GET("diamond/cash-out/account/detail")
    Observable<CashAccountDetailBean> getCashOutAccountDetail();

    /**
     * The account details and agreement are updated in one POST.
     */
    @POST("diamond/cash-out/bank-account-and-agreement/update")
    Observable<ResponseBody> updateCashOutAccountDetail(@Body BodyCashOutAccountDetail b);

    /**
     * The reply is converted into a bare list of CovertRateBean.
     */
    @GET("diamond/convert-coins/conversion-rate")
    Observable<List<CovertRateBean>> getCovertRateBeanList();

    /**
     * getCoinsHistory and getConversionHistory are each paged by a primitive page query.
     */
    @GET("trade/get_coin_history")
    Observable<CoinsHistoryBean> getCoinsHistory(@Query("page") int page);

    @GET("trade/get_diamond_history")
    Observable<ConversionHistoryListBean> getConversionHistory(@Query("page") int page);

    /**
     * 设置页
     */

    @GET("setting/get")
    Observable<SettingsList> getSettings(@Query("uid") int uid);

    /**
     * Converts into SettingsList, the same type getSettings returns, so the update reply can
     * replace the cached settings.
     */
    @POST("setting/update")
    Observable<SettingsList> updateSettings(@Body BodySettingsBean b);

    /**
     * getBgProfileSettings reads by userId, and updateBgProfileSettings posts an untyped map with
     * a raw reply.
     */
    @GET("setting/profile-background")
    Observable<BgProfileSettingBean> getBgProfileSettings(@Query("userId") int userId);

    @POST("setting/profile-background/update")
    Observable<ResponseBody> updateBgProfileSettings(@Body Map map);

    /**
     * Both document calls return raw bodies, so the caller reads the document content directly
     * from the stream.
     */
    @GET("document/terms_of_services")
    Observable<ResponseBody> getTermsOfServices();

    @GET("document/community_guideline")
    Observable<ResponseBody> getGuideline();

    /**
     * getTaskWebsite and getTaskInfo both take a primitive uid query.
     */
    @GET("task/page_detail")
    Observable<TaskWebSiteBean> getTaskWebsite(@Query("uid") int uid);

    @GET("task/check_state")
    Observable<UserTaskInfo> getTaskInfo(@Query("uid") int uid);

    /**
     * profile/select_suid and reward/select_suid (badgeSelectUid) take the same BodySelectSuid but
     * use different paths.
     */
    @POST("profile/select_suid")
    Observable<ResponseBody> selectUid(@Body BodySelectSuid b);

    /**
     * getBadgeSuidList and getSuidList both convert into SpecialUserIDListBean from different
     * paths.
     */
    @GET("reward/badge/list-suids")
    Observable<SpecialUserIDListBean> getBadgeSuidList();

    /**
     * A null suid omits the query parameter; the result stays in the raw body or the
     * HttpException.
     */
    @GET("reward/badge/check-suid")
    Observable<ResponseBody> checkSUid(@Query("suid") String suid);

    @GET("list/suid")
    Observable<SpecialUserIDListBean> getSuidList();

    /**
     * last_msg_id is a long, so ids beyond the int range pass through intact; inboxMessageList(5,
     * 120L) requests inbox/5?last_msg_id=120.
     */
    @GET("inbox/{uid}")
    Observable<InboxMessageListBean> inboxMessageList(@Path("uid") int uid, @Query("last_msg_id") long last_msg_id);

    /**
     * inboxMarkRead, inboxDelete and inboxClear each use their own body type and return raw
     * replies.
     */
    @POST("inbox/mark_read")
    Observable<ResponseBody> inboxMarkRead(@Body BodyInboxMarkread b);

    @POST("inbox/delete")
    Observable<ResponseBody> inboxDelete(@Body BodyInboxDelete b);

    @POST("inbox/clear")
    Observable<ResponseBody> inboxClear(@Body BodyInboxClear b);

    /**
     * A GET with no parameters, converting into HomePageRedDotBean.
     */
    @GET("typed-inbox/v37/inbox/reddot")
    Observable<HomePageRedDotBean> checkShowRedDot();

    @GET("private-message//v37/get-preview-stranger-reddot")
    Observable<HasStrangerMsgBean> getHasStrangerMsg();

    /**
     * Issued as a GET with no parameters, so every call sends the identical request; the reply is
     * a ClearUnreadMsgBean.
     */
    @GET("typed-inbox/v37/inbox/clear_all")
    Observable<ClearUnreadMsgBean> clearAllUnreadMsg();

    /**
     * uid fills the path and msg_type and last_msg_id are always-present queries;
     * getInboxMessage(5, 2, 0L) requests typed-inbox/5?msg_type=2&last_msg_id=0.
     */
    @GET("typed-inbox/{uid}")
    Observable<GetInboxMessageBean> getInboxMessage(@Path("uid") int uid, @Query("msg_type") int msg_type, @Query("last_msg_id") long last_msg_id);

    @GET("typed-inbox/preview")
    Observable<GetInboxPreviewItemBean> getInboxPreview(@Query("user_id") int userId);

    /**
     * makrReadMessage, deleteMessage and clearMessage are the typed-inbox counterparts of the
     * inbox calls above and each take their own body type.
     */
    @POST("typed-inbox/mark_read")
    Observable<ResponseBody> makrReadMessage(@Body BodyMarkRead b);

    @POST("typed-inbox/delete")
    Observable<ResponseBody> deleteMessage(@Body BodyDeleteMessage b);

    @POST("typed-inbox/clear")
    Observable<ResponseBody> clearMessage(@Body BodyClearMessage b);

    /**
     * uid is a path segment here, not a query value.
     */
    @GET("notification/setting/{uid}")
    Observable<NotificationSettingBean> getNotificationSetting(@Path("uid") int uid);

    /**
     * The same path as getNotificationSetting, sent as a POST with the setting body, so read and
     * write differ only by verb.
     */
    @POST("notification/setting/{uid}")
    Observable<ResponseBody> saveNotificationSetting(@Path("uid") int uid, @Body BodyNotificationSetting b);

    /**
     * getGenderModifyedStatus and getNameModifyedStatus both convert into
     * GenderModifyStatusResponse, one per editable field.
     */
    @GET("profile/get/gender/edit")
    Observable<GenderModifyStatusResponse> getGenderModifyedStatus(@Query("userId")int userId);

    @GET("profile/get/name/edit")
    Observable<GenderModifyStatusResponse> getNameModifyedStatus(@Query("userId")int userId);

    /**
     * The reply is a bare list of UpcomingBean.
     */
    @GET("upcoming/listTop3")
    Observable<List<UpcomingBean>> getTop3Upcomming();

    /**
     * fromCache is an int, not a boolean, so it is sent as a number.
     */
    @GET("upcoming/list")
    Observable<UpcomingListBean> upcomingList(@Query("page") int page, @Query("fromCache") int fromCache);

    /**
     * Create, update and delete take three distinct body types; all return raw replies.
     */
    @POST("upcoming/create")
    Observable<ResponseBody> upcomingCreate(@Body BodyCreateUpcoming b);

    @POST("upcoming/update")
    Observable<ResponseBody> upcomingUpdate(@Body BodyUpdateUpcomingBean b);

    @POST("upcoming/delete")
    Observable<ResponseBody> upcomingDelete(@Body BodyDeleteUpcoming b);

    /**
     * upcomingShare and upcomingFriendShare share BodyUpcomingShare, as do subscribe and
     * unsubscribe with BodySubscribeUpcomingBean. The path alone picks the action.
     */
    @POST("upcoming/notification/share_upcoming")
    Observable<ResponseBody> upcomingShare(@Body BodyUpcomingShare b);

    @POST("upcoming/notification/share_friend_upcoming")
    Observable<ResponseBody> upcomingFriendShare(@Body BodyUpcomingShare b);

    @POST("upcoming/subscribe")
    Observable<ResponseBody> upcomingSubscribe(@Body BodySubscribeUpcomingBean b);

    @POST("upcoming/unsubscribe")
    Observable<ResponseBody> upcomingUnSubscribe(@Body BodySubscribeUpcomingBean b);

    @POST("reward/select_suid")
    Observable<ResponseBody> badgeSelectUid(@Body BodySelectSuid b);

    /**
     * report returns the raw reply, while reportCheck converts into ReportCheckBean.
     */
    @POST("profile/report")
    Observable<ResponseBody> report(@Body BodyReport bodyReport);

    @POST("profile/report/check")
    Observable<ReportCheckBean> reportCheck(@Body BodyReportCheck bodyReport);

    /**
     * getUserBeanss and getUsers post the same body to the same path. The first asks the converter
     * for List<UserBean>, the second for an org.json JSONArray, so only the converter's handling
     * of each type differs.
     */
    @POST("profile/bulk_query")
    Observable<List<UserBean>> getUserBeanss(@Body BodyGetUsers getUsers);

    @POST("profile/bulk_query")
    Observable<JSONArray> getUsers(@Body BodyGetUsers getUsers);

    /**
     * The category list posts an untyped map, while the next two calls pair a user_id query with a
     * typed BodyGetGameList.
     */
    @POST("game-platform/get-game-app-list-by-category")
    Observable<GameListBean> getGameListByCategory(@Body Map map);

    /**
     * A POST can carry query values: getGameListFromPlatform(3, b) sends to
     * game-platform/get-game-app-list?user_id=3 with b in the body.
     */
    @POST("game-platform/get-game-app-list")
    Observable<GameListBean> getGameListFromPlatform(@Query("user_id") int uid, @Body BodyGetGameList bodyGetGameList);

    @POST("game-platform/get-lucky-game-list")
    Observable<GameListBean> getLuckyGameListFromPlatform(@Query("user_id") int uid, @Body BodyGetGameList bodyGetGameList);

    /**
     * Both body and reply are org.json JSONObject, so serializing and parsing rely on a converter
     * that handles org.json types. The cmd integer is always appended as a query.
     */
    @POST("game-platform/game-sdk")
    Observable<JSONObject> callGamePlatformAPI(@Query("cmd") int cmd, @Body JSONObject jsonObject);

    /**
     * getGameToken, createLiveGame and createLiveGameNew share the request and response types, so
     * only the path separates them.
     */
    @POST("game-platform/get-token")
    Observable<ResponseGetGameToken> getGameToken(@Body RequestGetGameToken bodyGetGameToken);

    @POST("game-platform/create-live-game")
    Observable<ResponseGetGameToken> createLiveGame(@Body RequestGetGameToken bodyGetGameToken);

    @POST("game-platform/create-live-game-room")
    Observable<ResponseGetGameToken> createLiveGameNew(@Body RequestGetGameToken bodyGetGameToken);

    /**
     * checkSwitchGame, closeGame and checkCloseGame post untyped maps and return raw replies.
     */
    @POST("game-platform/create-check")
    Observable<ResponseBody> checkSwitchGame(@Body Map map);

    @POST("game-platform/close-game")
    Observable<ResponseBody> closeGame(@Body Map map);

    @POST("game-platform/check-close")
    Observable<ResponseBody> checkCloseGame(@Body Map map);

    /**
     * uid and gameId are always sent.
     */
    @GET("game-platform/purchase-progress")
    Observable<PurchaseProgressResult> getPurchaseProgress(@Query("uid") int uid, @Query("gameId") int gameId);

    /**
     * getGameInfo has three overloads, chosen by Java from argument types. getGameInfo(1, 9)
     * requests get-package-info without a version, getGameInfo(1, 9, 2) adds version=2, and
     * getGameInfo(1, "pkg") goes to get-game-by-package-name.
     */
    @GET("game-platform/get-package-info")
    Observable<GameInfosBean> getGameInfo(@Query("uid") int uid, @Query("app_id") int appId);

    @GET("game-platform/get-package-info")
    Observable<GameInfosBean> getGameInfo(@Query("uid") int uid, @Query("app_id") int appId, @Query("version") int version);

    @GET("game-platform/get-game-by-package-name")
    Observable<GameInfosBean> getGameInfo(@Query("uid") int uid, @Query("package_name") String packageName);

    /**
     * Posts an untyped map and converts into GameListResponseBean, not GameListBean like the other
     * list calls.
     */
    @POST("game-platform/get-all-games-by-appid")
    Observable<GameListResponseBean> getGameInfos(@Body Map map);

    @GET("game-platform/get-lobby-games")
    Observable<GameListBean> getRecommendGameList();
    /**
     * 足迹页
     */

    @POST("account-qr-code/get-qr-code")
    Observable<AccountQRCodeBean> getAccountQRCode(@Body Map map);

    /**
     * The activity QR reply converts into LiveShareQrInfo, separate from the account QR bean
     * above.
     */
    @POST("qr-code/get-activity-qr-code")
    Observable<LiveShareQrInfo> getActivityQRCode(@Body Map map);


    /**
     * other
     */
    @GET("wallet/income_history")
    Observable<UserIncomeBean> incomeHistory();

    /**
     * walletBalance and rewardHistory take no arguments, so the user is implied by the request
     * context.
     */
    @GET("wallet/balance")
    Observable<BalanceBean> walletBalance();

    @GET("reward/history")
    Observable<RewardHistoryBean> rewardHistory();

    /**
     * The backpack list converts into PacksackList, the gift type also used by sendPacksack.
     */
    @GET("list/getBackpacksByUser")
    Observable<PacksackList> getPacksack();

    /**
     * uid fills the path and limitRequest is sent as a true or false query value.
     */
    @GET("profile/{uid}")
    Observable<UserBean> userProfile(@Path("uid") int uid, @Query("limitRequest") boolean limitReq);

    @POST("notification/update_token")
    Observable<ResponseBody> updateFirebaseToken(@Body BodyUpdateFirebaseToken b);

    /**
     * The leading slash replaces the base URL's path instead of appending to it, so any path
     * prefix in the base URL is dropped. Two static headers are attached as plain request headers.
     */
    @GET("/event/launch-app")
    @Headers({"web_api: true", "no_sig: true"})
    Observable<ResponseBody> eventLaunch();

    /**
     * A typed feedback body with a raw reply.
     */
    @POST("feedback/report")
    Observable<ResponseBody> feedbackReport(@Body BodyFeedbackReport b);

    /**
     * The game round calls mostly return org.json JSONObject. gameRoundStatus converts into
     * GameResponseBean, and gameBroadcastMessage returns a raw body.
     */
    @POST("game/round/join")
    Observable<JSONObject> gameRoundJoin(@Body BodyJoin b);

    /**
     * gameRoundStart, gameRoundEnd, gameRoundStatus and gameBroadcastMessage all take
     * BodyGameRound, so one instance can be reused across those stages.
     */
    @POST("game/round/start")
    Observable<JSONObject> gameRoundStart(@Body BodyGameRound b);

    @POST("game/round/prepare")
    Observable<JSONObject> gameRoundPrepare(@Body BodyGameRoundPrepare b);

    @POST("game/round/end")
    Observable<JSONObject> gameRoundEnd(@Body BodyGameRound b);

    @POST("game/round/status")
    Observable<GameResponseBean> gameRoundStatus(@Body BodyGameRound b);

    @POST("game/game_msg/broadcast")
    Observable<ResponseBody> gameBroadcastMessage(@Body BodyGameRound b);

    /**
     * sendGameMsg and gameExtendMessage take different body types but both reply as JSONObject.
     */
    @POST("game/game_msg/send")
    Observable<JSONObject> sendGameMsg(@Body BodySendGameMsg b);

    @POST("game/game_msg/extend")
    Observable<JSONObject> gameExtendMessage(@Body BodyGameMsgExtend b);

    /**
     * Another root-absolute path. Its static headers differ from eventLaunch's, so only the header
     * names separate how the two event calls are tagged.
     */
    @Headers({"event_api: true", "no_sig: true"})
    @POST("/event/uploadPVLog")
    Observable<ResponseBody> uploadPVLog(@Body BodyPVLog b);

    /**
     * Combines a root-absolute path, a userId query and a typed body; the reply converts into
     * UploadPhotoBean.
     */
    @Headers({"web_api: true", "sig_url: true"})
    @POST("/photo/upload")
    Observable<UploadPhotoBean> upload(@Query("userId") int userId, @Body BodyRequestPhoto b);

    @Headers({"web_api: true", "no_sig: true"})
    @Multipart
    @POST("/file/upload")
    Observable<UploadFileBean> uploadFile(@Part("saveFolder") RequestBody folder, @Part MultipartBody.Part photo);

    /**
     * A relative multipart path with two queries; a null user_agent omits that query, while uid is
     * always sent.
     */
    @Multipart
    @POST("file/upload/client-log")
    Observable<ResponseBody> uploadLog(@Query("uid") int uid, @Query("user_agent") String user_agent, @Part MultipartBody.Part file);

    //-----Google Play Store Subscription API-------
    @GET("subscription/status")
    Observable<SubscriptionStatus> querySubscritpionStauts(@Query("platform") int platformAndroid);

    /**
     * uploadPurchaseToken and reportSubscriptionDowngrade post Map<String, Object> bodies and
     * return raw replies.
     */
    @POST("subscription/verify/android")
    Observable<ResponseBody> uploadPurchaseToken(@Body Map<String, Object> param);

    @POST("subscription/record_tier_change")
    Observable<ResponseBody> reportSubscriptionDowngrade(@Body Map<String, Object> param);

    /**
     * updateIncognitoSettings posts an untyped map, and getIncognitoSettings reads the result back
     * by userId.
     */
    @POST("setting/incognito/update")
    Observable<ResponseBody> updateIncognitoSettings(@Body Map map);

    @GET("setting/incognito")
    Observable<IncognitoSettingBean> getIncognitoSettings(@Query("userId") int userId);

    @POST("setting/notification/personal/update")
    Observable<ResponseBody> updatePersonalNotificationSettings(@Body BodyPersonalSettings b);

    /**
     * Paged by page only, with no user argument.
     */
    @GET("setting/notification/personal/get")
    Observable<PersonalNotificationBean> getPersonalNotificationSettings(@Query("page") int page);

    @GET("setting/notification/personal/check-enable")
    Observable<UserNotificationBean> checkUserNotificationStatus(@Query("targetId") int targetId);

    /**
     * A null keyword omits the parameter, while uid and page are always sent.
     */
    @GET("setting/notification/personal/get-by-keyword")
    Observable<PersonalNotificationBean> searchPersonalNotificationSettings(@Query("uid")int uid, @Query("keyword") String keyword, @Query("page") int page);

    /**
     * userId and version are both always-present int queries.
     */
    @GET("interest/get-user")
    Observable<InterestUserDataWrap> getUserInterestLabels(@Query("userId") int uid, @Query("version") int version);

    @GET("interest/get-character")
    Observable<CharacterInterestBean> getInterestCharacter(@Query("userId")int uid);

    /**
     * Both ids are sent, so getUserCommonInfo(3, 8) requests
     * interest/get-common?userId=3&hostId=8.
     */
    @GET("interest/get-common")
    Observable<InterestCommonFriends> getUserCommonInfo(@Query("userId")int userId, @Query("hostId")int hostId);

    @POST("interest/save-user")
    Observable<ResponseBody> saveUserInterestLabels(@Body RequestSaveInterestLabels requestSaveInterestLabels);

    @GET("setting/gift-naming/list")
    Observable<GiftNamingListBean> getGiftNamingList(@Query("userId") int userId);

    @GET("setting/gift-naming")
    Observable<GiftNamingSettingsBean> getGiftNamingSettings(@Query("userId") int userId);

    /**
     * Enabling returns a raw reply, while editing a name converts into GiftNamingListBean, the
     * same type getGiftNamingList returns.
     */
    @POST("setting/gift-naming/enable")
    Observable<ResponseBody> updateGiftNamingSettings(@Body Map map);

    @POST("setting/gift-naming/edit")
    Observable<GiftNamingListBean> updateGiftName(@Body Map map);

    /**
     * The sticker payment posts a typed request and returns a raw reply.
     */
    @POST("sticker/pay_sticker_package")
    Observable<ResponseBody> paySticker(@Body PayStickerRequest payStickerRequest);

    /**
     * The club endpoints mostly post Map<String, Object> bodies; operateClub converts into
     * JoinResponse and createClub into CreateClubResponse.
     */
    @POST("premium/edit-club")
    Observable<ResponseBody> editClub(@Body Map<String, Object> param);

    @POST("premium/operate-club")
    Observable<JoinResponse> operateClub(@Body Map<String, Object> param);

    @GET("premium/get-premium-info")
    Observable<PremiumMember> getPremiumInfo(@Query("user_id") int userId);

    @POST("premium/create-club")
    Observable<CreateClubResponse> createClub(@Body Map<String, Object> param);

    /**
     * Both ids are String queries here, unlike the int club_id in getClubMembers, so a null value
     * omits its parameter.
     */
    @GET("premium/get-club-info")
    Observable<MyOwnClub> getClubInfo(@Query("club_id") String clubId, @Query("owner_id") String ownerId);

    /**
     * club_id and page are always sent.
     */
    @GET("premium/get-club-members")
    Observable<ClubMembers> getClubMembers(@Query("club_id") int clubId, @Query("page") int page);

    @GET("premium/get-club-info-of-user")
    Observable<MyJoinedClubInfo> getClubInfoOfUser(@Query("user_id") int userId);

    @GET("premium/get-discover-top-clubs")
    Observable<TopClubInfo> getDiscoverClubs();

    /**
     * No arguments, so each call sends the same request.
     */
    @GET("premium/get-club-quit-booking")
    Observable<DowngradeCheckBookedResponse> checkQuitBooking();

    @POST("premium/book-club-quit")
    Observable<ResponseBody> bookQuitClubs(@Body Map<String, Object> param);

    @GET("premium/get-recommend-clubs")
    Observable<RecommendClubs> getRecommendClubOfUser(@Query("user_id") int userId);

    /**
     * getRecommendClubs and getRecommendClubsByCategory both use the generic ListWrapperBean with
     * different element types.
     */
    @GET("premium/recommend-club-list")
    Observable<ListWrapperBean<ExploreRecommendClubs>> getRecommendClubs();

    @GET("premium/category-club-list")
    Observable<ListWrapperBean<ClubInfo>> getRecommendClubsByCategory(@Query("category") String category);

    /**
     * getTopClubs and getDiscoverClubs both convert into TopClubInfo from different paths.
     */
    @GET("premium/get-top-clubs")
    Observable<TopClubInfo> getTopClubs();

    /**
     * Converts into the nested MemberInfo.ClubMember type.
     */
    @GET("premium/get-club-member-level")
    Observable<MemberInfo.ClubMember> getClubMemberInfo(@Query("club_id") int clubId, @Query("user_id") int userId);

    /**
     * host_id and uid are both always sent.
     */
    @GET("premium/get/free-gift-bullet-times")
    Observable<RemainFreeFlyingMessageBean> getRemainFreeMsg(@Query("host_id") int hostId, @Query("uid") int uid);

    /**
     * userId and version are always-present queries.
     */
    @GET("sticker/get_default_free_sticker_packages")
    Observable<StickerPackagesBean> getAllStickerPackages(@Query("userId") int userId, @Query("version") int version);

    @GET("virtual-sticker/get-all")
    Observable<StickerResponse> getStickers();

    /**
     * The package id travels as the id query beside userId.
     */
    @GET("sticker/get_sticker_package")
    Observable<StickerPackageBeanResponse> getStickerPackageById(@Query("userId") int userId, @Query("id") int id);

    /**
     * Typed as Object, so callers receive the converter's untyped representation and must inspect
     * it.
     */
    @GET("shop/shop-list-items")
    Observable<Object> getWhatsNew(@Query("listId") int listId);

    /**
     * getHomeTriggerButtonNew, getHomeTriggerButtom and checkHomeTriggerButton take the same
     * userId and isNewUser ints. isNewUser is an int flag, so it is sent as a number, for example
     * isNewUser=1.
     */
    @GET("broadcast/trigger-button/v2")
    Observable<HomeTriggerResponse> getHomeTriggerButtonNew(@Query("userId") int userId, @Query("isNewUser") int isNewUser);

    @GET("broadcast/tab/trigger-button")
    Observable<HomeTriggerResponse> getHomeTriggerButtom(@Query("userId") int userId, @Query("isNewUser") int isNewUser);

    @GET("broadcast/check-trigger-button")
    Observable<CheckHomeTriggerBean> checkHomeTriggerButton(@Query("userId") int userId, @Query("isNewUser") int isNewUser);

    /**
     * A POST with two static headers whose reply is CommonFruitResponse wrapping
     * DoubleNudgeResponse.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/nudge/V2/index")
    Observable<CommonFruitResponse<DoubleNudgeResponse>> getNewTrigger2(@Body Map map);

    /**
     * A GET with no parameters under the same headers; the wrapper holds NudgeReceiveSpinResponse.
     */
    @GET("op2/nudge/V2/receive")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<CommonFruitResponse<NudgeReceiveSpinResponse>> clickNewTrigger2();

    /**
     * userId and pushId are both always sent; the reply stays raw.
     */
    @GET("op2/nudge/V2/clickNudge4")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<ResponseBody> clickNewTrigger4(@Query("userId") int userId, @Query("pushId") int pushId);

    /**
     * getNewTrigger and clickNewNudge post untyped maps under the same headers; only getNewTrigger
     * converts its reply.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/new-user/nudge/countdown")
    Observable<CommonFruitResponse<NewTriggerResponse>> getNewTrigger(@Body Map map);

    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/new-user/nudge/delete")
    Observable<ResponseBody> clickNewNudge(@Body Map map);

    /**
     * A POST despite the get prefix; it converts into LevelUpTaskResponseBean.
     */
    @Headers({"version_2.0: true"})
    @POST("op/upgrade_popup/reward")
    Observable<LevelUpTaskResponseBean> getLevelUpTask(@Body Map map);

    /**
     * uid and hostId are always sent alongside the static version header.
     */
    @GET("op/in-room-win-detection/check")
    @Headers({"version_2.0: true"})
    Observable<TopupTaskResponseBean> getSimlpeTopupTask(@Query("uid") int uid, @Query("hostId") int hostId);

    /**
     * A raw OkHttp RequestBody bypasses the converter and is sent exactly as built, so the caller
     * sets its content and media type.
     */
    @POST("task/no_anchor_room/popup")
    Observable<LandscapePopBean> checkLandscapePop(@Body RequestBody body);

    /**
     * The uid query is always sent.
     */
    @GET("room/new-user-pop-up")
    Observable<NewUserRoomPopBean> getNewUserPopup(@Query("uid") int uid);


    /**
     * The path placeholder is named uid but is filled from the hostId parameter;
     * checkUserLiveStatus(12) requests broadcast/session/live/user/12.
     */
    @GET("broadcast/session/live/user/{uid}")
    Observable<CheckLivingStatusBean> checkUserLiveStatus(@Path("uid") int hostId);

    /**
     * A POST with an untyped map that converts into LiveShareInfoResponse.
     */
    @POST("broadcast/session/shareInfo")
    Observable<LiveShareInfoResponse> getShareInfo(@Body Map body);

    /**
     * Typed as Map<String, Integer>, so every value in the body must be an Integer.
     */
    @POST("payoneer/register")
    Observable<RegisterPayoneer> registerPayoneer(@Body Map<String, Integer> body);

    @GET("share/reward/check_golden_id")
    Observable<CheckGoldenIdBean> checkGoldenId(@Query("userId")int userId);

    /**
     * The uid query is filled from a parameter named userId.
     */
    @GET("new-user/get-info")
    Observable<NewUserBoardingResponseBean> getNewUser7DaysInfo(@Query("uid")int userId);

    /**
     * getNewUserTask converts into NewUserVipTopupPackageInfo, while reportNewUserTask returns a
     * raw reply.
     */
    @POST("new-user/task/get")
    Observable<NewUserVipTopupPackageInfo> getNewUserTask(@Body Map<String, Object> map);

    @POST("new-user/action")
    Observable<ResponseBody> reportNewUserTask(@Body Map<String, Object> map);

    /**
     * deeplinkid is always sent, while a null deeplink drops its query parameter.
     */
    @GET("poll/pop_ups")
    Observable<List<PopUpBannerBean>> pollPopups(@Query("deeplinkid") int deeplinkid, @Query("deeplink") String deeplink);

    @GET("poll/common")
    Observable<PollCommonBean> pollCommon();

    /**
     * getPopupsReward converts into StatusResponseInfo, while getLivePopupsReward is typed as
     * Object and returns the converter's untyped representation.
     */
    @POST("poll/claim_pop_ups_reward")
    Observable<StatusResponseInfo> getPopupsReward(@Body Map<String, Object> map);

    @POST("reward-popup/claim")
    Observable<Object> getLivePopupsReward(@Body Map<String, Object> map);

    /**
     * A POST with a typed request body that converts into WebpagePopupConfigBean.
     */
    @POST("poll/homepage/popup")
    Observable<WebpagePopupConfigBean> getWebpagePopupConfig(@Body WebpagePopupRequestBody b);

    /**
     * Converts into the nested PollCommonBean.UnclaimedRewardsBean, not a top-level bean.
     */
    @POST("reward/claim")
    Observable<PollCommonBean.UnclaimedRewardsBean> claimTitle(@Body BodyClaimTitle b);

    /**
     * The target_id query is filled from a parameter named userId.
     */
    @GET("reward/summary")
    Observable<UserTitleSummaryBean> userTitleSummary(@Query("target_id") int userId);

    @GET("reward/summary/claimed/all")
    Observable<TitleClaimedSummaryBean> titleClaimedSummary();

    /**
     * A typed privilege purchase body whose reply converts into BuyMessagePrivilegeBean.
     */
    @POST("room/message/privilege/buy")
    Observable<BuyMessagePrivilegeBean> messagePrivilegeBuy(@Body BodyPrivilegeBuy b);

    @GET("guardian/get_current_guard_v2")
    Observable<CurrentGuardiansBean> getCurrentGuardInfo(@Query("uid") int uid);

    /**
     * getGuardianDetailNew and bidToGuardian both convert into GuardianDetailBean, so a bid reply
     * can be shown like a detail fetch.
     */
    @GET("guardian/get_guardian_detail_v2")
    Observable<GuardianDetailBean> getGuardianDetailNew(@Query("hostId") int hostId);

    @POST("guardian/bid_v2")
    Observable<GuardianDetailBean> bidToGuardian(@Body BodyBidToGuard b);

    /**
     * getHostGuardianHistory and getUserGuardHistory share GuardianHistoryBean; only the host
     * variant takes a host_id.
     */
    @GET("guardian/get_host_guardian_history_v2")
    Observable<GuardianHistoryBean> getHostGuardianHistory(@Query("host_id")int userId, @Query("page")int page);

    @GET("guardian/get_user_guard_history_v2")
    Observable<GuardianHistoryBean> getUserGuardHistory(@Query("page")int page);

    @GET("profile/background")
    Observable<HalfProfileBackgroundBean> getHalfProfileBackground(@Query("userId")int userId);

    /**
     * The four recommendv2 fetches share the request body and SuggestBean reply, so only the path
     * selects the recommendation source.
     */
    @POST("recommendv2/get-by-tp")
    Observable<SuggestBean> getTpRecommendUsers(@Body RequestHomeRecommendUsersBody body);

    @POST("recommendv2/get-by-glance")
    Observable<SuggestBean> getHomePageRecommendUsers(@Body RequestHomeRecommendUsersBody body);

    @POST("recommendv2/get-by-contact")
    Observable<SuggestBean> getContactsRecommendUsers(@Body RequestHomeRecommendUsersBody body);

    @POST("recommendv2/get-by-suggest")
    Observable<SuggestBean> getRecommendListUsers(@Body RequestHomeRecommendUsersBody body);

    /**
     * Closing a suggestion card has its own body type and returns a raw reply.
     */
    @POST("recommendv2/close-card")
    Observable<ResponseBody> colseOneSuggestPeople(@Body RequestCloseSuggestPeopleBody body);

    /**
     * The friends info upload posts a typed body and returns a raw reply.
     */
    @POST("recommendv2/upload-friends-info")
    Observable<ResponseBody> uploadFriendsInfo(@Body BodyUploadFriends body);

    @GET("reward/shop/items")
    Observable<ShopProducts> getShopProducts(@Query("userId") int userId);

    /**
     * buyProduct pairs with getShopProducts and converts its reply into BuyProductResponse.
     */
    @POST("reward/shop/buy")
    Observable<BuyProductResponse> buyProduct(@Body BuyProductRequest body);

    /**
     * The op2 fruit_live calls all post untyped maps under both static headers, each converting
     * into its own response type.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_live/room-list")
    Observable<SaveDollarResponse> getProductNotice(@Body Map map);

    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_live/getUserPoints")
    Observable<BuyProductProgressBeanResponse> getProductProgress(@Body Map map);

    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_live/getCurrencyMsg")
    Observable<CurrencyResponse> getCurrencyBean(@Body Map map);

    /**
     * checkShoppingEnough and shoppingByCoins both convert into CheckShoppingCoinsResponse.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_live/isShoppingEnough")
    Observable<CheckShoppingCoinsResponse> checkShoppingEnough(@Body Map map);

    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_live/shoppingByCoins")
    Observable<CheckShoppingCoinsResponse> shoppingByCoins(@Body Map map);

    /**
     * assistUser and receiveRedPacket post untyped maps under both headers.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_invite/assistUser")
    Observable<AssistConfirmResponse> assistUser(@Body Map map);

    /**
     * userId and gameId are always sent.
     */
    @GET("op2/fruit_invite/getAssistProgress")
    @Headers({"version_2.0: true", "use_token: true"})
    Observable<MyAssistProgressResponse> getAssistProgress(@Query("userId") int userId, @Query("gameId") int gameId);

    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/fruit_invite/receiveRedPacket")
    Observable<ReceiveRedPacketResponse> receiveRedPacket(@Body Map map);

    /**
     * getQrCodeNameCardSettings reads by uid, and updateQrCodeNameCardSettings posts an untyped
     * map with a raw reply.
     */
    @GET("setting/qr-code")
    Observable<QrCodeNameCardSettingBean> getQrCodeNameCardSettings(@Query("uid") int userId);

    @POST("setting/qr-code/update")
    Observable<ResponseBody> updateQrCodeNameCardSettings(@Body Map map);

    /**
     * Despite the update prefix this is a GET; a null code omits its query parameter.
     */
    @GET("qr-code/get-qr-code-jump-link")
    Observable<QRScanInfo> updateQrData(@Query("uid")int userId, @Query("code") String code);

    /**
     * A POST with an untyped map that converts into RedeemResponse.
     */
    @POST("svip/one_click_point_consume")
    Observable<RedeemResponse> oneClickRedeem(@Body Map map);

    /**
     * to and from are String queries, so a null value omits its parameter, while userId is always
     * sent.
     */
    @GET("op2/jumpto/link")
    @Headers({"version_2.0: true"})
    Observable<LiveTabJoinGameBean> jumpToGameRoom(@Query("to")String to, @Query("from")String from, @Query("userId") int userId);

    /**
     * verifyShareLinkCode carries only the version header, while getShareLink below also adds the
     * token header.
     */
    @POST("op2/share-link/verify-code")
    @Headers({ "version_2.0: true"})
    Observable<VerifyShareLinkCodeBean> verifyShareLinkCode(@Body Map map);

    /**
     * Posts an untyped map under both static headers and converts into ShareLinkResponse.
     */
    @Headers({"version_2.0: true", "use_token: true"})
    @POST("op2/share-link/product-invitation-url")
    Observable<ShareLinkResponse> getShareLink(@Body Map data);

}
