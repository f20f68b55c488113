/*
 * Keeps a single in-memory copy of the signed-in user's profile, backed by the local user table,
 * and wraps the server calls that read or change profile, wallet, photo, report, family and popup
 * data. Fetched profiles are saved to the database on an io thread. Then, on the main thread, they
 * become the cached copy, refresh analytics and remote config, and may trigger a level-up prompt.
 * Every read or write of the cached profile goes through profileBeanLock, and each change is
 * announced on EventBus. Push events received through EventBus patch coins, diamonds and
 * experience in place, and logout drops both the cache and any pending refresh.
 */
package fentario.mchatcore.model.profile;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.Priority;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.rong.im.IMManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.database.onymous.DBTableUserInfo;
import fentario.mchatcore.event.EBPush;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.LevelUpOutLiveEvent;
import fentario.mchatcore.firebase.analytics.FireBaseAnalyticsManager;
import fentario.mchatcore.firebase.analytics.FirebaseEvent;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.AbstractResource;
import fentario.mchatcore.firebase.database.entity.ProfileBean;
import fentario.mchatcore.firebase.database.entity.PromotionBean;
import fentario.mchatcore.firebase.database.entity.ReservedItem;
import fentario.mchatcore.firebase.database.entity.ResourceUrlWraper;
import fentario.mchatcore.firebase.database.entity.ZoneConfigBean;
import fentario.mchatcore.firebase.remoteConfig.FireBaseRemoteConfigManager;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.UserManager;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.AccountPhotoBean;
import fentario.mchatcore.net.retrofit.entities.AccountQRCodeBean;
import fentario.mchatcore.net.retrofit.entities.BalanceBean;
import fentario.mchatcore.net.retrofit.entities.BodyClaimTitle;
import fentario.mchatcore.net.retrofit.entities.BodyDeletePhotoBean;
import fentario.mchatcore.net.retrofit.entities.BodyFeedbackReport;
import fentario.mchatcore.net.retrofit.entities.BodyReport;
import fentario.mchatcore.net.retrofit.entities.BodyReportCheck;
import fentario.mchatcore.net.retrofit.entities.BodyRequestPhoto;
import fentario.mchatcore.net.retrofit.entities.BodySelectSuid;
import fentario.mchatcore.net.retrofit.entities.BodyUnFollow;
import fentario.mchatcore.net.retrofit.entities.BodyUpdatePhotoBean;
import fentario.mchatcore.net.retrofit.entities.BodyUserIDBean;
import fentario.mchatcore.net.retrofit.entities.CashAccountDetailBean;
import fentario.mchatcore.net.retrofit.entities.CharacterInterestBean;
import fentario.mchatcore.net.retrofit.entities.CheckGoldenIdBean;
import fentario.mchatcore.net.retrofit.entities.EmailVerifyResponse;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.FamilyPkPopBean;
import fentario.mchatcore.net.retrofit.entities.FanListBean;
import fentario.mchatcore.net.retrofit.entities.FollowingListBean;
import fentario.mchatcore.net.retrofit.entities.GenderModifyStatusResponse;
import fentario.mchatcore.net.retrofit.entities.HalfProfileBackgroundBean;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.PaidStatusBean;
import fentario.mchatcore.net.retrofit.entities.PollCommonBean;
import fentario.mchatcore.net.retrofit.entities.PopUpBannerBean;
import fentario.mchatcore.net.retrofit.entities.PrivilegeBean;
import fentario.mchatcore.net.retrofit.entities.RelationListBean;
import fentario.mchatcore.net.retrofit.entities.ReportCheckBean;
import fentario.mchatcore.net.retrofit.entities.SpecialUserIDListBean;
import fentario.mchatcore.net.retrofit.entities.StatusResponseInfo;
import fentario.mchatcore.net.retrofit.entities.TopFanBean;
import fentario.mchatcore.net.retrofit.entities.UploadPhotoBean;
import fentario.mchatcore.net.retrofit.entities.UploadProfilePhotoBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.UserIncomeBean;
import fentario.mchatcore.net.retrofit.entities.subscription.ClubEvent;
import fentario.mchatcore.net.retrofit.fun.TinyApiService;
import fentario.mchatcore.net.websocket.event.ReceiveReceivedDiamondsMsg;
import fentario.mchatcore.ui.dialog.LoadingDialog;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.mchatcore.util.wrapper.Wrapper2;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class ProfileDataManager
{
    private static final String TAG = "ProfileDataManager";
    /**
     * Wait between retries of a failed background profile fetch, in milliseconds (10 000 ms).
     */
    private static final int UPDATE_PROFILE_DELAY = 10 * 1000;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ProfileDataManager gInstance = null;
    /**
     * Prefix for the per-user paid flag; the current user id is appended, so id 42 gives the key
     * SP_KEY_PAID_USER_42.
     */
    private static final String SP_KEY_PAID_USER = "SP_KEY_PAID_USER_";
    private ReentrantLock levelUpDialogLock = new ReentrantLock();
    /**
     * Guards cachedOwnerProfileBeen. It is reentrant, which lets onReceiveReceivedDiamondsMsg call
     * updateCachedProfileDiamonds while already holding it.
     */
    private ReentrantLock profileBeanLock = new ReentrantLock();
    /**
     * Lazily loaded from the database, replaced by fresh server data and reset to null on logout;
     * null means not loaded yet.
     */
    private OwnerProfileBeen cachedOwnerProfileBeen;
    /**
     * The running background refresh, kept so a new refresh or a logout can dispose it first.
     */
    private volatile Disposable lastRetryTask;
    private boolean initialized;

    public static boolean IsUserLoggedIn()
    {
        // A positive user id counts as signed in; zero or negative does not.
        return Configs.GetUserId() > 0;
    }

    public static ProfileDataManager getInstance()
    {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (gInstance == null)
        {
            synchronized (ProfileDataManager.class)
            {
                if (gInstance == null)
                {
                    gInstance = new ProfileDataManager();
                }
            }
        }
        return gInstance;
    }

    public synchronized void init()
    {
        // Repeated calls do nothing; only the flag is set here.
        if (initialized) return;

        initialized = true;
    }

    private ProfileDataManager()
    {
        // Registering at construction makes the singleton receive the push, token, logout and
        // refresh events below as soon as it is first requested.
        EventBus.getDefault().register(this);
    }

    private OwnerProfileBeen buildDummyProfile()
    {
        // Filled with empty user, cash account and privilege objects so callers can chain
        // getUser() and similar getters without a null check.
        OwnerProfileBeen profileBeen = OwnerProfileBeen.builder()
                .user(new UserBean())
                .cashAccountDetail(new CashAccountDetailBean())
                .privilege(new PrivilegeBean())
                .build();
        return profileBeen;
    }

    public OwnerProfileBeen getCachedOwnerProfile()
    {
        // Lookup order is memory, then the database row for the current user id, then a
        // placeholder. The placeholder also starts a server refresh, whose result replaces it
        // through doOnProfileBeanUpdate.
        profileBeanLock.lock();
        try
        {
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = DBTableUserInfo.getIns().getOwnerProfileBeen(Configs.GetUserId());
                // ensure a nonnull result is returned
            }
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = buildDummyProfile();
                // Called while the lock is held; this only subscribes, and the network result is
                // applied later through the getOwnerProfile chain.
                updateProfileFromServerAsync();
            }
            return cachedOwnerProfileBeen;
        }
        catch (Exception e)
        {
            // No refresh is started on this path; the placeholder stays until some other call
            // refreshes the profile.
            e.printStackTrace();
            // if reached here, means we still got a possibility of producing npe, just tell callers what they want to hear and buy some time
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = buildDummyProfile();
            }
            return cachedOwnerProfileBeen;
        }
        finally
        {
            // Runs on every path, so crash reports carry the current crash log id after each cache
            // access.
            customizeCrashlyticsData();
            profileBeanLock.unlock();
        }
    }

    public static void customizeCrashlyticsData()
    {
        // Static, so it can be called without the singleton; it reads the id from Configs, not
        // from the cached profile.
        String userInfo = Configs.GetCrashLogId();
        FirebaseCrashlytics.getInstance().setUserId(userInfo);
        MoLog.d(TAG, "customizeCrashlyticsData." + userInfo);
    }


    /**
     * Callback that edits the cached profile in place. updateInternal runs it while holding
     * profileBeanLock, so it should be short and must not block.
     */
    public interface Handler
    {
        void handle(OwnerProfileBeen profileBeen);
    }

    private void updateInternal(Handler handler)
    {
        // Unlike getCachedOwnerProfile, no placeholder is made. If neither memory nor the database
        // has a profile, the handler is not run and no event is posted. Exceptions thrown by the
        // handler are printed and swallowed.
        profileBeanLock.lock();
        try
        {
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = DBTableUserInfo.getIns().getOwnerProfileBeen(Configs.GetUserId());
            }
            if (cachedOwnerProfileBeen != null)
            {
                handler.handle(cachedOwnerProfileBeen);
                // Listeners receive the same mutated object, not a copy.
                EventBus.getDefault().post(new EBUser.OwerProfileUpdateEvent(cachedOwnerProfileBeen));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            profileBeanLock.unlock();
        }
    }

    private void clearCachedOwnerProfile()
    {
        profileBeanLock.lock();
        try
        {
            // The next getCachedOwnerProfile reloads from the database using the then-current user
            // id.
            cachedOwnerProfileBeen = null;
        }
        catch (Exception e)
        {
            MoLog.e(e);
        }
        finally
        {
            customizeCrashlyticsData();
            profileBeanLock.unlock();
        }
    }

    private void checkMemberCountChange(UserBean original, OwnerProfileBeen latest)
    {
        // A null previous user (nothing loaded before) never posts the event; otherwise any
        // difference in member count does. latest.getUser() must be non-null.
        if (original!=null)
            if (original.getMemberCount() != latest.getUser().getMemberCount())
            {
                EventBus.getDefault().post(new ClubEvent.ProfileMemberCountChangedEvent());
            }
    }

    /**
     * 获取用户信息
     *
     * @return observable
     */
    public Observable<OwnerProfileBeen> getOwnerProfile()
    {
        // The previous user is read when this method is called, not when the request runs, and is
        // compared afterwards for member-count changes. The response is written to the database on
        // an io thread first. The cache, analytics, remote config and level-up check are then
        // applied on the main thread.
        final UserBean oldUser = UserManager.getInstance().getUser();
        return RetrofitManager.getApiService()
                .ownerProfile()
                .observeOn(Schedulers.io())
                .doOnNext(this::saveProfileInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> {
                    doOnProfileBeanUpdate(o);
                    checkMemberCountChange(oldUser, o);
                });
    }

    private void updateCachedProfileBean(OwnerProfileBeen profileBean)
    {
        profileBeanLock.lock();
        try
        {
            // Whole-object replacement, so earlier push patches to coins or diamonds on the old
            // object give way to the server copy.
            cachedOwnerProfileBeen = profileBean;
        }
        finally
        {
            customizeCrashlyticsData();
            profileBeanLock.unlock();
            // Posted after unlocking, so subscribers that read the cache do not run inside the
            // lock.
            EventBus.getDefault().post(new EBUser.OwerProfileUpdateEvent(profileBean));
        }
        UserBean user = profileBean.getUser();

        // The user id is turned into a string by concatenation for the IM call; getUser() must not
        // be null here.
        IMManager.getInstance().setIMCurrentUserInfo(user.getUserId() + "", user.getName(), user.getProfile_url());
    }

    private void updateCachedProfileDiamonds(int diamonds)
    {
        profileBeanLock.lock();
        try
        {
            // The value is only written when it differs, but the event below is posted whenever a
            // profile is cached, even if the count is unchanged.
            if( cachedOwnerProfileBeen != null && cachedOwnerProfileBeen.getDiamonds() != diamonds)
                cachedOwnerProfileBeen.setDiamonds(diamonds);
        }
        finally
        {
            profileBeanLock.unlock();
            if (null != cachedOwnerProfileBeen)
                EventBus.getDefault().post(new EBUser.DiamondUpdateEvent(diamonds));
        }
    }

    private void doOnProfileBeanUpdate(OwnerProfileBeen o)
    {
        // Analytics user properties and a remote config fetch happen before the cache swap;
        // modifyProfile(OwnerProfileBeen, TinyApiService) skips this whole chain.
        handleRemoteConfig(o);
        doOnProfileBeanUpdateWithoutFirebaseRefresh(o);
    }

    private void doOnProfileBeanUpdateWithoutFirebaseRefresh(OwnerProfileBeen o)
    {
        updateCachedProfileBean(o);
        // The stored value is the last level whose prompt has been handled. -1 means none is
        // stored, so the current level becomes the baseline and nothing is shown. Example: stored
        // 4 and new level 6 posts ShowLevelUp(6); stored -1 with level 6 posts nothing; level 10
        // or higher never posts.
        int localProfileBean = SharedPreferencesFactory.getShowedLevelUp(CoreApp.getInst());
        if (localProfileBean == -1)
            localProfileBean = o.getLevel();

        if (o.getLevel() > localProfileBean)
            if (o.getLevel() < 10)
                EventBus.getDefault().post(new EBUser.ShowLevelUp(o.getLevel()));
    }

    private void handleRemoteConfig(OwnerProfileBeen ownerBeen)
    {
        // Passes the whole profile so analytics user properties follow the latest server data.
        FireBaseAnalyticsManager.getIns().setFirebaseAnalytics(ownerBeen);

        FireBaseRemoteConfigManager.getIns().fetch();

    }


    /**
     * 获取虹币信息
     *
     * @return
     */
    public Observable<BalanceBean> getBalanceFromServer()
    {
        // Coins and diamonds in the cache are patched from the response before it reaches the
        // subscriber. No scheduler is set here, so these updates run on whatever thread the
        // request delivers on.
        return RetrofitManager.getApiService()
                .walletBalance()
                .doOnNext(balanceBean -> {
                    updateCachedProfileDiamonds(balanceBean.getDiamonds());
                    updateCurrentCoins(balanceBean.getCoins());
                });
    }

    public Observable<CheckGoldenIdBean> checkGoldenId()
    {
        // Uses the signed-in user's id.
        return checkGoldenId(Configs.GetUserId());
    }

    public Observable<CheckGoldenIdBean> checkGoldenId(int suid)
    {
        return RetrofitManager.getApiService().checkGoldenId(suid);
    }

    public Observable<UserBean> getUserProfile(int uid)
    {
        return RetrofitManager.getApiService().userProfile(uid, false);
    }

    public Observable<UserBean> getUserProfile(int uid, boolean cache)
    {
        // Debug builds always pass false; otherwise the caller's flag is forwarded. Example: cache
        // true sends true in a release build and false in a debug build.
        return RetrofitManager.getApiService().userProfile(uid, !Configs.IsDebug() && cache);
    }

    private void updateProfileFromServerAsync()
    {
        // A pending refresh is disposed before a new one starts, so at most one is tracked at a
        // time.
        if (lastRetryTask != null)
        {
            if (!lastRetryTask.isDisposed())
            {
                lastRetryTask.dispose();
                lastRetryTask = null;
            }
        }
        // Saving and applying the profile happen inside getOwnerProfile, upstream of the filter,
        // so the filter only decides whether a result reaches the observer. Each error is zipped
        // with the next index from range(0, 3) and answered with a 10 000 ms timer, so a failed
        // fetch is resubscribed after a delay at most three times.
        lastRetryTask = getOwnerProfile()
                .filter(ownerProfileBeen -> NetworkStateManager.isConnected())
                .retryWhen(throwableObservable -> throwableObservable.zipWith(
                        Observable.range(0, 3),
                        (throwable, integer) -> new Wrapper2<>(throwable, integer))
                        .flatMap(wrapper -> {
                            return wrapper.entity2 == 3 ?
                                    Observable.error(wrapper.entity1) :
                                    Observable.timer(UPDATE_PROFILE_DELAY, TimeUnit.MILLISECONDS);
                        }))
                .subscribeWith(new BaseHttpObserver<>());
    }


    public Observable<AccountQRCodeBean> getAccountQRCode(Activity activity)
    {
        // The user id is sent under the key userId.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        return RetrofitManager.getApiService().getAccountQRCode(map).map(new Function<AccountQRCodeBean, AccountQRCodeBean>()
        {
            @Override
            public AccountQRCodeBean apply(AccountQRCodeBean accountQRCodeBean) throws Exception
            {
                // Six image URLs are prefetched at high priority as a side effect, and then the
                // unchanged bean is passed on, so the QR card can draw from Fresco's cache.
                FrescoProxy.prefetchImagesWithUrls(activity, Priority.HIGH, accountQRCodeBean.getBackGroundUrl(),
                        accountQRCodeBean.getQrCodeUrl(), accountQRCodeBean.getQrFrameUrl(),
                        accountQRCodeBean.getBcmBadgeUrl_ar(),accountQRCodeBean.getBcmBadgeUrl_en(),accountQRCodeBean.getSvipBadgeUrl());
                return accountQRCodeBean;
            }
        });
    }

    public Observable<ResponseBody> report(int targetId, int reasonId, String detail, String appLocation, String title, String session_id, long msg_id)
    {
        // The reporter is always the signed-in user; the caller supplies the target, the reason
        // code and the context fields.
        BodyReport bodyReport = new BodyReport.Builder()
                .app_location(appLocation)
                .uid(Configs.GetUserId())
                .target_id(targetId)
                .reason_code(reasonId)
                .detail(detail)
                .title(title)
                .session_id(session_id)
                .msg_id(msg_id)
                .build();
        return RetrofitManager.getApiService().report(bodyReport);
    }

    public Observable<ResponseBody> feedbackReport(String title, String detail)
    {
        // The title argument is sent as content and the detail argument as email, together with
        // the current user id.
        BodyFeedbackReport bodyFeedbackReport = new BodyFeedbackReport.Builder()
                .userId(Configs.GetUserId())
                .email(detail)
                .content(title)
                .build();
        return RetrofitManager.getApiService().feedbackReport(bodyFeedbackReport);
    }

    public Observable<ResponseBody> deleteProfilePhoto(BodyDeletePhotoBean bean)
    {
        return RetrofitManager.getApiService().deleteProfilePhoto(bean);
    }

    public Observable<ReportCheckBean> reportCheck(int targetId, String appLocation)
    {
        // The appLocation argument is sent as the session id.
        BodyReportCheck bodyReportCheck = new BodyReportCheck.Builder()
                .target_id(targetId)
                .uid(Configs.GetUserId())
                .session_id(appLocation)
                .build();
        return RetrofitManager.getApiService().reportCheck(bodyReportCheck);
    }

    public Observable<PollCommonBean> getClaimTitleInfo()
    {
        return RetrofitManager.getApiService().pollCommon();
    }

    public Observable<GenderModifyStatusResponse> getGenderModifyStatus()
    {
        return RetrofitManager.getApiService().getGenderModifyedStatus(Configs.GetUserId());
    }

    public Observable<GenderModifyStatusResponse> getNameModifyStatus()
    {
        return RetrofitManager.getApiService().getNameModifyedStatus(Configs.GetUserId());
    }

    public Observable<EmailVerifyResponse> getEmailVerifyed()
    {
        return RetrofitManager.getApiService().getEmailVerify(Configs.GetUserId());
    }

    public Observable<PollCommonBean.UnclaimedRewardsBean> claimTitle()
    {
        // Claims for the signed-in user.
        BodyClaimTitle bodyClaimTitle = new BodyClaimTitle.Builder().uid(Configs.GetUserId()).build();
        return RetrofitManager.getApiService().claimTitle(bodyClaimTitle);
    }

    public Observable<SpecialUserIDListBean> getSuidList()
    {
        return RetrofitManager.getApiService().getSuidList();
    }

    public Observable<PaidStatusBean> checkIsPaidUser()
    {
        // The second argument is passed as 0. The stored flag is the negation of isEligible(): an
        // eligible response stores false and an ineligible one stores true. It is written on an io
        // thread before results switch to the main thread.
        return RetrofitManager.getApiService().getPaidStatus(Configs.GetUserId(), 0)
                .observeOn(Schedulers.io())
                .doOnNext(bean -> setPaidUser(!bean.isEligible()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CharacterInterestBean> getCharacterInterest()
    {
        return RetrofitManager.getApiService().getInterestCharacter(Configs.GetUserId());
    }


    public void setPaidUser(boolean isPaid)
    {
        // Scoped by user id, so each account reads its own flag.
        SharePrefsManager.with(CoreApp.getInst()).setBool(SP_KEY_PAID_USER + Configs.GetUserId(), isPaid);
    }

    public boolean isPaidUser()
    {
        // Returns false when nothing has been stored for this user.
        return SharePrefsManager.with(CoreApp.getInst()).defaultBool(false).getBool(SP_KEY_PAID_USER + Configs.GetUserId());
    }

    /**
     * 编辑用户资料
     *
     * @param localOwnerProfile
     * @return
     */
    public Observable<OwnerProfileBeen> profileUpdate(TinyApiService apiService, OwnerProfileBeen localOwnerProfile)
    {
        // Builds the request from nine fields of the edited profile, so getUser() must not be
        // null. The name comes from getNameToProcess(). When apiService is null, the default
        // Retrofit service is used.
        Map<String, Object> map = new HashMap<>();
        map.put("avatar", localOwnerProfile.getAvatar());
        map.put("birthday", localOwnerProfile.getBirthday());
        map.put("email", localOwnerProfile.getEmail());
        map.put("gender", localOwnerProfile.getUser().getGender());
        map.put("id", localOwnerProfile.getUser().getId());
        map.put("name", localOwnerProfile.getNameToProcess());
        map.put("tagline", localOwnerProfile.getUser().getTagline());
        map.put("sendEmailFlag", localOwnerProfile.getSendEmailFlag());
        map.put("achievement", localOwnerProfile.getAchievement());

        if (null != apiService)
            return apiService.profileUpdate(map);
        else
            return RetrofitManager.getApiService().profileUpdate(map);
    }

    public Observable<OwnerProfileBeen> modifyProfile(OwnerProfileBeen rawProfile, TinyApiService apiService)
    {
        // Only persists the server response to the database. The cache, events and remote config
        // are left untouched, so callers of this overload must apply them themselves.
        return profileUpdate(apiService, rawProfile)
                .observeOn(Schedulers.io())
                .doOnNext(this::saveProfileInfo);
    }

    public Observable<OwnerProfileBeen> modifyProfile(Activity activity, OwnerProfileBeen localOwnerProfile)
    {
        // Shows the success note by default.
        return modifyProfile(activity, localOwnerProfile, true);
    }

    public Observable<OwnerProfileBeen> modifyProfile(Activity activity, OwnerProfileBeen localOwnerProfile, boolean showNote)
    {
        // The loading dialog is shown as soon as this method is called, before subscription, and
        // only for an activity that is neither finishing nor destroyed.
        final LoadingDialog dialog = activity != null && !activity.isFinishing() && !activity.isDestroyed()
                ? LoadingDialog.show(activity) : null;
        return modifyProfile(localOwnerProfile, RetrofitManager.getApiService())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ownerProfile ->
                {
                    // Goes through the full update path, including the remote config refresh,
                    // before dismissing the dialog.
                    doOnProfileBeanUpdate(ownerProfile);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    if (showNote)
                        CoreApp.showNote(Util.getText(R.string.profile_updated));
                })
                .doOnError(throwable ->
                {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Only HTTP errors get a note: the server's message if parsing yields a
                    // non-empty one, otherwise the generic failure text. Other errors only dismiss
                    // the dialog.
                    if (showNote && throwable instanceof HttpException)
                    {
                        ErrorBean bean = BaseHttpObserver.parseHttpException(((HttpException) throwable));
                        if (bean != null && !TextUtils.isEmpty(bean.getMsg()))
                        {
                            CoreApp.showNote(bean.getMsg());
                        }
                        else
                        {
                            CoreApp.showNote(Util.getText(R.string.failed_hint));
                        }
                    }
                });
    }

    private void saveProfileInfo(OwnerProfileBeen ownerProfileBeen)
    {
        // Both callers run this on the io scheduler.
        DBTableUserInfo.getIns().insertOrUpdateOwenerBean(ownerProfileBeen);
    }

    public Observable<ResponseBody> operate(int type, FamilyPkPopBean.FamilyBean familyTypeBean)
    {
        // 1 maps to joinOtherFamily, 2 to joinFamily, and every other value to inviteToFamily,
        // each with the bean's team id.
        if (type == 1)
        {
            return joinOtherFamily(familyTypeBean.getTeamId());
        }
        else if (type == 2)
        {
            return joinFamily(familyTypeBean.getTeamId());

        }
        else
        {
            return inviteToFamily(familyTypeBean.getTeamId());

        }
    }

    public Observable<UploadPhotoBean> upload(String request)
    {
        BodyRequestPhoto body = new BodyRequestPhoto(request);
        // The request string is wrapped in a body and sent for the signed-in user.
        return RetrofitManager.getApiService().upload(Configs.GetUserId(), body);
    }

    public Observable<ResponseBody> addProfilePhotos(UploadProfilePhotoBean uploadProfilePhotoBean)
    {
        return RetrofitManager.getApiService().addProfilePhoto(uploadProfilePhotoBean);
    }

    public Observable<ResponseBody> updateProfilePhoto(BodyUpdatePhotoBean bodyUpdatePhotoBean)
    {
        return RetrofitManager.getApiService().updateProfilePhoto(bodyUpdatePhotoBean);
    }

    public Observable<AccountPhotoBean> getAllProfilePhotos(int uid)
    {
        // The uid is sent inside a request body.
        return RetrofitManager.getApiService().getAllPhoto(BodyUserIDBean.builder().uid(uid).build());
    }

    public Observable<ResponseBody> inviteToFamily(int teamId)
    {
        // Sends teamId under the uid key and the current user as leaderId, both as strings, to the
        // joinOtherFamily endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", "" + teamId);
        map.put("leaderId", "" + Configs.GetUserId());
        return RetrofitManager.getApiService().joinOtherFamily(map);
    }

    public Observable<List<PopUpBannerBean>> getPopups(int scene,String onymousToken)
    {
        // The anonymous token is only forwarded when the signed-in user is the one recorded at
        // first login; for any other user, null is sent.
        int firstLoginUid = SharePrefsManager.with(CoreApp.getInst()).getInt("KEY_FIRST_LOGGED_IN");
        if (Configs.GetUserId() != firstLoginUid) {
            onymousToken = null;
        }
        return RetrofitManager.getApiService().pollPopups(scene,onymousToken);
    }

    public Observable<Object> getLivePopupReward(int id)
    {
        Map<String, Object> map = new HashMap<>();
        // Keys differ from getPopupReward: rewardId here, pop_up_id there.
        map.put("rewardId", id);
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getApiService().getLivePopupsReward(map);
    }

    public Observable<StatusResponseInfo> getPopupReward(int id)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("pop_up_id", id);
        map.put("uid", Configs.GetUserId());
        return RetrofitManager.getApiService().getPopupsReward(map);
    }

    public Observable<ResponseBody> selectSuid(boolean isBadge, int uid, String suid)
    {
        // Both branches build the same body; the flag only chooses between the badge endpoint and
        // the plain one.
        if (isBadge)
        {
            BodySelectSuid bodySelectSuid = new BodySelectSuid.Builder().uid(uid).suid(suid).build();
            return RetrofitManager.getApiService().badgeSelectUid(bodySelectSuid);
        }
        else
        {
            BodySelectSuid bodySelectSuid = new BodySelectSuid.Builder().uid(uid).suid(suid).build();
            return RetrofitManager.getApiService().selectUid(bodySelectSuid);
        }
    }

    /**
     * 删除粉丝
     *
     * @return
     */
    public Observable<ResponseBody> deleteFan(int uid)
    {
        // The fan is sent as uid and the signed-in user as target_id, so the request removes that
        // user's follow of the current user. The body is read as a string for logging.
        return RetrofitManager.getApiService().unfollow(BodyUnFollow.newBuilder().uid(uid).target_id(Configs.GetUserId()).build())
                .doOnNext(responseBody -> MoLog.d("delete-fan", "accept: " + responseBody.string()));
    }

    public Observable<ResponseBody> joinFamily(int teamId)
    {
        Map<String, Object> map = new HashMap<>();
        // Ids are sent as strings.
        map.put("uid", "" + Configs.GetUserId());
        map.put("teamId", "" + teamId);
        return RetrofitManager.getApiService().joinOtherFamily(map);
    }

    public Observable<ResponseBody> joinOtherFamily(int teamId)
    {
        Map<String, Object> map = new HashMap<>();
        // Same map shape as joinFamily: the current user as uid and the team id, both as strings.
        map.put("uid", "" + Configs.GetUserId());
        map.put("teamId", "" + teamId);
        return RetrofitManager.getApiService().joinOtherFamily(map);
    }

    public void updateCurrentCoins(int currentCoins)
    {
        profileBeanLock.lock();
        try
        {
            // Lazily loads from the database but, unlike getCachedOwnerProfile, never builds a
            // placeholder. With no profile, the coins are dropped and no event is posted.
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = DBTableUserInfo.getIns().getOwnerProfileBeen(Configs.GetUserId());
            }
            if (cachedOwnerProfileBeen != null)
            {
                cachedOwnerProfileBeen.setCoins(currentCoins);
                EventBus.getDefault().post(new EBUser.CoinsUpdateEvent(currentCoins));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            profileBeanLock.unlock();
        }
    }

    public void updateCurrentExp(long exp)
    {
        profileBeanLock.lock();
        try
        {
            if (cachedOwnerProfileBeen == null)
            {
                cachedOwnerProfileBeen = DBTableUserInfo.getIns().getOwnerProfileBeen(Configs.GetUserId());
            }
            if (cachedOwnerProfileBeen != null)
            {
                // Experience only moves upward; a lower or equal pushed value leaves the cached
                // one. Example: cached 500 with a push of 450 stays 500; a push of 600 makes it
                // 600.
                if (cachedOwnerProfileBeen.getExp() < exp)
                {
                    cachedOwnerProfileBeen.setExp(exp);
                }
            }
            // Posted whether or not the value changed, and also when no profile could be loaded,
            // in which case the event carries null.
            EventBus.getDefault().post(new EBUser.OwerProfileUpdateEvent(cachedOwnerProfileBeen));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            profileBeanLock.unlock();
        }
    }

    public void requestOwnerProfile()
    {
        // Public entry point for the same cancellable, retried refresh used internally.
        updateProfileFromServerAsync();
    }

    public Observable<FanListBean> getFansList(int userId, int page)
    {
        // The user id fills both id parameters of the request; the following and friend lists do
        // the same.
        return RetrofitManager.getApiService().getFansList(userId, userId, page);
    }

    public Observable<FollowingListBean> getFollowingList(int userId, int page)
    {
        return RetrofitManager.getApiService().getFollowingList(userId, userId, page);
    }

    public Observable<RelationListBean> getFriendsList(int userId, int page)
    {
        return RetrofitManager.getApiService().getFriendsList(userId, userId, page);
    }

    public Observable<ResponseBody> getFreeBackground()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Configs.GetUserId());
        // type is sent as 0 alongside the current user id.
        map.put("type", 0);
        return RetrofitManager.getApiService().getFreeBackground(map);
    }

    public Observable<FamilyPkPopBean> getFamilyPkPopup()
    {
        return RetrofitManager.getApiService().getFamilyPopup(Configs.GetUserId());
    }

    public Observable<ResponseBody> checkSuid(String suid)
    {
        return RetrofitManager.getApiService().checkSUid(suid);
    }

    public Observable<List<TopFanBean>> getTopFansList(int uid)
    {
        // The uid is passed for both parameters.
        return RetrofitManager.getApiService().getTopFanList(uid, uid);
    }

    public Observable<UserIncomeBean> incomeHistory()
    {
        return RetrofitManager.getApiService().incomeHistory();
    }

    public void updateGuardian(UserBean.Guardian guardian)
    {
        // The change is applied under the cache lock and followed by a profile update event;
        // getUser() must be non-null.
        updateInternal(profileBean -> {
            MoLog.d(TAG, "udpating guardian info");
            profileBean.getUser().setGuardian(guardian);
        });
    }


    public boolean isPartner()
    {
        // Relies on getCachedOwnerProfile never returning null; with no stored profile, the answer
        // comes from the placeholder user.
        return getCachedOwnerProfile().getUser().isPartner();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushLevelUp(EBPush.LevelUp levelUp)
    {
        // Logged for every level-up push, whatever its method.
        FireBaseAnalyticsManager.getIns().logEvent(FirebaseEvent.LEVEL_UP, null);
        // Method 0 refreshes the profile and announces the new level outside the live screen. Any
        // other method records the level as already shown, so
        // doOnProfileBeanUpdateWithoutFirebaseRefresh will not prompt for it again.
        if (levelUp.bean.payload.method == 0)
        {
            updateProfileFromServerAsync();
            EventBus.getDefault().post(new LevelUpOutLiveEvent(levelUp.bean.payload.level));
        }
        else
        {
            SharedPreferencesFactory.setShowedLevelUp(CoreApp.getInst(), levelUp.bean.payload.level);
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTokenUpdate(EBUser.TokenUpdated event)
    {
        // Only the first token triggers a refresh; later token updates do not.
        if (event.isFirst)
            updateProfileFromServerAsync();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogout(EBUser.Logout logout)
    {
        // Cancels any pending refresh so it cannot refill the cache with the old user's profile
        // after the clear.
        if (lastRetryTask != null)
        {
            if (!lastRetryTask.isDisposed())
            {
                lastRetryTask.dispose();
                lastRetryTask = null;
            }
        }
        clearCachedOwnerProfile();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushExpUpdate(EBPush.ExpUpdate expUpdate)
    {
        // Goes through the upward-only rule in updateCurrentExp.
        updateCurrentExp(expUpdate.bean.payload.experience);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushCoinsUpdate(EBPush.CoinUpdate coinUpdate)
    {
        // Replaces the cached coin count with the pushed balance, if a profile can be loaded.
        updateCurrentCoins(coinUpdate.bean.payload.coinBalance);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushDiamondUpdate(EBPush.DiamondUpdate diamondUpdate)
    {
        // Replaces the cached count with the pushed balance.
        updateCachedProfileDiamonds(diamondUpdate.bean.payload.diamondBalance);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiveReceivedDiamondsMsg(ReceiveReceivedDiamondsMsg msg)
    {
        // Only diamonds received by the signed-in user as host are counted. The lock is taken here
        // and again inside updateCachedProfileDiamonds, which the reentrant lock allows. Example:
        // cached 120 and quantity 30 give raw 150, the cache becomes 150 and
        // DiamondUpdateEvent(150) is posted. With no cached profile, raw stays 0 and
        // updateCachedProfileDiamonds changes nothing.
        if (Configs.GetUserId() == msg.msg.getHostId())
        {
            profileBeanLock.lock();
            int raw = 0;
            try
            {
                if (cachedOwnerProfileBeen != null)
                {
                    MoLog.d("onReceiveReceivedDiamondsMsg", cachedOwnerProfileBeen.getDiamonds() + "  " + msg.msg.getQuantity());
                    raw = cachedOwnerProfileBeen.getDiamonds() + msg.msg.getQuantity();
                }
                updateCachedProfileDiamonds(raw);
            }
            finally
            {
                profileBeanLock.unlock();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOwnerProfileNeedUpdate(EBUser.NeedUpdateProfileEvent event)
    {
        // Delivered on the main thread; it starts the same cancellable refresh as the other
        // triggers.
        updateProfileFromServerAsync();
    }

    public String getShoppingLink()
    {
        String shopping_link = null;
        try
        {
            // A missing piece anywhere along the config chain throws; the exception is swallowed
            // so the empty check below applies.
            shopping_link = FireBaseConfigs.getInstance().getTargetZoneConfigBean().getProfile().getShopping_cart().getShoppingLink();
        }
        catch (Exception e)
        {

        }
        // Falls back to the built-in link when the config is missing or its link is empty.
        if (TextUtils.isEmpty(shopping_link))
            shopping_link = "https://www.app.example/web/happy-cart/index.html";
        return shopping_link;
    }

    public boolean showShoppingLink()
    {
        boolean is_show = false;
        try
        {
            // Any missing config piece leaves the answer false.
            is_show = FireBaseConfigs.getInstance().getTargetZoneConfigBean().getProfile().getShopping_cart().isShowShopping();
        }
        catch (Exception e)
        {

        }
        return is_show;
    }

    public String getPromotionIconUrl(Resources resources)
    {
        // Each level is null-checked. Null is returned when the config, profile or promotion is
        // missing, when the promotion is off, or when no resource suits these resources.
        ZoneConfigBean target = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        if (null != target)
        {
            ProfileBean profile = target.getProfile();
            if (null != profile)
            {
                PromotionBean promotion = profile.getPromotion();
                if (null != promotion && promotion.turnOn)
                {
                    ResourceUrlWraper resourceUrlWraper = ResourceUrlWraper.suitableResource(resources, promotion.icon);
                    if (null != resourceUrlWraper)
                        return resourceUrlWraper.url;
                }
            }
        }
        return null;
    }

    public ReservedItem getReservedData()
    {
        ZoneConfigBean target = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        // Null when the zone config or its profile section is missing.
        if (null != target)
        {
            ProfileBean profile = target.getProfile();
            if (null != profile)
            {
                return profile.getReservedItem();

            }
        }
        return null;
    }

    public List<String> getLevelRange()
    {
        ZoneConfigBean zoneConfigBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        if (zoneConfigBean == null)
        {
            MoLog.i("ProfileDialog", "zoneConfigBean is null");
            return null;
        }
        // Only the zone config is null-checked. The profile and dialog_half_bg sections are
        // expected to exist, and the range list must be non-null for the log call.
        List<String> levelRange = zoneConfigBean.getProfile().getDialog_half_bg().getRangeConfig();

        MoLog.i("ProfileDialog", levelRange.toString());
        return levelRange;
    }

    public String getLevelRes(String key)
    {
        ZoneConfigBean zoneConfigBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        if (zoneConfigBean == null)
        {
            MoLog.i("ProfileDialog", "zoneConfigBean is null");
            return null;
        }
        Map<String, AbstractResource> levelRes = zoneConfigBean.getProfile().getDialog_half_bg().getLevelRes();
        // A missing key gives an empty string. Otherwise the URL picked for the app's resources
        // wins, with the resource's xh value as the fallback; any exception also yields an empty
        // string.
        AbstractResource abstractResource = levelRes.get(key);
        if (abstractResource != null)
        {
            try
            {
                ResourceUrlWraper resourceUrlWraper = ResourceUrlWraper.suitableResource(CoreApp.getInst().getResources(), levelRes.get(key));
                if (null != resourceUrlWraper)
                    return resourceUrlWraper.url;
                else
                    return abstractResource.xh;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "";
            }
        }
        else
        {
            return "";
        }
    }

    public int getDialogBgPriority()
    {
        // Defaults to 1 when any part of the config chain is missing.
        int priority = 1;
        try
        {
            priority = FireBaseConfigs.getInstance().getTargetZoneConfigBean().getProfile().getDialog_half_bg().getShow_priority();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return priority;
    }

    public Observable<HalfProfileBackgroundBean> getHalfProfileBg(int gender)
    {
        // The gender argument is passed straight through.
        return RetrofitManager.getApiService().getHalfProfileBackground(gender);
    }
}
