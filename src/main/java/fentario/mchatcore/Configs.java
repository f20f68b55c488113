/*
 * Keeps app-wide settings in one shared instance: screen metrics, app strings and keys read from
 * resources, the current user's login state (id, password, zone, country, membership), and a built
 * user-agent string. Init creates the instance. The constructor registers it on the default
 * EventBus, reads resources, then calls readConfig to lay the persisted values over the defaults.
 * Every change to persisted state (SetAutoLoginEnabled, setUserPsw, onGotDefaultZone) calls
 * saveConfig, which rewrites the whole record through toStream; fromStream reads it back with the
 * same short TLV tags. Most static getters dereference gInstance directly, so Init must run before
 * them.
 */
package fentario.mchatcore;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Locale;

import fentario.mchatcore.appdata.file.AppDataLoopsState;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.entities.LoginPopupBean;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.tlv.BytesReader;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;
import fentario.mchatcore.util.tlv.ParseException;
import fentario.mchatcore.util.tlv.TLBool;
import fentario.mchatcore.util.tlv.TLInt;
import fentario.mchatcore.util.tlv.TLString;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Configs implements INeedMyConstructors {
    /**
     * The single instance. Both Init and the constructor itself assign it, so it is already
     * non-null when readConfig runs at the end of the constructor.
     */
    private static Configs gInstance;
    private DisplayMetrics fDisplayMetrics;
    private String fVerifySessionId;
    private boolean fFlashLED;
    private boolean fEnabledMyLoc4Nearby;
    private String fDomain;

    private static String gWeiboAppId = "";
    private static String gRingsJSScheme = "";
    /**
     * This initial value applies only until the constructor replaces it with the
     * webview_config_url resource.
     */
    private static String gWebViewConfigUrl = "http://config.example/client-home/upgrade";

    private static String gAppBase64PublicKey = "";
    private static String gHockeyAppAppKey = "";
    private static String mDebugKey;
    private static boolean isGuest;
    private static LoginPopupBean mLoginPopupBean;

    /**
     * Unlike most getters here, this one works before Init by returning a fixed name; getters such
     * as getZone and GetUserAgent dereference gInstance directly and need the instance to exist.
     */
    public static String GetAppName() {
        if (gInstance != null) {
            return gInstance.mAppName;
        }
        return "com.rings.lobahplay";
    }

    /**
     * Empty until setUserPsw, onGotDefaultZone or a stored tag 0x10 value sets it.
     */
    public static String getZone(){
        return gInstance.zone;
    }

    /**
     * Each call also attaches the current user agent to Crashlytics under the custom key "ua" when
     * it is non-empty. The id comes from the logged-in user when ProfileDataManager reports one,
     * for example "user/42"; otherwise it uses the device identifier from getPI, as "pi/<value>".
     */
    public static String GetCrashLogId() {
        String ua = gInstance.fUserAgent;
        if (!TextUtils.isEmpty(ua)) {
            FirebaseCrashlytics.getInstance().setCustomKey("ua", ua);
        }

        if (ProfileDataManager.IsUserLoggedIn()) {
            return "user/" + GetUserId();
        }

        return "pi/" + getPI();
    }

    public static String GetPlainPsw() {
        return gInstance.mLastPlainPsw;
    }

    /**
     * scaledDensity is the display density multiplied by the user's font scale, not the raw
     * density.
     */
    public static float GetScreenDensity() {
        return gInstance.fDisplayMetrics.scaledDensity;
    }

    /**
     * The metrics are captured once from the default display in the constructor and are never
     * refreshed in this class.
     */
    public static int GetScreenHeight() {
        return gInstance.fDisplayMetrics.heightPixels;
    }

    public static int GetScreenWidth() {
        return gInstance.fDisplayMetrics.widthPixels;
    }

    public static String GetUserAgent() {
        return gInstance.fUserAgent;
    }

    /**
     * Returns 0 when there is no instance. 0 is also the logged-out id: isLogin requires a value
     * above 0, and setUserPsw with 0 clears membership.
     */
    public static int GetUserId() {
        return gInstance == null ? 0 : gInstance.mUserId;
    }

    /**
     * Synchronized so concurrent first callers create only one instance.
     */
    static synchronized void Init() {
        if (gInstance == null) {
            gInstance = new Configs();
        }
    }

    public static boolean IsAdEnabled() {
        return false;
    }


    public static boolean IsAutoLoginEnabled() {
        return gInstance == null ? false : gInstance.mAutoLogin;
    }

    public static boolean IsDebug() {
        return false;
    }

    public static boolean IsGameDebug() {
        return false;
    }

    public static boolean IsPrereleaseEndpoint() {
        return false;
    }

    public static boolean IsProductionEnv() {
        return true;
    }

    public static boolean IsRTL() {
        return calcIsRTL();
    }

    public static void SetAutoLoginEnabled(boolean enabled) {
        // The change is persisted at once, because saveConfig rewrites the full record from the
        // current fields.
        gInstance.mAutoLogin = enabled;
        saveConfig();
    }

    private static boolean calcIsRTL() {
        return LanguageManager.isArabicLanguage();
    }

    /**
     * With no stored record, the constructor defaults stay. On a ParseException the stack trace is
     * printed and loading stops without rethrowing.
     */
    private static void readConfig() {
        byte[] data = AppDataLoopsState.with().readAppConfigs();
        if (data == null) return;

        BytesReader reader = null;
        try {
            reader = new BytesReader(data);
            gInstance.fromStream(reader);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                // finish runs in finally so the reader is released whether parsing succeeds or
                // fails.
                reader.finish();
            }
        }
    }

    /**
     * Serializes every persisted field each time, not just the one that changed. On an IOException
     * the stack trace is printed and nothing is saved.
     */
    private static void saveConfig() {
        BytesWriter writer = null;
        try {
            writer = new BytesWriter(64);
            gInstance.toStream(writer);
            AppDataLoopsState.with().saveAppConfigs(writer.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.finish();
            }
        }
    }

    public static void setUserPsw(int aUserId, String psw) {
        // This overload sets zone and country to empty strings, replacing any earlier values.
        setUserPsw(aUserId, psw, "", "");
    }

    /**
     * Every call also turns auto-login off. Passing user id 0 also zeroes both membership values,
     * so setUserPsw(0, "") leaves a logged-out record with no membership. The result is persisted
     * before returning.
     */
    public static void setUserPsw(int aUserId, String psw, String zone, String country){
        gInstance.mUserId = aUserId;
        gInstance.mLastPlainPsw = psw;
        gInstance.mAutoLogin = false;
        gInstance.zone = zone;
        gInstance.country = country;
        if (aUserId == 0) {
            gInstance.mMemberShip = 0;
            gInstance.mSupportMemberShip = 0;
        }
        saveConfig();
    }

    private String mAppName;
    private String mProductName;
    private String fUserAgent;
    private boolean mAutoLogin;
    private int mUserId;
    private int mSupportMemberShip;
    private int mMemberShip;
    private String mLastPlainPsw;
    private String zone;
    private String country;
    private String mPhoneNumber;
    private int mPreferedCountryCode;
    private String mPreferedCountryName;
    private String mLastVersion;
    private String lang;
    private String fLastIMSI;

    @SuppressLint("SimpleDateFormat")
    protected Configs() {
        final String EMPTY = "";

        mAppName = null;
        mProductName = null;
        fUserAgent = EMPTY;
        mAutoLogin = false;
        mUserId = 0;
        lang = "en";
        mSupportMemberShip = 0;
        mMemberShip = 0;
        mLastPlainPsw = EMPTY;
        zone = EMPTY;
        country = EMPTY;
        mPhoneNumber = EMPTY;
        mPreferedCountryCode = 65;
        mPreferedCountryName = EMPTY;
        fVerifySessionId = EMPTY;
        fDomain = "app.example";
        fDisplayMetrics = null;
        fEnabledMyLoc4Nearby = true;
        mLastVersion = EMPTY;
        fFlashLED = false;
        fLastIMSI = EMPTY;
        // Must be set before readConfig, because readConfig and saveConfig go through the static
        // gInstance rather than this.
        gInstance = this;
        // Registration is what lets onGotDefaultZone receive zone events.
        EventBus.getDefault().register(this);
        fDisplayMetrics = new DisplayMetrics();
        CoreApp.GetWindowMgr().getDefaultDisplay().getMetrics(fDisplayMetrics);

        Resources res = CoreApp.getInst().getResources();
        mAppName = Util.getText(R.string.app_name);
        mProductName = Util.getText(R.string.product_name);

        // Each supported_languages entry is parsed with parseLocale. lastFindedLocale takes
        // Locale.getDefault() at the first entry whose language matches the device default; later
        // matches are ignored.
        Locale lastFindedLocale = null;
        String[] langdefs = res.getStringArray(R.array.supported_languages);
        int size = langdefs.length;
        Locale[] locales = new Locale[size];
        for (int i = 0; i < size; i++) {
            locales[i] = parseLocale(langdefs[i], Locale.ENGLISH);
            if (lastFindedLocale == null) {
                if (Locale.getDefault().getLanguage().equals(locales[i].getLanguage())) {
                    lastFindedLocale = Locale.getDefault();
                }
            }
        }

        gAppBase64PublicKey = Util.getText(R.string.app_base64_public_key);
        gHockeyAppAppKey = Util.getText(R.string.hockeyapp_appkey);
        gWeiboAppId = Util.getText(R.string.weibo_app_id);
        gRingsJSScheme = Util.getText(R.string.rings_javascript_scheme);
        gWebViewConfigUrl = Util.getText(R.string.webview_config_url);
        // The domain resource is read here, but readConfig runs next, so a stored tag 0x0D domain
        // takes precedence.
        fDomain = Util.getText(R.string.domain);
        // Runs last so persisted values take precedence over both the literal and the resource
        // defaults above.
        readConfig();
    }

    /**
     * Each tag sets one field. Unknown tags fall through to default and are ignored, and tags
     * absent from the record leave the current value in place. Tag 0x0C is neither read nor
     * written.
     */
    private void fromStream(BytesReader aStream) throws ParseException {
        Util.parseTLVShort(aStream, (aTag, aValue) -> {
                switch (aTag) {
                    case 0x01:
                        // the stored language is not read back
                        break;
                    case 0x02:
                        // Only the first value byte counts: 0x00 gives false and any other value
                        // gives true. The same rule applies to tags 0x05 and 0x06.
                        mAutoLogin = aValue[0] == 0 ? false : true;
                        break;
                    case 0x03:
                        mUserId = Util.toInt(aValue);
                        break;
                    case 0x04:
                        mLastPlainPsw = Util.fromUTF8(aValue);
                        break;
                    case 0x05:
                        fFlashLED = aValue[0] == 0 ? false : true;
                        break;
                    case 0x06:
                        fEnabledMyLoc4Nearby = aValue[0] == 0 ? false : true;
                        break;
                    case 0x07:
                        mLastVersion = Util.fromUTF8(aValue);
                        break;
                    case 0x08:
                        mPhoneNumber = Util.fromUTF8(aValue);
                        break;
                    case 0x09:
                        mPreferedCountryName = Util.fromUTF8(aValue);
                        break;
                    case 0x0A:
                        mPreferedCountryCode = Util.toInt(aValue);
                        break;
                    case 0x0B:
                        fVerifySessionId = Util.fromUTF8(aValue);
                        break;
                    case 0x0D:
                        fDomain = Util.fromUTF8(aValue);
                        break;
                    case 0x0e:
                        mMemberShip = Util.toInt(aValue);
                        break;
                    case 0x0f:
                        mSupportMemberShip = Util.toInt(aValue);
                        break;
                    case 0x10:
                        zone = Util.fromUTF8(aValue);
                        break;
                    case 0x11:
                        country = Util.fromUTF8(aValue);
                        break;
                    // 65 is the decimal form of 0x41, the tag toStream uses for fLastIMSI.
                    case 65:
                        fLastIMSI = Util.fromUTF8(aValue);
                        break;
                    default:
                        break;
                }
        });
    }

    public static String getDatabaseName() {
        // The database file is named after the user id: user 42 gives "42.db", and a logged-out
        // instance gives "0.db".
        return String.valueOf(gInstance.mUserId) + ".db";
    }

    /**
     * A persisted language choice takes precedence, then the system language. Whichever is
     * non-empty is cached in lang, which otherwise keeps its earlier value ("en" from the
     * constructor). Because lang is written under tag 0x01, the next save also stores this result.
     */
    public static String getLanguage() {
        String sysLang = LanguageManager.getPersistLanguage(CoreApp.getInst());
        if (!TextUtils.isEmpty(sysLang)) {
            gInstance.lang = sysLang;
        } else {
            sysLang = LanguageManager.getSystemLanguage(CoreApp.getInst());
            if (!TextUtils.isEmpty(sysLang))
                gInstance.lang = sysLang;
        }
        return gInstance.lang;
    }

    /**
     * Entries have the form "language" or "language|country". The pipe is escaped because split
     * takes a regular expression, and parts after the second are ignored. A language of "us",
     * compared trimmed and case-insensitively, becomes "en". For example, "us|US" gives
     * Locale("en", "US"), "fr" gives Locale("fr"), and null or empty gives defLocale.
     */
    private Locale parseLocale(String locale, Locale defLocale) {
        MoLog.i("[Configs]", "parseLocale: " + locale);
        if (locale == null || locale.length() == 0) {
            return defLocale;
        }
        String[] langAndCountry = locale.split("\\|");
        String language;
        String country;
        if (langAndCountry.length == 1) {
            language = langAndCountry[0];
            if (language != null && language.trim().equalsIgnoreCase("us")) {
                language = "en";
            }
            return new Locale(language);
        } else {
            language = langAndCountry[0];
            country = langAndCountry[1];
            if (language != null && language.trim().equalsIgnoreCase("us")) {
                language = "en";
            }
            return new Locale(language, country);
        }
    }

    /**
     * All persisted fields go out as one short-tag TLV group. Tags must stay matched with
     * fromStream, or stored values will be lost or misassigned on the next load. A null zone or
     * country is written as an empty string.
     */
    private void toStream(BytesWriter aStream) throws IOException {
        BytesWriter base = new BytesWriter();

        ITLVEntry[] base_items = {
                new TLString((byte) 0x01, lang),
                new TLBool((byte) 0x02, mAutoLogin),
                new TLInt((byte) 0x03, mUserId),
                new TLString((byte) 0x04, mLastPlainPsw),
                new TLBool((byte) 0x05, fFlashLED),
                new TLBool((byte) 0x06, fEnabledMyLoc4Nearby),
                new TLString((byte) 0x07, mLastVersion),
                new TLString((byte) 0x08, mPhoneNumber),
                new TLString((byte) 0x09, mPreferedCountryName),
                new TLInt((byte) 0x0A, mPreferedCountryCode),
                new TLString((byte) 0x0B, fVerifySessionId),
                new TLString((byte) 0x0D, fDomain),
                new TLInt((byte) 0x0E, mMemberShip),
                new TLInt((byte) 0x0F, mSupportMemberShip),
                new TLString((byte) 0x10, zone == null? "" : zone),
                new TLString((byte) 0x11, country == null? "" : country)
        };

        ITLVEntry[] last = {
                new TLString((byte) 0x41, fLastIMSI)
        };

        // Concatenates the two arrays so the 0x41 entry is written after all the base entries.
        ITLVEntry[] joined = new ITLVEntry[base_items.length + last.length];
        System.arraycopy(base_items, 0, joined, 0, base_items.length);
        System.arraycopy(last, 0, joined, base_items.length, last.length);
        Util.writeTLVShortGroup(aStream, joined);
        base.close();
    }

    /**
     * Fixed media limits follow. The file-size limits are in bytes: 64 * 1024 = 65536, and 200 *
     * 1024 = 204800.
     */
    public static int getSendImgWidth() {
        return 540;
    }

    public static int getMaxSendImgQuality() {
        return 100;
    }

    public static int getMaxSendImgFileSize() {
        return 64 * 1024;
    }

    public static int getCoverWidth() {
        return 640;
    }

    public static int getMaxCoverImgFileSize() {
        return 200 * 1024;
    }

    public static int getProfileAvatarWidth() {
        return 960;
    }

    public static int getMaxProfileAvatarQuality() {
        return 100;
    }
    public static String getCountry() {
         return LanguageManager.getSystemCountryCode();
    }

    /**
     * Reads the value stored under the ANDROID_ID key. getPI treats a null or empty result as
     * missing.
     */
    public static String getAndroidId(){
        String androidId = Settings.System.getString(CoreApp.getInst().getContentResolver(),
            Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Uses the Android id when it is non-empty; otherwise falls back to CoreApp's salted phone
     * hash.
     */
    public static String getPI() {
        String pi = getAndroidId();
        if (TextUtils.isEmpty(pi)) {
            pi = CoreApp.GetSaltedPhoneHash();
        }
        return pi;
    }

    public static String getFileProviderAuthority() {
        return CoreApp.getInst().getPackageName() + ".fileprovider";
    }

    public static boolean isAutoSavePhotos() {
        return true;
    }

    public static boolean isLogin() {
        // Both conditions are needed: guest sessions do not count as logged in even when a user id
        // is set. The guest flag is static and not part of the persisted record.
        return (!Configs.getGuest()) && (Configs.GetUserId() > 0);
    }

    /**
     * Builds space-separated "Key/value" tokens. Lang uses "-" and Locale uses "_", so language
     * "en" with country "US" gives Lang/en-US and Locale/en_US. Manufacturer and model have their
     * spaces replaced with underscores so each stays one token. Screen size comes from the stored
     * metrics, so Init must have run.
     */
    public static void initUA() {
        String lang = Configs.getLanguageAndCountryCode("-");
        String bcp_lang = Configs.getLanguageAndCountryCode("_");
        int caps = 1023;
        String pi = Configs.getPI();
        String deviceBrand = Build.MANUFACTURER.replaceAll(" ", "_");
        String deviceModel = Build.MODEL.replaceAll(" ", "_");
        String mcc = Util.getMCC();
        String mnc = Util.getMNC();
        int intOsVersion = Build.VERSION.SDK_INT;
        int width = Configs.GetScreenWidth();
        int height = Configs.GetScreenHeight();
        String clientVersion = CoreApp.GetVersionName();
        String clientType = "CAndroid";
        String assType = "LOBAH";
        String encoding = "UTF-8";
        String source = null;
        try {
            PackageManager pm = CoreApp.getInst().getPackageManager();
            ApplicationInfo appInfo =
                pm.getApplicationInfo(CoreApp.getInst().getPackageName(), PackageManager.GET_META_DATA);
            source = appInfo.metaData.getString("source");
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        String ua_str = "";
        StringBuilder uaBuilder = new StringBuilder();
        uaBuilder.append("Encoding/").append(encoding).append(' ');
        uaBuilder.append("Lang/").append(lang).append(' ');
        uaBuilder.append("Locale/").append(bcp_lang).append(' ');
        uaBuilder.append("Caps/").append(caps).append(' ');
        uaBuilder.append("PI/").append(pi).append(' ');
        uaBuilder.append("DeviceBrand/").append(deviceBrand).append(' ');
        uaBuilder.append("DeviceModel/").append(deviceModel).append(' ');
        uaBuilder.append("Mcc/").append(mcc).append(' ');
        uaBuilder.append("Mnc/").append(mnc).append(' ');
        uaBuilder.append("DeviceVersion/").append(intOsVersion).append(' ');
        uaBuilder.append("ScreenWidth/").append(width).append(' ');
        uaBuilder.append("ScreenHeight/").append(height).append(' ');
        uaBuilder.append("ClientType/").append(clientType).append(' ');
        uaBuilder.append("ClientBuild/").append(clientVersion);
        if (!Util.isNullOrEmpty(source)) {
            uaBuilder.append(' ').append("Source/").append(source);
        }
        // ASS is always appended last, after the optional Source token.
        uaBuilder.append(' ').append("ASS/").append(assType);
        if (IsDebug()) {
            uaBuilder.append(' ').append("SpecialVersion/").append("chinajoy");
        }
        ua_str = uaBuilder.toString();
        // GetUserAgent and GetCrashLogId read this value; it stays empty until initUA has run.
        gInstance.fUserAgent = ua_str;
        if (Configs.IsDebug()) {
            MoLog.i("[User Agent]", ua_str);
        }
    }

    public static boolean getGuest() {
        return isGuest;
    }

    /**
     * Held only in memory; toStream does not write it, so it does not survive a restart.
     */
    public static void setGuest(boolean isGuest) {
        Configs.isGuest = isGuest;
    }

    /**
     * Joins language and country with the given connector, for example "en" + "_" + "US" =
     * "en_US". An empty country returns the language alone.
     */
    public static String getLanguageAndCountryCode(String connector) {
        String lang = Configs.getLanguage();
        String country = Configs.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return lang + connector + country;
        }
        return lang;
    }

    public static String getDebugKey() {
        return Configs.mDebugKey;
    }

    public static void setDebugKey(String debugKey) {
        Configs.mDebugKey = debugKey;
    }

    public static String getRingsJSScheme() {
        return gRingsJSScheme;
    }

    public static LoginPopupBean getLoginPopupBean() {
        return mLoginPopupBean;
    }

    public static void setLoginPopupBean(LoginPopupBean mLoginPopupBean) {
        Configs.mLoginPopupBean = mLoginPopupBean;
    }

    /**
     * Delivered on the main thread. The zone is filled only for a logged-in user id (above 0)
     * whose zone is still empty, so an existing zone is never overwritten. ZoneUpdatedEvent is
     * posted before the new value is persisted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDefaultZone(EBUser.GotDefaulZoneEvent event) {
        if(gInstance.mUserId > 0) {
            if (TextUtils.isEmpty(gInstance.zone)) {
                gInstance.zone = event.zone;
                EventBus.getDefault().post(new EBUser.ZoneUpdatedEvent(gInstance.zone));
                saveConfig();
            }
        }
    }
}
