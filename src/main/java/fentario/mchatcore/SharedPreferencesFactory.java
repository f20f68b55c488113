/*
 * Stores small app flags and values in Android SharedPreferences. Public static getter and setter
 * pairs all call private typed get and set overloads. Each overload opens a preferences file named
 * after the key and stores the value under that same key, so each setting lives in its own file.
 * Keys that end with Configs.GetUserId() keep a separate value for each user. With a null Context,
 * reads return the default and writes do nothing; apply() makes a write visible to later reads at
 * once and saves it to disk in the background.
 */
package fentario.mchatcore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import fentario.mchatcore.util.Util;

public class SharedPreferencesFactory {
    public static final String KEY_USER_DENIED_SPLASH_PERMISSION_ASK = "KEY_USER_DENIED_SPLASH_PERMISSION_ASK";
    /**
     * Each key string is also the name of its preferences file, so renaming any of these values
     * loses whatever was stored under the old name.
     */
    private static final String KEY_HAS_REPORTED_DAY1_RETENTION = "KEY_HAS_REPORTED_DAY1_RETENTION";
    private static final String KEY_WEB_VIEW_LOCAL_VALUE = "KEY_WEB_VIEW_LOCAL_VALUE";
    private static final String KEY_INVITER_ID_RAW = "KEY_INVITER_ID_RAW";

    private static final String KEY_FIRST_LAUNCH_TIME = "KEY_FIRST_LAUNCH_TIME";
    private static final String KEY_GIFT_ITEM_VERSION = "KEY_GIFT_ITEM_VERSION";
    private static final String KEY_CURRENT_GIFT_VERSION = "KEY_CURRENT_GIFT_VERSION";
    private static final String KEY_EXP_PER_COIN = "KEY_EXP_PER_COIN";
    private static final String KEY_IS_SHOW_SWIPE_LAND_AMIN = "KEY_IS_SHOW_SWIPE_LAND_AMIN";
    private static final String KEY_IS_FIRST_SELECT_GAME = "KEY_IS_FIRST_SELECT_GAME";

    private static final String KEY_IS_SHOW_NEW_PROCESS = "KEY_IS_SHOW_NEW_PROCESS";
    private static final String KEY_IS_SHOW_ITEM_NEW_PROCESS = "KEY_IS_SHOW_ITEM_NEW_PROCESS";
    private static final String KEY_IS_CLICK_SOCIAL_SPIN = "KEY_IS_CLICK_SOCIAL_SPIN";
    private static final String page_for_five_second="page_for_five_second";

    protected static final String KEY_SWIPE_GUIDE_EXIT_GAME = "KEY_SWIPE_GUIDE_EXIT_GAME";

    private static final String KEY_BULLET_PRICE = "KEY_BULLET_PRICE";

    private static final String KEY_REFERRAL_CODE = "KEY_REFERRAL_CODE";

    private static final String KEY_HAS_REQUEST_LOCATION_PERMISSION = "KEY_HAS_REQUEST_LOCATION_PERMISSION";

    private static final String KEY_NEED_SHOW_KICK_OUT = "KEY_NEED_SHOW_KICK_OUT";

    private static final String KEY_KICK_OUT_TEXT = "KEY_KICK_OUT_TEXT";

    private static final String KEY_INVITER_ID = "KEY_INVITER_ID";

    /**
     * Ends in an underscore because the user id is appended; for example, user id 42 gives the key
     * and file name "KEY_NOTIFICATIONS_ENABLE_42".
     */
    private static final String KEY_NOTIFICATIONS_ENABLE = "KEY_NOTIFICATIONS_ENABLE_";
    private static final String KEY_REQUEST_NOTIFICATION_PERMISSION = "KEY_IS_REQUEST_NOTIFICATION_PERMISSION";


    private static final String KEY_SPIN_TASK_FEED_LAST_SHOWED_TIME = "KEY_SPIN_TASK_FEED_LAST_SHOWED_TIME";
    private static final String KEY_SHOW_HONOR_PAGE = "KEY_SHOW_HONOR_PAGE";

