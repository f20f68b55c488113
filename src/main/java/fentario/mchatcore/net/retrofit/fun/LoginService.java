/*
 * Declares the login and account HTTP endpoints for Retrofit. Each method maps to a path relative
 * to the client's base URL and returns an RxJava Observable that performs the request once it is
 * subscribed to. Most endpoints carry a "no_sig: true" request header. The zone, user-agent,
 * deletion-request and logout calls do not carry it. Request bodies are typed body classes or raw
 * Maps whose keys are not checked when the code compiles. Responses are parsed beans or a raw
 * ResponseBody.
 */
package fentario.mchatcore.net.retrofit.fun;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import fentario.mchatcore.net.retrofit.entities.BodyChinaJoyLogin;
import fentario.mchatcore.net.retrofit.entities.BodyGuestLogin;
import fentario.mchatcore.net.retrofit.entities.BodyLogin;
import fentario.mchatcore.net.retrofit.entities.BodyLoginCheck;
import fentario.mchatcore.net.retrofit.entities.BodyLoginWithCode;
import fentario.mchatcore.net.retrofit.entities.BodyPhoneLogin;
import fentario.mchatcore.net.retrofit.entities.BodyRequestToken;
import fentario.mchatcore.net.retrofit.entities.BodySmsCode;
import fentario.mchatcore.net.retrofit.entities.BodyUpdateUserAgent;
import fentario.mchatcore.net.retrofit.entities.BodyUpdateZone;
import fentario.mchatcore.net.retrofit.entities.BodyZoneList;
import fentario.mchatcore.net.retrofit.entities.CheckPwdBody;
import fentario.mchatcore.net.retrofit.entities.LoginCheckBean;
import fentario.mchatcore.net.retrofit.entities.LoginCheckPwdBean;
import fentario.mchatcore.net.retrofit.entities.LoginCheckRegisteredBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.MultiAccountsResult;
import fentario.mchatcore.net.retrofit.entities.TokenBean;
import fentario.mchatcore.net.retrofit.entities.ZoneListBean;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {
    @Headers("no_sig: true")
    @POST("login/app/login_check")
    Observable<LoginCheckBean> loginCheck(@Body BodyLoginCheck bodyLoginCheck);

    @Headers("no_sig: true")
    @POST("login/app/login")
    Observable<LoginResultBean> login(@Body BodyLogin bodyLogin);

    @Headers("no_sig: true")
    @POST("login/app/chinajoy_login")
    Observable<LoginResultBean> chinaJoyLogin(@Body BodyChinaJoyLogin bodyLogin);

    /**
     * Takes an untyped Map as the JSON body, so the caller must supply the field names the server
     * expects.
     */
    @Headers("no_sig: true")
    @POST("login/app/email_login")
    Observable<LoginResultBean> emailLogin(@Body Map params);

    /**
     * Returns MultiAccountsResult rather than LoginResultBean, unlike the other login calls.
     */
    @Headers("no_sig: true")
    @POST("login/app/phone_login")
    Observable<MultiAccountsResult> phoneLogin(@Body BodyPhoneLogin bodyPhoneLogin);

    /**
     * The password login also takes a raw Map body and returns the same result type as phoneLogin.
     */
    @Headers("no_sig: true")
    @POST("login/app/phone_login_password")
    Observable<MultiAccountsResult> pwdLogin(@Body Map params);

    @Headers("no_sig: true")
    @POST("login/app/guest_login")
    Observable<LoginResultBean> guestLogin(@Body BodyGuestLogin bodyGuestLogin);

    @Headers("no_sig: true")
    @POST("login/app/login_with_code")
    Observable<LoginResultBean> codeLogin(@Body BodyLoginWithCode bodyLoginWithCode);

    /**
     * Returns the raw ResponseBody, which the subscriber must read or close to release the OkHttp
     * connection.
     */
    @Headers("no_sig: true")
    @POST("login/app/sms_code")
    Observable<ResponseBody> sendSmsCode(@Body BodySmsCode bodySmsCode);

    /**
     * Takes the same BodySmsCode body as sendSmsCode and differs only in path.
     */
    @Headers("no_sig: true")
    @POST("login/app/voice_code")
    Observable<ResponseBody> sendVoiceSmsCode(@Body BodySmsCode bodySmsCode);

    /**
     * Reuses the BodyLogin body of login to ask only whether the account exists.
     */
    @Headers("no_sig: true")
    @POST("login/app/check_is_register")
    Observable<LoginCheckRegisteredBean> checkIsRegistered(@Body BodyLogin bodyLogin);

    @Headers("no_sig: true")
    @POST("login/app/send_email_code")
    Observable<ResponseBody> sendEmailCode(@Body Map params);

    /**
     * Has no no_sig header, unlike the pre-login calls above.
     */
    @POST("login/app/zone_list")
    Observable<ZoneListBean> getZoneList(@Body BodyZoneList bodyZoneList);

    @POST("login/app/update_user_zone")
    Observable<ZoneListBean> updateZone(@Body BodyUpdateZone updateZone);

    @POST("login/app/update_useragent")
    Observable<ResponseBody> updateUserAgent(@Body BodyUpdateUserAgent bodyUpdateUserAgent);

    /**
     * Sends an empty POST, so the account is identified only by whatever the shared client
     * attaches.
     */
    @POST("login/app/logout_apply")
    Observable<ResponseBody> requestAccountDeletion();

    /**
     * uid and token go into the URL query string rather than the body.
     */
    @Headers("no_sig: true")
    @POST("login/app/logout_cancel")
    Observable<ResponseBody> revokeAccountDeletion(@Query("uid") int uid, @Query("token") String token);

    /**
     * The only GET endpoint here; it takes no parameters.
     */
    @GET("login/app/logout")
    Observable<ResponseBody> logout();

    @Headers("no_sig: true")
    @POST("login/app/check_phone_password")
    Observable<LoginCheckPwdBean> userHasPwd(@Body CheckPwdBody checkPwdBody);

    /**
     * Mixes query parameters for uid and token with a raw Map body holding the new password
     * fields.
     */
    @Headers("no_sig: true")
    @POST("login/app/set_phone_password")
    Observable<ResponseBody> setPwd(@Query("uid") int uid, @Query("token") String token, @Body Map params);

    /**
     * Returns a parsed TokenBean built from the BodyRequestToken body.
     */
    @Headers("no_sig: true")
    @POST("login/app/get_token")
    Observable<TokenBean> requestToken(@Body BodyRequestToken requestToken);
}
