/*
 * Keeps one process-wide auth token in memory and in shared preferences, fetches a new one from
 * the login service when asked, and posts token changes over EventBus. auth sends at most one
 * request at a time, using mIsRequestingToken under the ReentrantLock, and the observer callbacks
 * reset that flag and store or drop the token. A logout event clears the token. sig signs request
 * arguments by hashing them together with the current token.
 */
package fentario.mchatcore.logic.token;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.rong.im.IMManager;

import java.util.concurrent.locks.ReentrantLock;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.net.http.HttpResponseCode;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyRequestToken;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.TokenBean;
import fentario.mchatcore.ui.activity.privatemessage.db.OrmLiteDBHelper;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.sp.SharePrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HttpTokenManager {

    public interface UpdateTokenCallback {
        void onTokenUpdate(String token, boolean isTokenRefreshed);
    }

    /**
     * Created lazily by getIns; the constructor registers the instance with EventBus so that
     * onLogout receives logout events.
     */
    private static HttpTokenManager gHttpTokenManager;
    /**
     * An empty string means no token is held in memory, so getToken reloads it from preferences.
     */
    private String fToken = "";
    /**
     * Set to elapsedRealtime at the last successful authentication, and to 0 after a clear or a
     * failed request.
     */
    private long gLastAuthedTime = 0;
    /**
     * True from the moment auth sends a request until the success or failure handler resets it;
     * while it is true, further auth calls return without sending anything or invoking their
     * callback.
     */
    private boolean mIsRequestingToken = false;
    private ReentrantLock lock = new ReentrantLock();

    private HttpTokenManager() {
        EventBus.getDefault().register(this);
    }

    public static HttpTokenManager getIns() {
        if (gHttpTokenManager == null) {
            synchronized (HttpTokenManager.class) {
                if (gHttpTokenManager == null) {
                    gHttpTokenManager = new HttpTokenManager();
                }
            }
        }
        return gHttpTokenManager;
    }

    /**
     * Always reports the token as not expired.
     */
    public boolean hasAuthTokenExpires() {
        lock.lock();
        try {
            return false;
        } finally {
            lock.unlock();
        }
    }

    public boolean isTokenRefreshing() {
        lock.lock();
        try {
            return mIsRequestingToken;
        } finally {
            lock.unlock();
        }
    }

    public String getToken() {
        // If preferences also hold an empty value, fToken stays empty and the next call reads
        // preferences again.
        if (TextUtils.isEmpty(fToken)) fToken = getPersistToken();
        return fToken;
    }

    /**
     * MAIN thread mode makes clearToken run on the main thread whenever a Logout event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(EBUser.Logout event) {
        clearToken();
    }

    public void auth() {
        auth(null);
    }

    /**
     * Stores a token that came with registration without any network request, and marks it as
     * authenticated now.
     */
    public void setTokenByRegister(String newToken) {
        lock.lock();
        try {
            fToken = newToken;
            persistToken();
            gLastAuthedTime = SystemClock.elapsedRealtime();
        } finally {
            lock.unlock();
        }
        EventBus.getDefault().post(new EBUser.TokenUpdated(fToken, true));
    }

    public void auth(final UpdateTokenCallback updateTokenCallback) {
        lock.lock();
        try {
            // Only the first caller while no request is pending sends one; concurrent callers are
            // dropped rather than queued.
            if (!mIsRequestingToken) {
                mIsRequestingToken = true;
                // Credentials come from Configs, and subscribe is called while the lock is held;
                // the lock is reentrant, so a callback delivered synchronously on this thread can
                // take it again without deadlocking.
                RetrofitManager.getLoginService().requestToken(BodyRequestToken.newBuilder()
                        .password(Configs.GetPlainPsw())
                        .userAgent(Configs.GetUserAgent())
                        .userID(Configs.GetUserId())
                        .build()).subscribe(new BaseHttpObserver<TokenBean>() {

                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        // For any of the three listed codes the session is ended: the IM logout
                        // runs, the pending flag is reset, the kick-out dialog flag and server
                        // message are saved, the app logs out and the database closes, and the
                        // callback is not invoked. A null errorBean or any other code only reports
                        // a null token to the callback.
                        if (errorBean != null) {
                            int errorCode = errorBean.getCode();
                                if (errorCode == 2002 || errorCode == 3001 || errorCode == 4001) {
                                IMManager.getInstance().logout();
                                onRequestTokenFailure(HttpResponseCode.BAD_REQUEST);
                                SharedPreferencesFactory.setShouldShowKickoutDialog(CoreApp.getInst(), true);
                                SharedPreferencesFactory.setKickOutText(CoreApp.getInst(), errorBean.getMsg());
                                logout(errorBean.getMsg());
                                OrmLiteDBHelper.getInstance().close();
                                return true;
                            }
                        }
                        if (updateTokenCallback != null) {
                            updateTokenCallback.onTokenUpdate(null, true);
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        // On failure the flag is reset so a later auth can retry, and the callback
                        // gets a null token; the old fToken is kept.
                        super.onFailure(responseCode);
                        onRequestTokenFailure(responseCode);
                        if (updateTokenCallback != null) {
                            updateTokenCallback.onTokenUpdate(null, true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull TokenBean tokenBean) {
                        // The token is stored and the event posted before the callback receives
                        // the new token.
                        super.onNext(tokenBean);
                        onRequestTokenSuccess(tokenBean);
                        if (updateTokenCallback != null) {
                            updateTokenCallback.onTokenUpdate(tokenBean.getToken(), true);
                        }
                    }
                });
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * clear token immediately
     */
    public void clearToken() {
        // Persisting the empty string keeps getToken from reloading the old token. The
        // pending-request flag is not touched, so a request still in flight can store a new token
        // after this clear.
        lock.lock();
        try {
            fToken = "";
            persistToken();
            gLastAuthedTime = 0;
        } finally {
            lock.unlock();
        }
    }

    private void onRequestTokenFailure(int responseCode) {
        lock.lock();
        try {
            mIsRequestingToken = false;
            gLastAuthedTime = 0;
        } finally {
            lock.unlock();
        }
        MoLog.e("AUTH", "responseCode = " + responseCode);
    }

    private void onRequestTokenSuccess(TokenBean tokenBean) {
        lock.lock();
        try {
            // Compares the in-memory field directly, so a token held only in preferences still
            // counts as empty here.
            boolean wasEmptyToken = "".equals(fToken);
            fToken = tokenBean.getToken();
            persistToken();
            mIsRequestingToken = false;
            gLastAuthedTime = SystemClock.elapsedRealtime();
            EventBus.getDefault().post(new EBUser.TokenUpdated(fToken, wasEmptyToken));
        } finally {
            lock.unlock();
        }
    }

    private String getPersistToken() {
        // Uses the same key that persistToken writes.
        return SharePrefsManager.with(CoreApp.getInst()).getString("KEY_TOKEN");
    }

    private void persistToken() {
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_TOKEN", fToken);
    }

    public static String sig(String args) {
        // Hashes the arguments with the token appended; for example, args "a=1" and token "t" give
        // the MD5 of "a=1t", and with no token only the args are hashed.
        return Util.toPlainMD5(args + HttpTokenManager.getIns().getToken());
    }

    private void logout(String msg) {
        CoreApp.getInst().Logout(msg);
    }
}