    private static final String KEY_LATEST_CORRECT_SETTINGS_GENERAL = "KEY_LATEST_CORRECT_SETTINGS_GENERAL";
    private static final String show_tap_play_animation = "show_tap_play_animation";
    private static final String KEY_LAST_LOGIN_TYPE = "KEY_LAST_LOGIN_TYPE";

    private static final String KEY_SHOWED_LEVEL = "KEY_SHOWED_LEVEL";

    private static final String KEY_CACHED_UUID = "k_c_u_d_i_d";

    /**************** Debug ****************/
    private static final String KEY_DEBUG_MODE = "KEY_DEBUG_MODE";

    public static void setHasReportedDay1Retention(Context context, boolean value) {
        set(context, KEY_HAS_REPORTED_DAY1_RETENTION, value);
    }

    public static boolean hasReportedDay1Retention(Context context) {
        return get(context, KEY_HAS_REPORTED_DAY1_RETENTION, false);
    }

    public static void setKeyUserDeniedSplashPermissionAsk(Context context, boolean value) {
        set(context, KEY_USER_DENIED_SPLASH_PERMISSION_ASK, value);
    }

    public static void setKeyWebViewLocalValue(Context context, String value) {
        // Null or empty values are ignored, so the previously stored value stays and this setter
        // cannot clear it.
        if (!Util.isNullOrEmpty(value)) {
            set(context, KEY_WEB_VIEW_LOCAL_VALUE, value);
        }
    }

    public static String getKeyWebViewLocalValue(Context context) {
        // Returns "" when nothing has been stored or the context is null.
        return get(context, KEY_WEB_VIEW_LOCAL_VALUE, "");
    }

    public static void setInviterIdRaw(Context context, String value) {
        set(context, KEY_INVITER_ID_RAW, value);
    }

    public static String getInviterIdRaw(Context context) {
        return get(context, KEY_INVITER_ID_RAW, "");
    }


    public static long getFirstLaunchTime(Context context) {
        // Returns 0L when no time has been stored, which callers can use to tell that no time was
        // ever saved.
        return get(context, KEY_FIRST_LAUNCH_TIME, 0L);
    }

    public static void setFirstLaunchTime(Context context, long value) {
        set(context, KEY_FIRST_LAUNCH_TIME, value);
    }

    public static void setItemShowNewGuide(Context context, String str) {
        set(context, KEY_IS_SHOW_ITEM_NEW_PROCESS, str);
    }

    public static void setShowNewGuide(Context context, String str) {
        set(context, KEY_IS_SHOW_NEW_PROCESS, str);
    }

    public static void setShowSwipeLandAmin(Context context, String str) {
        set(context, KEY_IS_SHOW_SWIPE_LAND_AMIN, str);
    }

    public static void setFirstSelectGame(Context context, String str) {
        set(context, KEY_IS_FIRST_SELECT_GAME, str);
    }


    public static String getShowSwipeLandAmin(Context context) {
        return get(context, KEY_IS_SHOW_SWIPE_LAND_AMIN, "");
    }

    public static String getFirstSelectGame(Context context) {
        return get(context, KEY_IS_FIRST_SELECT_GAME, "");
    }

    public static String getShowNewGuide(Context context) {
        return get(context, KEY_IS_SHOW_NEW_PROCESS, "");
    }
    ////////////// Gift List Start
    public static void setGiftItemVersion(Context context, int value) {
        set(context, KEY_GIFT_ITEM_VERSION + Configs.GetUserId(), value + "");
    }

    public static boolean isClickSocialBoxSpin(@NonNull Context context) {
        return get(context, KEY_IS_CLICK_SOCIAL_SPIN, false);
    }

    public static void setClickSocialBoxSpin(@NonNull Context context, boolean value) {
        set(context,KEY_IS_CLICK_SOCIAL_SPIN, value);
    }


