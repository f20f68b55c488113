/*
 * Shows a login window offering Google and email sign-in, plus a CHINA_JOY entry made visible in
 * debug builds, then routes the signed-in user to the next screen. A Google sign-in intent comes
 * back through onActivityResult to handleSignInResult, which builds an AuthData and passes it to
 * LoginLogicManager; the login observable is bound to the activity's DESTROY event and consumed by
 * LoginObserver. On success LoginObserver records the first user id, asks the server for profile
 * progress to choose the main, preference or profile setup page, resets spin and energy state and
 * reports any stored inviter. The googleApiClient field is shared: checkGoogleApiClient creates it
 * lazily, and unAuth clears it on create and after Google login failures so the account chooser
 * appears again. Intent extras read in onCreateCustom (orientation, resume, showNewUserLogin,
 * pageType) select the layout and later navigation.
 */
package fentario.mchatcore.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import fentario.mchatcore.AdjustManager;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBBadgeCount;
import fentario.mchatcore.event.EBEmailLoginSuccess;
import fentario.mchatcore.event.EBHome;
import fentario.mchatcore.event.EBSocial;
import fentario.mchatcore.interfaces.IFeedConfig;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.login.LoginLogicManager;
import fentario.mchatcore.logic.statistics.Statistics;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.LoginType;
import fentario.mchatcore.model.contact.TMonetPeerGender;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.InitProfileProgressResp;
import fentario.mchatcore.net.websocket.event.CheckSpinTaskEvent;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.network.ws.bean.WsMsg;
import fentario.mchatcore.ui.BaseCustomEnterAnimationActivity;
import fentario.mchatcore.ui.activity.lobah.InitPreferenceActivity;
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;
import fentario.mchatcore.ui.login.AuthData;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Money;
import fentario.mchatcore.util.MoneyUtil;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseCustomEnterAnimationActivity implements IFeedConfig {
    /**
     * Preference key for the first user id that logged in; saveFirstLoggedUID writes it only while
     * the stored value is 0.
     */
    private static final String KEY_FIRST_LOGGED_IN = "KEY_FIRST_LOGGED_IN";
    private View layoutLoginGoogle;
    /**
     * Value of the "resume" extra. When non-empty it is passed on to email login and profile
     * setup, sends a game-selected user to the play game page, and is posted in
     * ShowSpinScreenAfterLogin.
     */
    private String mResume;
    /**
     * Built on demand by checkGoogleApiClient and set back to null by unAuth's background task
     * after it disconnects, so the next sign-in builds a new client.
     */
    private GoogleApiClient googleApiClient;
    /**
     * True while a Google resolution intent launched from onConnectionFailed is pending. It blocks
     * further failure handling and is reset in onActivityResult or when sending the intent fails.
     */
    private boolean intentInProgress;
    private TextView tvPrivacy;
    private TextView tvTerms;
    private ImageView ivClose;
    private TextView tv_privacy_all;
    /**
     * From the "showNewUserLogin" extra, default false; in portrait it selects the gamification
     * layout whose titles show a local money amount.
     */
    private boolean showNewUserLogin = false;
    /**
     * From the "pageType" extra, default 1; sent as "status" with every reportLogin event.
     */
    private int pageType;
    private LifecycleProvider<ActivityEvent> eventProvider;
    /**
     * Read with a default of SCREEN_ORIENTATION_UNSPECIFIED but compared with
     * Configuration.ORIENTATION_LANDSCAPE, so the landscape layout is used only when the extra
     * equals that value.
     */
    private int orientation;

    /**
     * Handles a failed Play services connection of the auto-managed client. A null result, or one
     * without a resolution, ends with a dialog or note and the loading bar hidden. A resolvable
     * one launches its resolution with request code 1, which onActivityResult then reads as a
     * sign-in result.
     */
    private GoogleApiClient.OnConnectionFailedListener mGoogleApiClientOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // While a resolution is already on screen, later callbacks are ignored so a second one
            // is not started.
            if (!intentInProgress) {
                if (result == null) {
                    CoreApp.showNote(Util.getText(R.string.google_service_error));
                    dismissLoadingBar();
                    return;
                }
                // Falls back to the generic service error text when the result carries no message.
                String desc = result.getErrorMessage();
                if (TextUtils.isEmpty(desc)) {
                    desc = Util.getText(R.string.google_service_error);
                }
                if (result.hasResolution()) {
                    // Show the UI and wait for the user to resolve.
                    try {
                        // Set before launching, so a failure callback that arrives meanwhile is
                        // skipped.
                        intentInProgress = true;
                        startIntentSenderForResult(
                                result.getResolution().getIntentSender(), 1, null, 0, 0, 0
                        );
                    } catch (IntentSender.SendIntentException e) {
                        // The intent was canceled before it was sent. Return to the default state.
                        intentInProgress = false;
                        CoreApp.showNote(desc);
                        dismissLoadingBar();
                    }
                } else {
                    // The error dialog needs a live activity. When the activity is finishing, or
                    // GoogleApiAvailability has no dialog for this error code, the message is
                    // shown as a note instead.
                    if (!isFinishing()) {
                        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(LoginActivity.this,
                                result.getErrorCode(), -1);
                        if (errorDialog != null) {
                            errorDialog.show();
                        } else {
                            CoreApp.showNote(desc);
                        }
                    } else {
                        CoreApp.showNote(desc);
                    }
                    dismissLoadingBar();
                }
            }
        }
    };

    /**
     * Builds the client only once. It requests email and an ID token for the web client id, so
     * acct.getIdToken in handleSignInResult has a token to send to the server. enableAutoManage
     * ties connect and disconnect to this activity's lifecycle. A builder exception is only
     * printed and leaves googleApiClient null.
     */
    private void checkGoogleApiClient(FragmentActivity activity) {
        if (googleApiClient == null) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(Util.getText(R.string.web_client_id))
                        .build();
                googleApiClient = new GoogleApiClient.Builder(activity)
                        .enableAutoManage(activity, mGoogleApiClientOnConnectionFailedListener)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes this screen when EBEmailLoginSuccess is posted; the event is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBEmailLoginSuccess events) {
        finish();
    }

    /**
     * 谷歌授权登录
     */
    private void googleLogin() {
        // The loading bar stays up until handleSignInResult, a login observer callback or the
        // connection-failure listener hides it.
        showLoadingBar();
        checkGoogleApiClient(this);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 1 is the only code onActivityResult processes.
        startActivityForResult(signInIntent, 1);
    }

    /**
     * A null or unsuccessful result only hides the loading bar and no server login starts. On
     * success the avatar is an empty string when the account has no photo, the birthday is blank
     * and the gender is unknown.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            dismissLoadingBar();
            return;
        }
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String avatar = "";
            if (acct.getPhotoUrl() != null) {
                avatar = acct.getPhotoUrl().toString();
            }
            AuthData authData = AuthData.newBuilder()
                    .loginType(LoginType.GOOGLE)
                    .avatar(avatar)
                    .birthday("")
                    .tpToken(acct.getIdToken())
                    .tpUserId(acct.getId())
                    .email(acct.getEmail())
                    .name(acct.getDisplayName())
                    .gender(TMonetPeerGender.EGENDER_UNKNOWN)
                    .build();
            onGoogleLoginSuccess(authData);
        } else {
            dismissLoadingBar();
        }
    }

    private void initView() {
        ivClose = findViewById(R.id.img_close);
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy_all = findViewById(R.id.tv_privacy_all);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        TextView tvLangEn = findViewById(R.id.tv_lang_en);
        TextView tvLangAr = findViewById(R.id.tv_lang_ar);
        // The button for the language already in use is disabled, so only the other language can
        // be chosen.
        tvLangEn.setEnabled(LanguageManager.isArabicLanguage());
        tvLangAr.setEnabled(!LanguageManager.isArabicLanguage());
        tvLangEn.setOnClickListener(v -> LanguageManager.switchLanguage(this,"en"));
        tvLangAr.setOnClickListener(v -> LanguageManager.switchLanguage(this,"ar"));
        // Only some of the three layouts contain this combined text, and the separate privacy and
        // terms views are null-checked for the same reason.
        if (tv_privacy_all != null) {
            String privacy1 = Util.getText(R.string.term1);
            String privacy2 = Util.getText(R.string.term_lable1);
            String privacy3 = Util.getText(R.string.term2);
            String privacy4 = Util.getText(R.string.term_lable2);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(privacy1);
            // Offsets are taken after each append. Example: with lengths 4, 6, 5 and 5 for the
            // four strings, the privacy link spans 4 to 10 and the terms link spans 15 to 20.
            final int privacyStart = spannableStringBuilder.length();
            spannableStringBuilder.append(privacy2);
            final int privacyEnd = spannableStringBuilder.length();
            spannableStringBuilder.append(privacy3);
            final int termStart = spannableStringBuilder.length();
            spannableStringBuilder.append(privacy4);
            final int termEnd = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new UrlActionHandler(LoginActivity.this).handlerUrl(HtmlUrlRes.getPrivacyUrl());
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color span keeps the link text black.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new UrlActionHandler(LoginActivity.this).handlerUrl(HtmlUrlRes.getTermUrl());
                }
            }, termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_privacy_all.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            tv_privacy_all.setMovementMethod(LinkMovementMethod.getInstance());
        }
        layoutLoginGoogle = findViewById(R.id.layout_google_login);
        if (tvPrivacy != null) {
            tvPrivacy.setOnClickListener(v -> {
                new UrlActionHandler(LoginActivity.this).handlerUrl(HtmlUrlRes.getPrivacyUrl());
            });
        }
        if (tvTerms != null) {
            tvTerms.setOnClickListener(v -> {
                new UrlActionHandler(LoginActivity.this).handlerUrl(HtmlUrlRes.getTermUrl());
            });
        }
        // Report type 2 marks the Google button; the email button reports 5, the close button 3,
        // and opening the screen reports 4.
        layoutLoginGoogle.setOnClickListener(v -> {
            reportLogin(2);
            googleLogin();
        });
        findViewById(R.id.layout_email_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLogin(5);
                Intent mIntent = new Intent(LoginActivity.this, EmailLoginActivity.class);
                // Forwards the resume value so the email login flow can use it.
                mIntent.putExtra("resume", mResume);
                startActivity(mIntent);
            }
        });
        View chinaLoginView = findViewById(R.id.layout_chinajoy_login);
        // Made visible only when Configs.IsDebug() is true; otherwise the view keeps the
        // visibility from its layout.
        if (Configs.IsDebug()) {
            chinaLoginView.setVisibility(View.VISIBLE);
        }
        chinaLoginView.setOnClickListener(v -> {
            // This login carries only the login type, with no third-party token, and no loading
            // bar is shown for it.
            AuthData authData = AuthData.newBuilder()
                    .loginType(LoginType.CHINA_JOY)
                    .build();
            LoginLogicManager.getInstance().login(LoginActivity.this, authData).compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY))
                         .subscribe(new LoginObserver(authData));
        });
        ivClose.setOnClickListener(v -> {
            // The close button runs the same honor page check as the back key, then reports and
            // closes.
            SpinManager.INSTANCE.checkOpenHonorH5Page(this);
            reportLogin(3);
            finish();
        });
    }

    /**
     * Starts the server login with the Google credentials. Event 10 is reported at once with type
     * 1 and the user id known at this moment, before the server answers.
     */
    private void onGoogleLoginSuccess(AuthData authData) {
        LoginLogicManager.getInstance().login(LoginActivity.this, authData)
                .compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new LoginObserver(authData));
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(10)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", 1), true);
    }

    /**
     * Runs on an io thread because blockingConnect waits for the connection and must not run on
     * the main thread. Once connected it clears the default account, so the next sign-in shows the
     * account chooser, then stops auto-management, disconnects and drops the client. If the
     * connection does not succeed, the field keeps its client.
     */
    public void unAuth(FragmentActivity activity) {
        checkGoogleApiClient(activity);
        try {

            Completable.fromCallable(() -> {
                        if (googleApiClient != null) {
                            googleApiClient.blockingConnect();
                            if (googleApiClient.isConnected()) {
                                googleApiClient.clearDefaultAccountAndReconnect();
                                googleApiClient.stopAutoManage(activity);
                                googleApiClient.disconnect();
                                googleApiClient = null;
                            }
                        }
                        return "";
                    }
            ).subscribeOn(Schedulers.io()).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports event 124 with the user id, the action type, the current room session id (an empty
     * string when it is null), the game id and pageType as status.
     */
    private void reportLogin(int type) {
        Statistics statistics = StatisticsFactory.getLoginStatIns();
        LogObject logObject = new LogObject(124).putParam("user_id", Configs.GetUserId())
                .putParam("type", type);
        RoomInfoManager roomInfoManager = RoomInfoManager.INSTANCE;
        statistics.addEventReportLog(logObject.putParam("session_id", roomInfoManager.getCurrentSessionId() == null ? "" : roomInfoManager.getCurrentSessionId())
                .putParam("game_id", roomInfoManager.getCurrentGameId())
                .putParam("status", pageType));
    }

    @Override
    public boolean hideSpinTaskFeed() {
        // Returning true tells IFeedConfig callers to hide the spin task feed on this screen.
        return true;
    }

    /**
     * Keeps the AuthData of the request, so that failure handlers know whether the Google account
     * must be cleared.
     */
    private class LoginObserver extends BaseHttpObserver<LoginResultBean> {
        final AuthData authData;

        public LoginObserver(AuthData authData) {
            this.authData = authData;
        }

        @Override
        public boolean onBadRequest(ErrorBean errorResp) {
            // A null error is reported as not handled (false), and the loading bar is left as it
            // is.
            if (errorResp == null) {
                return false;
            }
            dismissLoadingBar();
            // Clearing the Google account after a rejected login makes the next attempt show the
            // account chooser again.
            if (authData.getLoginType() == LoginType.GOOGLE) {
                unAuth(LoginActivity.this);
            }
            // Code 2010 shows a local captcha message. Code 2002 and every other code show the
            // server's message, and true marks the error as handled.
            if (errorResp.getCode() == 2002) {
                CoreApp.showNote(errorResp.getMsg());
            } else if (errorResp.getCode() == 2010) {
                CoreApp.showNote(Util.getText(R.string.captcha_verification_error));
            } else {
                CoreApp.showNote(errorResp.getMsg());
            }
            return true;
        }

        @Override
        public void onFailure(int code) {
            super.onFailure(code);
            CoreApp.showNote(Util.getText(R.string.login_failed));
            dismissLoadingBar();
            // Same Google cleanup as for a rejected request.
            if (authData.getLoginType() == LoginType.GOOGLE) {
                unAuth(LoginActivity.this);
            }
        }

        @Override
        public void onNext(@NonNull LoginResultBean loginResultBean) {
            // The order matters: the first user id and the new-user flag are saved before the
            // asynchronous profile check, which later navigates and finishes this screen. The rest
            // runs right away in this call.
            super.onNext(loginResultBean);
            dismissLoadingBar();
            saveFirstLoggedUID(loginResultBean.getUserID());
            if (loginResultBean.isNewUser()) {
                CoreApp.setIsNewUser(true);
            }
            checkInitProfile(loginResultBean.getUserID());
            EventBus.getDefault().post(new EBBadgeCount.NotificationRefresh());
            SpinManager.INSTANCE.clearPreloadedWebView();
            SpinManager.INSTANCE.init(CoreApp.getInst().getApplicationContext());
            // The previous GameCanPlayResponse is cleared first so an old value is not used while
            // energyCheck runs; energyCheck then stores the new response, or null on failure.
            EnergyDialogManager.INSTANCE.saveGameCanPlayResponse(null);
            energyCheck();
            reportInvite();
        }

        /**
         * Picks the next screen from the profile progress. In each success branch the user is
         * marked as not a guest and "SP_PROFILE_INITED1_" plus the id is set true, for example
         * "SP_PROFILE_INITED1_42" for user 42.
         */
        private void checkInitProfile(int userId) {
            LobahApiManager.getInstance().checkPreferenceProgress(userId).subscribe(new BaseHttpObserver<InitProfileProgressResp>() {
                @Override
                public boolean onBadRequest(ErrorBean errorResp) {
                    // A bad request only goes to the base handler, so no navigation happens and
                    // this screen stays open.
                    return super.onBadRequest(errorResp);
                }

                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    Navigator.openMainPage(LoginActivity.this);
                    finish();
                }

                @Override
                public void onNext(@NonNull InitProfileProgressResp initProfileProgressResp) {
                    super.onNext(initProfileProgressResp);
                    if (initProfileProgressResp.isGameSelected()) {
                        // With a resume value the game-selected user lands on the play game page;
                        // otherwise on the user's main page.
                        if (!TextUtils.isEmpty(mResume)) {
                            Navigator.openPlayGameMain(LoginActivity.this);
                        } else {
                            Navigator.openMeUserMain(LoginActivity.this);
                        }
                        Configs.setGuest(false);
                        SharePrefsManager.with(LoginActivity.this).setBool("SP_PROFILE_INITED1_" + userId, true);
                        // The spin screen event follows navigation only in this branch and the
                        // profile-filled branch; the profile setup branch passes mResume through
                        // its intent.
                        if (!TextUtils.isEmpty(mResume)) {
                            EventBus.getDefault().post(new EBSocial.ShowSpinScreenAfterLogin(mResume));
                        }
                    } else {
                        if (initProfileProgressResp.isProfileFilled()) {
                            Configs.setGuest(false);
                            SharePrefsManager.with(LoginActivity.this).setBool("SP_PROFILE_INITED1_" + userId, true);
                            // A filled profile without a selected game continues to the preference
                            // screen, started with argument 1.
                            InitPreferenceActivity.startInitPreferenceActivity(LoginActivity.this, 1);
                            if (!TextUtils.isEmpty(mResume)) {
                                EventBus.getDefault().post(new EBSocial.ShowSpinScreenAfterLogin(mResume));
                            }
                        } else {
                            Configs.setGuest(false);
                            SharePrefsManager.with(LoginActivity.this).setBool("SP_PROFILE_INITED1_" + userId, true);
                            // An unfilled profile goes to profile setup with the resume value.
                            InitProfileActivity.startInitProfileActivity(LoginActivity.this, mResume);
                        }
                    }
                    // Runs for all three success branches, after the next screen has been started.
                    AdjustManager.getInstance().trackAdjustEvent("bxpvca");
                    EventBus.getDefault().post(new EBHome.LoginSuccessEvent());
                    // The web socket is reconnected so it runs under the newly logged-in user
                    // before this screen closes.
                    GlobalWebSocketManager.Companion.getInstance().reconnect();
                    // The finish override also posts CheckSpinTaskEvent.
                    finish();
                }
            });
        }

        /**
         * Subscribes and observes on io threads; the response is stored in EnergyDialogManager, or
         * null when the request fails.
         */
        private void energyCheck() {
            LobahApiManager.getInstance().energyCheck()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new BaseHttpObserver<GameCanPlayResponse>() {
                        @Override
                        public void onFailure(int code) {
                            super.onFailure(code);
                            EnergyDialogManager.INSTANCE.saveGameCanPlayResponse(null);
                        }

                        @Override
                        public void onNext(@NonNull GameCanPlayResponse gameCanPlayResponse) {
                            super.onNext(gameCanPlayResponse);
                            EnergyDialogManager.INSTANCE.saveGameCanPlayResponse(gameCanPlayResponse);
                        }
                    });
        }

        /**
         * The inviter ids are only cleared after the server accepts the report. If the report
         * fails, the ids stay stored and are sent again after the next login. The Subscribe call
         * only prints errors.
         */
        @SuppressLint("CheckResult")
        private void reportInvite() {
            String inviterId = SharedPreferencesFactory.getInviterId(CoreApp.getInst());
            // With no stored inviter id nothing is sent; the raw id is read and sent as it is,
            // even when empty.
            if (TextUtils.isEmpty(inviterId)) {
                return;
            }
            String inviterIdRaw = SharedPreferencesFactory.getInviterIdRaw(CoreApp.getInst());
            LobahApiManager.getInstance().reportInvite(inviterId, inviterIdRaw).subscribe(new Consumer<ResponseBody>() {
                @Override
                public void accept(ResponseBody responseBody) throws Throwable {
                    // Both stored values are cleared together, so a later login does not send the
                    // report again.
                    SharedPreferencesFactory.setInviterId(CoreApp.getInst(), "");
                    SharedPreferencesFactory.setInviterIdRaw(CoreApp.getInst(), "");
                }
            }, throwable -> throwable.printStackTrace());
        }

        /**
         * Writes the id only when it is positive and nothing is stored yet. Example: a first login
         * as 42 stores 42; a later login as 57 leaves 42. Preference errors are only printed.
         */
        private void saveFirstLoggedUID(int userId){
            try {
                if(userId > 0 && SharePrefsManager.with(CoreApp.getInst()).getInt(KEY_FIRST_LOGGED_IN) == 0){
                    SharePrefsManager.with(CoreApp.getInst()).setInt(KEY_FIRST_LOGGED_IN, userId);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        //设置状态栏黑字
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        // The same bottom-in animation is applied in finish.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        this.orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mResume = getIntent().getStringExtra("resume");
        showNewUserLogin = getIntent().getBooleanExtra("showNewUserLogin", false);
        this.pageType = getIntent().getIntExtra("pageType", 1);
        // Landscape uses a centered window. Portrait uses a bottom-anchored window that spans the
        // full width and wraps its height.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.layout_landscape_lobah_login);
            getWindow().setGravity(Gravity.CENTER);
        } else {
            if(showNewUserLogin){
                setContentView(R.layout.layout_gamification_login);
                TextView titleTv = findViewById(R.id.tv_gift_card_title);
                TextView spinTv = findViewById(R.id.tv_title);
                // Both titles show the same local amount for Money.DOLLAR_100.
                titleTv.setText(MoneyUtil.INSTANCE.getLocalMoney(Money.DOLLAR_100));
                spinTv.setText(MoneyUtil.INSTANCE.getLocalMoney(Money.DOLLAR_100));
            }else{
                setContentView(R.layout.layout_lobah_login);
            }
            getWindow().setGravity(Gravity.BOTTOM);
            Window win = this.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
        // Must be set before any click, because the login listeners bind their requests to this
        // provider.
        eventProvider = getActivityLifecycleProvider();
        initView();

        // 清除默认的谷歌账号，每次谷歌登录时都重新选择账号
        unAuth(LoginActivity.this);
        // Report type 4 marks that the screen was opened.
        reportLogin(4);
        // A pending kick-out message is shown once; the flag and the text are then cleared so it
        // does not appear again.
        if (SharedPreferencesFactory.getShouldShowKickoutDialog(this)) {
            String kickOutText = SharedPreferencesFactory.getKickOutText(this);
            if (!Util.isNullOrEmpty(kickOutText)) {
                CoreApp.showNote(kickOutText);
            }
            SharedPreferencesFactory.setShouldShowKickoutDialog(CoreApp.getInst(), false);
            SharedPreferencesFactory.setKickOutText(CoreApp.getInst(), "");
        }
        // Tells the web socket server that the login page is being viewed.
        GlobalWebSocketManager.getInstance().sendPageViewEvent(WsMsg.Page.LOGIN);
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after every close of this screen, whether after a login, the close button or the
        // back key.
        EventBus.getDefault().post(new CheckSpinTaskEvent());
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key first lets the activity close, then runs the same honor page check as the
        // close button.
        SpinManager.INSTANCE.checkOpenHonorH5Page(this);
    }

    @Override
    protected @Nullable String getMainTitle() {
        // An empty title, with getCustomTitle returning null, leaves this screen without a title
        // bar text.
        return "";
    }

    @Override
    protected @Nullable View getCustomTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by googleLogin and by the resolution in onConnectionFailed,
        // so both results go through handleSignInResult.
        if (requestCode != 1) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        handleSignInResult(result);
        // Reset after handling, so the next connection failure may start its own resolution.
        intentInProgress = false;
    }
}
