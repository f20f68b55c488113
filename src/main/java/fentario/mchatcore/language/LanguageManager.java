/*
 * Chooses the app's display language and works out the device's country code. The chosen language
 * is a string from the supported_languages array, stored under KEY_APP_LANGUAGE. When that value
 * is missing or "auto", getCurrentLanguage derives a language from the system locale by matching
 * it against the array with matchSupportedLanguage, and falls back to "en". applyLanguage passes
 * the result to LanguageConfig.updateResources, which also replaces the JVM default Locale.
 * switchLanguage stores a new choice and restarts the app after 400 ms, so the next startup
 * applies it. getSystemCountryCode separately tries system locales, SIM, time zone, default locale
 * and network in turn, and returns "US" when all are empty.
 */
package fentario.mchatcore.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.rings.R;

/**
 * 语言管理器
 */
public final class LanguageManager {
    private static final String TAG = "LanguageManager";
    /**
     * 获取当前语言（返回默认值而不是 null）
     */
    public static String getCurrentLanguage(Context context) {
        // The stored value wins unless it is empty, null or the literal "auto". Each of those
        // means follow the system, so switching to "auto" takes effect here on the next call.
        String saved = getPersistLanguage(context);
        if (!TextUtils.isEmpty(saved) && !"auto".equals(saved)) {
            return saved;
        }
        // 获取跟随系统的语言（返回 Android 资源目录格式）
        return getSystemLanguage(context);
    }

    /**
     * 应用语言设置到 Context
     */
    public static Context applyLanguage(Context context) {
        // A new configuration context is returned and the given one is left as it is, so callers
        // must use the returned Context for resources. updateResources also calls
        // Locale.setDefault, which changes what Locale.getDefault returns for the whole process.
        String language = getCurrentLanguage(context);
        return LanguageConfig.updateResources(context, language);
    }

    /**
     * 切换语言并重启应用
     */
    public static void switchLanguage(Context context, String language) {
        // 转换到支持的语言格式
        String normalizedLanguage = normalizeToSupportedLanguage(context, language);
        // Unsupported input arrives here as null from matchSupportedLanguage and is stored as
        // "en". For example, "xx" gives null when the array has no "xx" or "xx-" entry. "auto"
        // passes through unchanged.
        if (TextUtils.isEmpty(normalizedLanguage)) {
            MoLog.d(TAG, language + " not supported, using default");
            normalizedLanguage = "en";
        }
        MoLog.d(TAG, "Switching to language: " + normalizedLanguage);

        // The value is stored before the restart is scheduled, so the restarted app reads the new
        // value in getCurrentLanguage.
        persistLanguage(context, normalizedLanguage);

        // 延迟后重启应用
        Observable.timer(400,
                TimeUnit.MILLISECONDS)
            .subscribe(tick -> {
                // Observable.timer emits once after 400 ms on RxJava's computation scheduler, so
                // restartApp runs off the calling thread. The subscription is not kept, so the
                // restart cannot be cancelled.
                CoreApp.getInst().restartApp();
            });
    }
    /**
     * 保存到本地存储
     */
    public static void persistLanguage(Context context, String language) {
        SharePrefsManager.with(context).setString("KEY_APP_LANGUAGE", language);
    }
    /**
     * Returns whatever string was stored. getCurrentLanguage treats an empty or null result the
     * same as "auto".
     */
    public static String getPersistLanguage(Context context) {
        String saved = SharePrefsManager.with(context).getString("KEY_APP_LANGUAGE");
        return saved;
    }
    /**
     * The order of entries in supported_languages matters. matchSupportedLanguage returns the
     * first entry that shares a language prefix, so the earliest of several regional variants
     * becomes the fallback.
     */
    public static String[] getSupportedLanguages(Context context) {
        return context.getResources().getStringArray(R.array.supported_languages);
    }

    private static String normalizeToSupportedLanguage(Context context, String language) {
        if ("auto".equals(language)) {
            return "auto";
        }
        List<String> supported = Arrays.asList(getSupportedLanguages(context));

        return matchSupportedLanguage(supported, language);
    }