    /**
     * The key gets the user id appended and the value is kept as an int, while setGiftItemVersion
     * writes its number as a decimal string. Anyone who reads either value must use the matching
     * type, because SharedPreferences throws ClassCastException when the types don't match.
     */
    public static void setCurrentGiftVersion(Context context, int value) {
        set(context, KEY_CURRENT_GIFT_VERSION + Configs.GetUserId(), value);
    }

    /**
     * Unlike the gift versions, this key has no user id, so all users share one value.
     */
    public static void setExpPerCoin(Context context, int value) {
        set(context, KEY_EXP_PER_COIN, value);
    }

    public static boolean getShowTapPlayAnimation(Context context) {
        return get(context, show_tap_play_animation, false);
    }

    public static void setShowTapPlayAnimation(Context context,boolean show) {
         set(context, show_tap_play_animation, show);
    }

    public static String getLastLoginType(Context context) {
        return get(context, KEY_LAST_LOGIN_TYPE, "");
    }

    public static void setLastLoginType(Context context, String value) {
        set(context, KEY_LAST_LOGIN_TYPE, value);
    }



    /**************** Spin ****************/


    public static long getSpinTipsLastestShowedTime() {
        // Takes the application instance from CoreApp instead of a Context from the caller, and
        // appends the user id so each user has a separate time. Returns 0L when nothing is stored.
        return get(CoreApp.getInst(), KEY_SPIN_TASK_FEED_LAST_SHOWED_TIME + Configs.GetUserId(), 0L);
    }

    public static void setSpinTipsLastestShowedTime(long value) {
        set(CoreApp.getInst(), KEY_SPIN_TASK_FEED_LAST_SHOWED_TIME + Configs.GetUserId(), value);
    }

    /**************** Honor Page ****************/
    public static boolean isShowHonorPage() {
        // One flag shared by all users, not stored per user, and false until
        // setShowHonorPage(true) has been called.
        return get(CoreApp.getInst(), KEY_SHOW_HONOR_PAGE, false);
    }

    public static void setShowHonorPage(boolean value) {
        set(CoreApp.getInst(), KEY_SHOW_HONOR_PAGE, value);
    }

    /**************** First Launch ****************/
    public static boolean isFirstLaunch(Context context) {
        // Uses its own file "app_first_launch" with the key "is_first_launch" instead of a file
        // named after the key. It returns true until setNotFirstLaunch has written false.
        SharedPreferences sp = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_first_launch", true);
    }

