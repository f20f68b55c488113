/*
 * Carries an error reply from the server as a numeric code plus text, with constants naming the
 * codes that callers compare against getCode(). The msg text is adapted for right-to-left display
 * when the app language is Arabic, while getMessage and toString keep the raw text.
 */
package fentario.mchatcore.net.retrofit.entities;

import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.util.Util;

public class ErrorBean {
    public static final int CODE_LIVE_ENDED = 1001;
    public static final int CODE_SUID_HAS_BEEN_TAKEN = 1004;
    public static final int CODE_SESSION_NOT_FOUND = 1006;
    public static final int CODE_GUEST_REACH_MAXIMUM = 1009;
    public static final int CODE_USER_NOT_IN_QUEUE = 1010;
    public static final int CODE_EXCEEDS_NAME_UPDATE_LIMIT = 1041;
    // 已经领取过了
    public static final int CODE_ALREADY_CLAIM = 1051;
    // 无效验证码
    public static final int CODE_INVALID_CODE = 1050;
    public static final int CODE_SEND_PRIVATE_MSG_BLOCKED = 1404;

    public static final int CODE_GFIT_SOLD_OUT = 1023;
    public static final int CODE_GFIT_SEND_MAX = 1026;
    public static final int CODE_UNREGISTERED_USER = 4001;

    public static final int CODE_PHONE_EXCEED_LIMIT = 1092;
    public static final int CODE_FAIL_SEND_SMS = 2010;

    public static final int CODE_VOICE_CODE_INVALID_CAPTCHA = 2015; // 语音验证码服务验证码校验失败。
    /**
     * Has the same value, 2015, as CODE_VOICE_CODE_INVALID_CAPTCHA, so a code check cannot tell
     * them apart and both cannot be case labels in one switch.
     */
    public static final int CODE_SMS_CODE_INVALID_CAPTCHA = 2015;
    public static final int CODE_SMS_CODE_DAILY_LIMIT = 2016;
    public static final int CODE_INCORRECT_PASSWORD = 3001;
    public static final int CODE_DAILY_LIMIT = 2011; // 发短信太多
    public static final int CODE_PHONE_INVALID_CODE = 2012; // 电话验证码错误

    public static final int CODE_FORBIDDEN_USER = 2002;
    public static final int CODE_LOGIN_DEVICE_CHANGED = 2008;
    /**
     * Equals CODE_FAIL_SEND_SMS (2010), so the same caution about telling them apart applies.
     */
    public static final int CODE_LOGIN_INVALID_CAPTCHA = 2010; // 登录，验证码错误
    public static final int CODE_INSUFFICIENT_BALANCE = 1022;

    // Block related
    public static final int BLOCK_NORMAL = 4000;
    /**
     * Shares 4001 with CODE_UNREGISTERED_USER.
     */
    public static final int BLOCK_KING = 4001;
    public final static int BLOCK_SUPER_KING = 4002;
    public final static int BLOCK_BY_ADMIN = 1801;


    public static final int CODE_SILENCED_BY_HOST = 1021;

    // Follow related
    public static final int FOLLOW_USERS_LIMIT = 1303;

    // PK related
    public static final int PK_INVITE_UNSUCCESS = 1303;
    public static final int PK_INVITE_BUSY_UNSUCCESS = 1304;
    public static final int PK_ACCEPT_UNSUCCESS = 1305;
    public static final int PK_ACCEPT_BUSY_UNSUCCESS = 1306;
    public static final int PK_UPDATE_STATE_UNSUCCESS = 1310;
    public static final int PK_UPDATE_BUSY_UNSUCCESS = 1311;


    /**
     * Zero when the reply carries no code, since it is a primitive int.
     */
    private int code;
    private String message;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Passes msg through Util.cureBidiText only when the Arabic language is active, and otherwise
     * returns it unchanged.
     */
    public String getMsg() {
        return LanguageManager.isArabicLanguage() ? Util.cureBidiText(msg) : msg;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Uses the raw msg field rather than getMsg(), so this text is never bidi-adjusted.
        return Util.appendString("ErrorBean code=", code, "; msg:", msg);
    }
}