    /**
     * Returns the four-letter script subtag, such as "Hant", or an empty string when the locale
     * has none.
     */
    private static String getLocaleScript(Locale locale) {
        if (locale == null) {
            return "";
        }
        return locale.getScript();
    }
    /**
     * 获取系统语言
     */
    public static String getSystemLanguage(Context context) {
        // 使用 Resources.getSystem() 获取系统级别的 Locale，不会被应用自身的语言设置影响
        Locale systemLocale = getSystemLocale(context);
        List<String> supported = Arrays.asList(getSupportedLanguages(context));
        String languageCode = systemLocale.getLanguage();
        String localeScript = getLocaleScript(systemLocale);
        MoLog.d(TAG, "getSystemLanguage 1: " + languageCode +" "+ localeScript);
        // With a script, for example system zh-Hant-TW, the target is "zh-Hant".
        // matchSupportedLanguage falls back to the first entry starting with "zh-", so any
        // supported entry for the language is returned here. The region steps below therefore run
        // only when the locale has no script or the language has no supported entry.
        if (!TextUtils.isEmpty(localeScript)) {
            String languageCodeScript = languageCode+"-"+localeScript;
            String useSystemScriptForumatLanguage = matchSupportedLanguage(supported,languageCodeScript);
            MoLog.d(TAG, "getSystemLanguage 2: " + languageCodeScript +" "+ useSystemScriptForumatLanguage);
            if (!TextUtils.isEmpty(useSystemScriptForumatLanguage)) {
                return useSystemScriptForumatLanguage;
            }
        }

        // Android 系统区域码格式：zh-rCN，zh-rTW，zh-rHK
        String country = systemLocale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            // 尝试精确匹配语言+区域码
            String systemFormat = languageCode + "-r" + country;
            // This is the Android resource qualifier form: language zh with country TW gives
            // "zh-rTW". An exact entry is preferred; otherwise the prefix fallback in
            // matchSupportedLanguage picks the first zh entry.
            String exactMatch = matchSupportedLanguage(supported, systemFormat);
            // hasResourceDirectory returns true whenever a configuration context can be created
            // for the parsed locale, so a match is kept unless that step throws.
            if (!TextUtils.isEmpty(exactMatch)) {
                // 检查是否有对应的资源目录
                if (hasResourceDirectory(context, exactMatch)) {
                    return exactMatch;
                }
            }

            // 对于繁体中文地区（台湾、香港、澳门），尝试匹配 zh-Hant 系列
            if (isTraditionalChineseRegion(languageCode, country)) {
                // Reached only when the region match was empty or rejected. For TW, HK and MO the
                // code then tries "zh-Hant", which returns an exact entry or, again, the first
                // "zh-" entry.
                String zhHantMatch = matchSupportedLanguage(supported, languageCode+"-Hant");
                if (!TextUtils.isEmpty(zhHantMatch)) {
                    return zhHantMatch;
                }
            }
        }

