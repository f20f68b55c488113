package fentario.mchatcore.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import fentario.mchatcore.util.MoLog;

/**
 * Turns Android resource-style tags such as "zh-Hans-rCN" or "en-rUS" into a Locale and installs
 * it on a Context.
 */
public class LanguageConfig {

  /**
   * 大写 script
   */
  private static String capitalizeScript(String script) {
    if (script == null || script.isEmpty()) {
      return script;
    }
    // Only four-letter parts are script subtags; "hans" becomes "Hans" and any other length is
    // returned unchanged.
    if (script.length() == 4) {
      return script.substring(0, 1).toUpperCase() + script.substring(1).toLowerCase();
    }
    return script;
  }

  /**
   * 解析语言标签并创建 Locale 对象
   * 支持格式：
   * - zh-Hans-rCN (简体中文，中国)
   * - zh-Hant-rTW (繁体中文，台湾)
   * - zh-Hant-rHK (繁体中文，香港)
   * - zh-rCN (简体中文，中国)
   * - zh-rTW (繁体中文，台湾)
   * - en-rUS (英语，美国)
   * - ja, ko, th, vi, hi, id, ms, tr-rTR 等
   */
  private static Locale parseLocale(String languageTag) {
    // A null or empty tag falls back to English rather than failing.
    if (languageTag == null || languageTag.isEmpty()) {
      return new Locale("en");
    }

    MoLog.d("LanguageConfig", "parseLocale 1: " + languageTag);
    // 首先尝试使用 Locale.forLanguageTag 解析（处理标准的 BCP 47 格式）
    String normalized = languageTag.replace("_", "-").replace("-r", "-");
    // Removing "-r" turns "zh-Hant-rTW" into "zh-Hant-TW", which forTanguageTag reads as language
    // zh, script Hant, region TW.
    Locale locale = Locale.forLanguageTag(normalized);

    // forLanguageTag does not return null for a bad tag; it gives a Locale with an empty language,
    // so the manual parse below runs only in that case.
    if (locale != null && !locale.getLanguage().isEmpty()) {
      MoLog.d("LanguageConfig", "parseLocale 2: " + locale);
      return locale;
    }

    // 如果 forLanguageTag 失败，进行手动解析
    String[] parts = normalized.split("-");
    String language = parts[0];
    String script = null;
    String region = null;

    // 检查是否有 script 标记（4位字符，如 Hans, Hant）
    for (int i = 1; i < parts.length; i++) {
      String part = parts[i];
      // When a part repeats, the last script or region wins. Parts of other lengths are dropped.
      if (part.length() == 4) {
        // 4位字符，可能是 script (如 Hans, Hant)
        script = capitalizeScript(part);
      } else if (part.length() == 2 || part.length() == 3) {
        // 2或3位字符，是 region (如 CN, TW, US)
        region = part.toUpperCase();
      }
    }

    MoLog.d("LanguageConfig", "parseLocale 3: " + language + ", " + script + ", " + region);
    // 构建 Locale
    Locale.Builder builder = new Locale.Builder().setLanguage(language);
    if (script != null) {
      builder.setScript(script);
    }
    if (region != null) {
      builder.setRegion(region);
    }
    return builder.build();
  }

  /**
   * 更新 Context 的语言资源
   */
  public static Context updateResources(Context context, String languageCode) {
    Locale locale = parseLocale(languageCode);
    // This also changes the JVM-wide default locale, so formatting that relies on
    // Locale.getDefault() follows the app language.
    Locale.setDefault(locale);

    Resources res = context.getResources();
    Configuration config = new Configuration(res.getConfiguration());

    config.setLocale(locale);
    // The returned Context carries the new locale, and only resources read through it change; the
    // caller has to use this Context, for example in attachBaseContext.
    return context.createConfigurationContext(config);
  }
}
