/*
 * Builds the absolute URLs of the app's web pages and its invite share link. Each page URL is the
 * origin from host() plus a fixed path, and some take a query parameter. host() reads the general
 * settings on every call, so a changed webHost applies to the next URL built. The share link
 * formats a deep link with the current user's id, percent-encodes it, and attaches it with
 * campaign parameters to a fixed base URL.
 */
package fentario.mchatcore.ui.activity.lobah.config;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.ui.webview.EncodingUtil;
import fentario.mchatcore.util.UrlUtil;

public class HtmlUrlRes {
  /** The pages' origin: the general settings' webHost when set, else the app's site. */
  private static String host() {
    SettingGeneralBean settings = FireBaseConfigs.getInstance().getSettingGeneralConfig();
    // A null settings object or a null webHost both fall back to the built-in site.
    return settings != null && settings.getWebHost() != null ? settings.getWebHost() : "https://www.app.example";
  }

  /**
   * Diamond page
   */
  public static String getDiamondUrl(){
    return host() + "/www/diamonds/index.html";
  }

  /**
   * Daily Task page
   */
  public static String skipSignUrl(){
    return host() + "/www/events/daily-task/index.html";
  }

  /**
   * Settings page
   */
  public static String geSettingsUrl(){
    return host() + "/www/settings-v2/index.html";
  }

  /**
   * Privacy policy page
   */
  public static String getPrivacyUrl(){
    return host() + "/www/privacy-policy/index.html";
  }

  /**
   * Terms & Conditions page
   */
  public static String getTermUrl(){
    return host() + "/www/terms-and-conditions/index.html";
  }

  /**
   * Delete Account page
   */
  public static String getDeleteAccount(){
    return host() + "/www/settings/delete-account/index.html";
  }

  /**
   * My email page; from is passed as the source parameter
   */
  public static String getMyEmailUrl(String from){
    // The from value is concatenated as given: from "home" yields
    // .../my-email/index.html?source=home, and a null from yields ?source=null.
    return host() + "/www/settings/my-email/index.html" + "?source=" +from;
  }


  /**
   * Spin page
   */
  public static String getSpinUrl(){
    return host() + "/www/events/gamifacation-v3/index.html";
  }

  public static String getGameDetailUrl(int gameId) {
    // The id is appended as a decimal, so gameId 42 yields .../game-popup/index.html?gameId=42.
    return host() + "/www/game-popup/index.html?gameId=" + gameId;
  }

  public static String getGameInviteUrl(int gameId) {
    return host() + "/www/game-invite/index.html?gameId=" + gameId;
  }



  /**
   * Share Page
   */

  public static String getSharePage() {
    // Delegates so that both entry points return the same link.
    return getSharePageWithDeepLink();
  }

  /**
   * Share Page with deep link
   */
  public static String getSharePageWithDeepLink() {
    String deepLinkTemplate = "exampleapp://invite?code=%s";
    String deepLink = String.format(deepLinkTemplate, Configs.GetUserId());

    // Encoding keeps the deep link's own ?, = and : inside a single parameter value instead of
    // splitting the outer query.
    String deepLinkEncoded = EncodingUtil.encodeURIComponent(deepLink);

    // A HashMap has no defined iteration order, so the order of parameters in the final URL is not
    // fixed.
    Map<String, String> params = new HashMap<>();
    params.put("adj_t", "YOUR_TRACKER_TOKEN");
    params.put("adj_campaign", "app_invite");
    params.put("adj_linkme", "1");
    params.put("deep_link", deepLinkEncoded);

    String baseUrl = "https://invite.example/kJeFP";
    String finalUrl = UrlUtil.appendParams(baseUrl, params);

    Log.d("getSharePage", "finalUrl: " + finalUrl);
    return finalUrl;
  }
}