        // 如果精确匹配失败，尝试只匹配语言代码
        String languageMatch = matchSupportedLanguage(supported, languageCode);
        // The last attempt uses the bare language code: "ja" matches "ja" or the first "ja-"
        // entry. With no entry for the language, the result is "en".
        return !TextUtils.isEmpty(languageMatch) ? languageMatch : "en";
    }

    /**
     * 获取系统区域
     */
    private static Locale getSystemLocale(Context context) {
        context.getResources();
        // 使用系统级别的Configuration
        Configuration config = Resources.getSystem().getConfiguration();
        // Resources.getSystem() reflects the device configuration, not the app's overridden one.
        // Index 0 is the user's first preferred locale.
        return config.getLocales().get(0);
    }

    /**
     * 检查是否为繁体中文地区
     */
    private static boolean isTraditionalChineseRegion(String languageCode, String country) {
        // The country comparison ignores case, but the language must be exactly the lowercase
        // "zh".
        return "zh".equals(languageCode) &&
                !TextUtils.isEmpty(country) &&
                ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country));
    }

    /**
     * 匹配支持的语言列表
     */
    private static String matchSupportedLanguage(List<String> supported, String target) {
        // Returns null rather than a default so that callers can try another form. The exact
        // contains check is case-sensitive.
        if (TextUtils.isEmpty(target)) {
            return null;
        }

        // 直接匹配
        if (supported.contains(target)) {
            return target;
        }

        // 提取语言代码（处理 zh-Hans 这种情况）
        String languageCode = target;
        // The language code is taken up to the first dash, or up to the first underscore when
        // there is no dash. A separator at index 0 leaves the whole target as the code.
        int dashIndex = target.indexOf('-');
        if (dashIndex > 0) {
            languageCode = target.substring(0, dashIndex);
        }else {
            int underscoreIndex = target.indexOf('_');
            if (underscoreIndex > 0) {
                languageCode = target.substring(0, underscoreIndex);
            }
        }

        // 查找以语言代码开头的项目
        for (String lang : supported) {
            // Worked example: target "zh-rSG" with entries ["en","zh-rCN","zh-rTW"] is not
            // contained, so languageCode becomes "zh". "zh-rCN" is then returned as the first
            // entry starting with "zh-". The equality test ignores case, but the prefix test does
            // not.
            if (lang.equalsIgnoreCase(languageCode) || lang.startsWith(languageCode + "-")) {
                return lang;
            }
        }

        return null;
    }

    /**
     * 检查是否存在对应的资源目录
     */
    private static boolean hasResourceDirectory(Context context, String useSystemScriptForumatLanguage) {
        try {
            Resources currentRes = context.getResources();
            Configuration config = new Configuration(currentRes.getConfiguration());
            // This uses the parseLocale in this class, not the one in LanguageConfig, so "zh-rTW"
            // becomes language zh and country TW.
            Locale locale = parseLocale(useSystemScriptForumatLanguage);
            if (locale != null) {
                config.setLocale(locale);
                Context tempContext = context.createConfigurationContext(config);
                // 尝试获取一个简单的字符串资源来验证资源目录是否存在
                tempContext.getResources().getIdentifier("app_name", "string", context.getPackageName());
                // The identifier from getIdentifier is not examined, so reaching this line yields
                // true whatever string resources exist.
                return true;
            }
        } catch (Exception e) {
            MoLog.d(TAG, "Error checking resource directory for " + useSystemScriptForumatLanguage + ": " + e.getMessage());
        }
        return false;
    }


    /**
     * 解析语言格式为 Locale 对象
     * 支持 Android 资源目录格式
     */
    private static Locale parseLocale(String languageCode) {
        // Returns null for empty input, which hasResourceDirectory reads as no directory.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        // Splitting on "-r" must give exactly two pieces: "zh-rCN" becomes Locale("zh","CN").
        // Otherwise the underscore form, such as "en_US", is tried, and anything else, such as
        // "zh-Hant", is passed whole as the language.
        if (languageCode.contains("-r")){
            String[] parts = languageCode.split("-r");
            if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            }
        }
        if (languageCode.contains("_")) {
            String[] parts = languageCode.split("_");
            if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            }
        }
        return new Locale(languageCode);
    }

    /**
     * 判断是否为阿拉伯语
     */
    public static boolean isArabicLanguage(Context context) {
        // The full stored or derived string is compared, so only the plain "ar" entry counts and a
        // regional form like "ar-rSA" does not.
        String lang = getCurrentLanguage(context);
        return "ar".equals(lang);
    }

    /**
     * 获取系统国家码
     * 尝试多种方式获取系统国家码
     */
    public static String getSystemCountryCode() {
        // The application instance is used instead of a caller's context, so CoreApp must be
        // initialised before this call. Each source below returns as soon as it yields a non-empty
        // code.
        Context context = CoreApp.getInst();
        String countryCode = null;

        // 1. 从系统级别 Configuration 获取国家码（不受应用语言设置影响）
        try {
            // 使用 Resources.getSystem() 获取系统级别的 Configuration
            android.content.res.Configuration systemConfig = Resources.getSystem().getConfiguration();
            // 获取系统首选语言（参考 getSystemLocale 的获取方式）
            android.os.LocaleList systemLocales = systemConfig.getLocales();
            // The first locale's country is tried first. Only if it is empty are the later locales
            // scanned in order; for example, the list [en, fr-FR] gives "FR".
            if (systemLocales != null && systemLocales.size() > 0) {
                // 获取第一个语言（系统首选）
                Locale primaryLocale = systemLocales.get(0);
                if (primaryLocale != null) {
                    countryCode = primaryLocale.getCountry();
                    if (!TextUtils.isEmpty(countryCode)) {
                        MoLog.d(TAG, "Got country code from system config primary locale: " + countryCode);
                        return countryCode;
                    }
                }

                // 如果第一个语言没有国家码，遍历其他语言
                for (int i = 1; i < systemLocales.size(); i++) {
                    Locale locale = systemLocales.get(i);
                    if (locale != null) {
                        String localeCountry = locale.getCountry();
                        if (!TextUtils.isEmpty(localeCountry)) {
                            countryCode = localeCountry;
                            MoLog.d(TAG, "Got country code from system config locale list[" + i + "]: " + countryCode);
                            return countryCode;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MoLog.d(TAG, "Failed to get country from system config: " + e.getMessage());
        }

        // 2. 从 SIM 卡获取国家码（需要 SIM 卡存在）
        if (TextUtils.isEmpty(countryCode)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // SIM and network ISO codes are uppercased to match the form that
                    // Locale.getCountry returns. An empty SIM value moves on to the time zone.
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry)) {
                        countryCode = simCountry.toUpperCase();
                        MoLog.d(TAG, "Got country code from SIM card: " + countryCode);
                        return countryCode;
                    }
                }
            } catch (Exception e) {
                MoLog.d(TAG, "Failed to get country from SIM card: " + e.getMessage());
            }
        }

        // 3. 从系统时区获取国家码
        if (TextUtils.isEmpty(countryCode)) {
            try {
                // The default time zone ID is mapped through fixed tables. An unknown ID yields
                // null, and the code moves on to the next source.
                java.util.TimeZone timeZone = java.util.TimeZone.getDefault();
                if (timeZone != null) {
                    String timeZoneId = timeZone.getID();
                    String countryFromTimeZone = getCountryCodeFromTimeZone(timeZoneId);
                    if (!TextUtils.isEmpty(countryFromTimeZone)) {
                        countryCode = countryFromTimeZone;
                        MoLog.d(TAG, "Got country code from timezone: " + timeZoneId + " -> " + countryCode);
                        return countryCode;
                    }
                }
            } catch (Exception e) {
                MoLog.d(TAG, "Failed to get country from timezone: " + e.getMessage());
            }
        }

        // 4. 从系统默认 Locale 获取国家码
        if (TextUtils.isEmpty(countryCode)) {
            try {
                // Locale.getDefault may already reflect the app's chosen language, because
                // LanguageConfig.updateResources calls Locale.setDefault. This step can therefore
                // report the country of the app's locale instead of the device's.
                Locale defaultLocale = Locale.getDefault();
                countryCode = defaultLocale.getCountry();
                if (!TextUtils.isEmpty(countryCode)) {
                    MoLog.d(TAG, "Got country code from system default locale: " + countryCode);
                    return countryCode;
                }
            } catch (Exception e) {
                MoLog.d(TAG, "Failed to get country from system default locale: " + e.getMessage());
            }
        }

        // 5. 从网络运营商获取国家码（最后尝试）
        if (TextUtils.isEmpty(countryCode)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The network operator is asked only after every earlier source gave an empty
                    // country.
                    String networkCountry = tm.getNetworkCountryIso();
                    if (!TextUtils.isEmpty(networkCountry)) {
                        countryCode = networkCountry.toUpperCase();
                        MoLog.d(TAG, "Got country code from network: " + countryCode);
                        return countryCode;
                    }
                }
            } catch (Exception e) {
                MoLog.d(TAG, "Failed to get country from network: " + e.getMessage());
            }
        }

        MoLog.d(TAG, "getting system country code: " + countryCode);

        // 如果都失败了，返回默认值
        return TextUtils.isEmpty(countryCode) ? "US" : countryCode;
    }

    /**
     * 基于时区获取国家码
     */
    private static String getCountryCodeFromTimeZone(String timeZoneId) {
        // Returns null for an empty ID, as it does for any ID that neither table resolves.
        if (TextUtils.isEmpty(timeZoneId)) {
            return null;
        }

        // 时区到国家的映射表
        java.util.Map<String, String> timeZoneToCountry = new java.util.HashMap<>();
        // The table is rebuilt on every call. Exact IDs, including older aliases such as
        // Asia/Calcutta and Asia/Saigon, are checked before any parsing.
        timeZoneToCountry.put("Asia/Shanghai", "CN");
        timeZoneToCountry.put("Asia/Chongqing", "CN");
        timeZoneToCountry.put("Asia/Harbin", "CN");
        timeZoneToCountry.put("Asia/Urumqi", "CN");
        timeZoneToCountry.put("Asia/Kuala_Lumpur", "MY");
        timeZoneToCountry.put("Asia/Kuching", "MY");
        timeZoneToCountry.put("Asia/Singapore", "SG");
        timeZoneToCountry.put("America/New_York", "US");
        timeZoneToCountry.put("America/Chicago", "US");
        timeZoneToCountry.put("America/Denver", "US");
        timeZoneToCountry.put("America/Los_Angeles", "US");
        timeZoneToCountry.put("America/Phoenix", "US");
        timeZoneToCountry.put("America/Anchorage", "US");
        timeZoneToCountry.put("America/Honolulu", "US");
        timeZoneToCountry.put("Asia/Tokyo", "JP");
        timeZoneToCountry.put("Asia/Seoul", "KR");
        timeZoneToCountry.put("Asia/Kolkata", "IN");
        timeZoneToCountry.put("Asia/Calcutta", "IN");
        timeZoneToCountry.put("Asia/Jakarta", "ID");
        timeZoneToCountry.put("Asia/Pontianak", "ID");
        timeZoneToCountry.put("Asia/Makassar", "ID");
        timeZoneToCountry.put("Asia/Jayapura", "ID");
        timeZoneToCountry.put("Asia/Bangkok", "TH");
        timeZoneToCountry.put("Asia/Manila", "PH");
        timeZoneToCountry.put("Asia/Ho_Chi_Minh", "VN");
        timeZoneToCountry.put("Asia/Saigon", "VN");
        timeZoneToCountry.put("Europe/London", "GB");
        timeZoneToCountry.put("Europe/Berlin", "DE");
        timeZoneToCountry.put("Europe/Paris", "FR");
        timeZoneToCountry.put("Australia/Sydney", "AU");
        timeZoneToCountry.put("Australia/Melbourne", "AU");
        timeZoneToCountry.put("Australia/Brisbane", "AU");
        timeZoneToCountry.put("Australia/Perth", "AU");
        timeZoneToCountry.put("Australia/Adelaide", "AU");
        timeZoneToCountry.put("Australia/Darwin", "AU");
        timeZoneToCountry.put("America/Toronto", "CA");
        timeZoneToCountry.put("America/Vancouver", "CA");
        timeZoneToCountry.put("America/Edmonton", "CA");
        timeZoneToCountry.put("America/Winnipeg", "CA");
        timeZoneToCountry.put("America/Halifax", "CA");
        timeZoneToCountry.put("America/Sao_Paulo", "BR");
        timeZoneToCountry.put("America/Rio_Branco", "BR");
        timeZoneToCountry.put("America/Mexico_City", "MX");
        timeZoneToCountry.put("Europe/Moscow", "RU");

        // 首先尝试精确匹配
        String country = timeZoneToCountry.get(timeZoneId);
        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        // 如果没有精确匹配，尝试从时区ID中提取可能的城市名称
        String[] parts = timeZoneId.split("/");
        // IDs without a slash, such as "UTC", skip parsing and return null.
        if (parts.length >= 2) {
            String continent = parts[0];
            String city = parts[parts.length - 1];

            // A three-part ID whose middle part has two characters unchanged by upper-casing
            // returns that part as the country. "America/Argentina/Buenos_Aires" fails this test
            // because "Argentina" has nine characters.
            if (parts.length >= 3) {
                String region = parts[1];
                // 如果第二部分是国家代码格式（2个大写字母）
                if (region.length() == 2 && region.equals(region.toUpperCase())) {
                    return region;
                }
            }

            // 根据城市名推断国家
            java.util.Map<String, String> cityToCountry = new java.util.HashMap<>();
            // Only the last path segment is looked up, so "Asia/Beijing", which is absent from the
            // first table, resolves to "CN". Unmatched cities give null from get.
            cityToCountry.put("Shanghai", "CN");
            cityToCountry.put("Beijing", "CN");
            cityToCountry.put("Kuala_Lumpur", "MY");
            cityToCountry.put("Singapore", "SG");
            cityToCountry.put("Tokyo", "JP");
            cityToCountry.put("Seoul", "KR");
            cityToCountry.put("Bangkok", "TH");
            cityToCountry.put("Manila", "PH");
            cityToCountry.put("Jakarta", "ID");
            cityToCountry.put("Ho_Chi_Minh", "VN");
            cityToCountry.put("London", "GB");
            cityToCountry.put("New_York", "US");
            cityToCountry.put("Los_Angeles", "US");
            cityToCountry.put("Chicago", "US");
            cityToCountry.put("Sydney", "AU");
            cityToCountry.put("Melbourne", "AU");
            cityToCountry.put("Toronto", "CA");
            cityToCountry.put("Vancouver", "CA");
            cityToCountry.put("Sao_Paulo", "BR");
            cityToCountry.put("Mexico_City", "MX");
            cityToCountry.put("Moscow", "RU");
            cityToCountry.put("Berlin", "DE");
            cityToCountry.put("Paris", "FR");

            return cityToCountry.get(city);
        }

        return null;
    }

    /**
     * 判断当前应用语言是否为阿拉伯语
     */
    public static boolean isArabicLanguage() {
        // The same test as isArabicLanguage(Context), but it reads preferences and the system
        // locale through the application instance.
        return "ar".equals(getCurrentLanguage(CoreApp.getInst()));
    }
}
