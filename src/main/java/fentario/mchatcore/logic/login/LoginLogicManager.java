/*
 * Runs the login flows for each login type against the login web service and applies a successful
 * result to local app state. login picks guest, ChinaJoy, email or third-party login by the
 * AuthData type. Each path returns the Retrofit Observable with doOnLoginSuccess and
 * doOnLoginError attached, so the side effects run only when the caller subscribes. The singleton
 * registers itself with EventBus on creation, and its logout and token-update handlers reset or
 * fill the cached login state.
 */
package fentario.mchatcore.logic.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.PowerProxy;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.database.onymous.DBOnymousCommonManager;
import fentario.mchatcore.event.EBReferralCode;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.logic.referrer.ReferrerManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.LoginType;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.http.HttpResponseCode;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyChinaJoyLogin;
import fentario.mchatcore.net.retrofit.entities.BodyGuestLogin;
import fentario.mchatcore.net.retrofit.entities.BodyLogin;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.MultiAccountsResult;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.ui.login.AuthData;
import fentario.mchatcore.util.HMAC;
import fentario.mchatcore.util.sp.SharePrefsManager;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class LoginLogicManager implements ITaskHandler {
    private static LoginLogicManager mInstance;

    /**
     * Id of the user whose first token arrived; 0 means there has been no such user since the last
     * logout.
     */
    private int gLastLoginUser = 0;
    /**
     * AuthData of the latest third-party login attempt, kept until logout.
     */
    private AuthData thirdPartyAuthData;
    private MultiAccountsResult multiAccountsResult;

    private LoginLogicManager() {
        // Registering here means the instance receives Logout and TokenUpdated events from the
        // moment getInstance first creates it.
        EventBus.getDefault().register(this);
    }

    /**
     * With null input the body carries no fields at all, not even the user agent. Otherwise every
     * third-party field is copied, and a null or empty captcha value becomes "". sig is an HmacMD5
     * digest of the same token. getGender and getLoginType must be non-null.
     */
    private BodyLogin buildBodyLogin(AuthData authData) {
        if (authData == null) {
            return BodyLogin
                    .newBuilder()
                    .build();
        }
        return BodyLogin
                .newBuilder()
                .userAgent(Configs.GetUserAgent())
                .tpToken(authData.getTpToken())
                .tpAvatar(authData.getAvatar())
                .tpBirthday(authData.getBirthday())
                .tpEmail(authData.getEmail())
                .tpGender(authData.getGender().getIntValue())
                .tpSecret(authData.getSecret())
                .tpPlatform(authData.getLoginType().getTPId())
                .tpUserID(authData.getTpUserId())
                .tpCaptchaValidate(TextUtils.isEmpty(authData.getTpCaptchaValidate()) ? "" : authData.getTpCaptchaValidate())
                .tpUserName(authData.getName())
                .sig(digestThirdPartyToken(authData.getTpToken()))
                .build();
    }

    private Observable<LoginResultBean> chinaJoyLogin(Context context, AuthData authData) {
        return RetrofitManager.getLoginService().chinaJoyLogin(BodyChinaJoyLogin.newBuilder()
                .userAgent(Configs.GetUserAgent())
                .build())
                .doOnNext(loginResultBean -> doOnLoginSuccess(context, loginResultBean, authData))
                .doOnError(throwable -> doOnLoginError(throwable, authData));
    }

    private String digestThirdPartyToken(String tpToken) {
        // Uses a key fixed in this class, so the same token always yields the same sig.
        return HMAC.hmacDigest(tpToken, "<HMAC_SIG_KEY>", "HmacMD5");
    }

    /**
     * The error code stays UNKOWN_ERROR unless the failure is an HttpException, in which case its
     * HTTP status is used. For a 401 response the entry gets responseCode "401" and error_code
     * 401, while a timeout keeps the unknown code. authData must be non-null.
     */
    private void doOnLoginError(@NonNull Throwable throwable, AuthData authData) {
        int errorCode = HttpResponseCode.UNKOWN_ERROR;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            errorCode = httpException.code();
        }
        // Records the failure with the platform id of the login type twice, as tpId and type,
        // together with the third-party identity and the user agent.
        StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14067)
                .putParam("tpId", authData.getLoginType().getTPId())
                .putParam("tpToken", authData.getTpToken())
                .putParam("tpUserId", authData.getTpUserId())
                .putParam("name", authData.getName())
                .putParam("responseCode", errorCode + "")
                .putParam("type", authData.getLoginType().getTPId())
                .putParam("error_code", errorCode)
                .putParam("info", "Android")
                .putParam("ua", Configs.GetUserAgent()), true);
    }

    /**
     * Synchronized, so concurrent first calls still construct, and register with EventBus, only
     * one instance.
     */
    public static synchronized LoginLogicManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginLogicManager();
        }
        return mInstance;
    }

    private Observable<LoginResultBean> guestLogin(Context context, AuthData authData) {
        return RetrofitManager.getLoginService().guestLogin(BodyGuestLogin.newBuilder()
                .userAgent(Configs.GetUserAgent())
                .build())
                .doOnNext(loginResultBean -> doOnLoginSuccess(context, loginResultBean, authData))
                .doOnError(throwable -> doOnLoginError(throwable, authData));
    }

    /**
     * Posts whether the account is new. For an existing account the stored referral code is
     * cleared, while a new account keeps it.
     */
    private void handleReffererCode(@NonNull LoginResultBean loginResultBean) {
        EventBus.getDefault().post(new EBReferralCode.Login(loginResultBean.isNewUser()));
        if (!loginResultBean.isNewUser()) {
            ReferrerManager.getInstance().clearReferralCode(CoreApp.getInst());
        }
    }

    /**
     * Blanks the saved IM token and disconnects the RongIM session, so no IM connection from the
     * previous user stays open.
     */
    private void resetRongIm() {
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_IM_TOKEN", "");
        RongIM.getInstance().disconnect();
    }

    private Observable<LoginResultBean> thirdPartyLogin(Context context, AuthData authData) {
        // Stored before the request is sent, so it holds this attempt even when the login fails.
        thirdPartyAuthData = authData;
        return RetrofitManager.getLoginService().login(buildBodyLogin(authData))
                .doOnNext(loginResultBean -> doOnLoginSuccess(context, loginResultBean, authData))
                .doOnError(throwable -> doOnLoginError(throwable, authData));
    }

    /**
     * Runs inside doOnNext, before the subscriber sees the result. An exception thrown here
     * becomes an error of the stream, and because doOnError sits after doOnNext, doOnLoginError
     * also records it. Credentials and token are stored before the IM reset and the database
     * initialization that follow.
     */
    public void doOnLoginSuccess(Context context, @NonNull LoginResultBean loginResultBean, AuthData authData) {
        SharedPreferencesFactory.setLastLoginType(CoreApp.getInst(),
                authData.getLoginType().getTPId());
        Configs.setUserPsw(loginResultBean.getUserID(),
                loginResultBean.getPassword(),
                loginResultBean.getZone(),
                loginResultBean.getCountryCode());
        HttpTokenManager.getIns().setTokenByRegister(loginResultBean.getToken());
        Configs.initUA();
        // Auto login is enabled, and the zone event posted, only when the server returned a zone;
        // an empty zone leaves the auto-login setting unchanged.
        if (!TextUtils.isEmpty(loginResultBean.getZone())) {
            EventBus.getDefault().post(new EBUser.ZoneUpdatedEvent(loginResultBean.getZone()));
            Configs.SetAutoLoginEnabled(true);
        }
        resetRongIm();
        DBOnymousCommonManager.initialize();
        handleReffererCode(loginResultBean);
        // Saves the server's registration time for the account that just signed in.
        SharePrefsManager.with(CoreApp.getInst()).setLong("KEY_NEW_USER_TIME", loginResultBean.getRegisterTime());
        StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14364)
                .putParam("type", authData.getLoginType().getTPId()), true);
    }

    public Observable<LoginResultBean> emailLogin(Context context, AuthData authData) {
        // Sends the currently stored user id along with the email, its verification code and the
        // user agent.
        Map<String, Object> loginMap = new HashMap<String, Object>();
        loginMap.put("userId", Configs.GetUserId());
        loginMap.put("email", authData.getEmail());
        loginMap.put("verifyCode", authData.getVerifyCode());
        loginMap.put("userAgent", Configs.GetUserAgent());
        return RetrofitManager.getLoginService().emailLogin(loginMap)
                .doOnNext(loginResultBean -> doOnLoginSuccess(context, loginResultBean, authData))
                .doOnError(throwable -> doOnLoginError(throwable, authData));
    }

    @Override
    public void handlerTask(int what, int arg1, int arg2, Object obj) {
        // Only task code 2000 does anything: it logs out with an empty argument. All other codes
        // are ignored.
        switch (what) {
            case 2000:
                CoreApp.getInst().Logout("");
                break;
            default:
                break;
        }
    }

    /**
     * authData must be non-null. Any type other than GUEST, CHINA_JOY or EMAIL, including a null
     * type, goes to the third-party endpoint.
     */
    public Observable<LoginResultBean> login(Context context, AuthData authData) {
        if (authData.getLoginType() == LoginType.GUEST) {
            return guestLogin(context, authData);
        } else if (authData.getLoginType() == LoginType.CHINA_JOY) {
            return chinaJoyLogin(context, authData);
        } else if (authData.getLoginType() == LoginType.EMAIL) {
            return emailLogin(context, authData);
        } else {
            return thirdPartyLogin(context, authData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(EBUser.Logout evt) {
        // Runs on the main thread and clears all cached login state, so the next login starts
        // fresh.
        gLastLoginUser = 0;
        thirdPartyAuthData = null;
        multiAccountsResult = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenUpdate(EBUser.TokenUpdated evt) {
        // Only the first token update acquires PowerProxy for 30 * 1000 = 30000 and records the
        // current user id; later refreshes change nothing.
        if (evt.isFirst) {
            PowerProxy.I().acquire(30 * 1000);
            gLastLoginUser = Configs.GetUserId();
        }
    }

    public Observable<ResponseBody> sendEmailCode(AuthData authData) {
        // Unlike the login calls, no success or error hooks are attached. The caller gets the raw
        // response body and handles failures itself.
        Map<String, Object> loginMap = new HashMap<String, Object>();
        loginMap.put("userId", Configs.GetUserId());
        loginMap.put("email", authData.getEmail());
        return RetrofitManager.getLoginService().sendEmailCode(loginMap);
    }
}
