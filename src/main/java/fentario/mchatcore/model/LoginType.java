/*
 * Lists the login providers, each paired with the string id that identifies it, and builds the
 * list of providers to offer. parseTPId maps an id back to its constant, and
 * getSupportedLoginTypes picks providers from remote config flags and Google Play services
 * availability.
 */
package fentario.mchatcore.model;

import java.util.ArrayList;

import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.util.ApiCompatUtil;

public enum LoginType {

    FACEBOOK("facebook"),
    TWITTER("twitter"),
    GOOGLE("googlePlus"),
    INSTAGRAM("instagram"),
    MOBILE("phone"),
    QQ("qq"),
    WECHAT("weChat"),
    SINA_WEIBO("sinaWeibo"),
    GUEST("guest"),
    CHINA_JOY("chinaJoy"),
    EMAIL("email"),
    NONE("none");

    private String mStrValue;

    LoginType(String str) {
        mStrValue = str;
    }

    public String getTPId() {
        return mStrValue;
    }

    /**
     * Case-sensitive exact match; a null or unknown id returns NONE instead of throwing.
     */
    public static LoginType parseTPId(String strValue) {
        for (LoginType type : LoginType.values()) {
            if (type.getTPId().equals(strValue)) {
                return type;
            }
        }
        return LoginType.NONE;
    }

    /**
     * The result is ordered Facebook, Google, Mobile, Twitter, Guest. Facebook is added first and
     * removed only when the config explicitly disables it, so a config lookup that throws keeps
     * Facebook and leaves Guest out.
     */
    public static ArrayList<LoginType> getSupportedLoginTypes() {
        ArrayList<LoginType> loginTypeList = new ArrayList<>();
        loginTypeList.add(FACEBOOK);
        try {
            if (!FireBaseConfigs.getInstance().getCommonConfig().isLogin_via_facebook()) {
                loginTypeList.remove(FACEBOOK);
            }
        } catch (Exception e) {

        }
        try {
            // Google is offered only when Play services are available; an exception here is
            // printed and Google is skipped.
            if(ApiCompatUtil.isGMSAvailable()) {

                loginTypeList.add(GOOGLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginTypeList.add(MOBILE);
        loginTypeList.add(TWITTER);

        try{
            if(FireBaseConfigs.getInstance().getSettingGeneralConfig().getGuest_user_enable()) {
                loginTypeList.add(GUEST);
            }

        } catch (Exception e) {

        }

        return loginTypeList;
    }
}