    public static void setNotFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_launch", false);
        editor.apply();
    }

    /**************** debug ****************/
    public static boolean getDebugMode(Context context) {
        // Returns false when nothing is stored or the context is null.
        return get(context, KEY_DEBUG_MODE, false);
    }

    /**
     * Writes under KEY_SWIPE_GUIDE_EXIT_GAME, which is protected and so can also be reached from
     * subclasses.
     */
    public static void setSwipeGuideEnter(Context context, boolean isClickedSwipeGuide) {
        set(context, KEY_SWIPE_GUIDE_EXIT_GAME, isClickedSwipeGuide);
    }

    public static void setBulletPrice(Context context, int price) {
        set(context, KEY_BULLET_PRICE, price);
    }

    public static int getBulletPrice(Context context) {
        // Defaults to 100 when no price has been stored or the context is null.
        return get(context, KEY_BULLET_PRICE, 100);
    }

    //Save the Information of the invitation
    public static void setInviterId(Context context, String value) {
        set(context, KEY_INVITER_ID, value);
    }

    public static String getInviterId(Context context) {
        return get(context, KEY_INVITER_ID, "");
    }


    public static boolean getHasRequestLocationPermission(Context context) {
        return get(context, KEY_HAS_REQUEST_LOCATION_PERMISSION, false);
    }


    public static void setShouldShowKickoutDialog(Context context, boolean value) {
        set(context, KEY_NEED_SHOW_KICK_OUT, value);
    }

    public static boolean getShouldShowKickoutDialog(Context context) {
        // Defaults to true, so this returns true until false has been stored.
        return get(context, KEY_NEED_SHOW_KICK_OUT, true);
    }

    public static void setKickOutText(Context context, String text) {
        // As with the web view value, null or empty text is skipped and the earlier text stays in
        // place.
        if (!Util.isNullOrEmpty(text)) {
            set(context, KEY_KICK_OUT_TEXT, text);
        }
    }

    public static String getKickOutText(Context context) {
        return get(context, KEY_KICK_OUT_TEXT, "");
    }

    public static void setNotificationEnable(Context context, boolean value) {
        set(context, KEY_NOTIFICATIONS_ENABLE + Configs.GetUserId(), value);
    }

    public static boolean isNotificationEnable(Context context) {
        // Stored per user with a default of true, so a user who has never set it reads as enabled.
        // When the user id changes, a different file is read.
        return get(context, KEY_NOTIFICATIONS_ENABLE + Configs.GetUserId(), true);
    }

    // Notification of permission
    public static void setRequestNotificationPermission(Context context, boolean value) {
        set(context, KEY_REQUEST_NOTIFICATION_PERMISSION, value);
    }

    public static boolean isRequestNotificationPermission(Context context) {
        return get(context, KEY_REQUEST_NOTIFICATION_PERMISSION, false);
    }

    public static void setKeyLatestCorrectSettingGeneralConfig(Context context, String value) {
        set(context, KEY_LATEST_CORRECT_SETTINGS_GENERAL, value);
    }

    public static String getKeyLatestCorrectSettingGeneralConfig(Context context) {
        return get(context, KEY_LATEST_CORRECT_SETTINGS_GENERAL, "");
    }

    public static boolean isPageForFiveSecond(Context context) {
        return get(context, page_for_five_second, false);
    }

    public static void setPageForFiveSecond(Context context, boolean show) {
        set(context, page_for_five_second, show);
    }

    public static void setShowedLevelUp(Context context, int level) {
        set(context, KEY_SHOWED_LEVEL + Configs.GetUserId(), level);
    }

    public static int getShowedLevelUp(Context context) {
        // Returns -1 when nothing is stored for the current user, which keeps "nothing stored yet"
        // apart from any stored value of 0 or higher.
        return get(context, KEY_SHOWED_LEVEL + Configs.GetUserId(), -1);
    }

    public static void setCachedUUID(Context context, String uuid) {
        set(context, KEY_CACHED_UUID, uuid);
    }

    public static String getCachedUUID(Context context) {
        return get(context, KEY_CACHED_UUID, "");
    }

    /**
     * String read: opens the file named after the key and looks up that same key. Returns
     * defaultValue when the context is null or the key is missing.
     */
    private static String get(Context context, String key, String defaultValue) {
        String result  = defaultValue;
        if (context != null) {
            // The key is also used as the file name. Every overload below follows the same scheme,
            // and they must stay in step, or values written earlier can no longer be found.
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sp != null) {
                result = sp.getString(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * With a null context the write is silently skipped. apply() updates the in-memory copy at
     * once and writes to disk in the background, so a failed write is never reported to the
     * caller.
     */
    private static void set(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Boolean read; getBoolean throws ClassCastException if the key holds a value of another type,
     * such as a String.
     */
    private static boolean get(Context context, String key, boolean defaultValue) {
        boolean result  = defaultValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sp != null) {
                result = sp.getBoolean(key, defaultValue);
            }
        }
        return result;
    }

    private static void set(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Int read; used by the bullet price and the shown level, each of which passes its own
     * default.
     */
    private static int get(Context context, String key, int defaultValue) {
        int result = defaultValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sp != null) {
                result = sp.getInt(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Long read for timestamps. A value stored under the key as an int is not widened to long;
     * reading it here throws ClassCastException.
     */
    private static long get(Context context, String key, long defaultValue) {
        long result = defaultValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sp != null) {
                result = sp.getLong(key, defaultValue);
            }
        }
        return result;
    }

    private static void set(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    private static void set(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Writes an empty string instead of removing the key, so a later read returns "" and the file
     * stays in place.
     */
    public static void clearReferralCode(Context context) {
        set(context, KEY_REFERRAL_CODE, "");
    }

}
