/*
 * Builds and checks URLs for in-app web pages. appendParams appends encoded pairs to a string.
 * appendURLWithParams parses the existing query into URLQueryNode entries keyed by name, lays
 * extra, user, language, token, zone, country, version, login-type and timestamp values over them,
 * and rebuilds the query. The predicates match hosts against a fixed list and the general
 * settings' web host, or match path fragments.
 */
package fentario.mchatcore.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.ui.webview.EncodingUtil;

public abstract class UrlUtil {

    /**
     * Hosts accepted by isWhiteListedUrl, matched exactly or as the suffix after a dot.
     */
    private static final String WHITE_NAME_HOST[] = {"172.28.0.223", "172.28.1.29", "203.0.113.10", "alpha-site.example", "beta-site.example", "cdn-host.example", "payoneer.com", "gamma-site.example"};

    public static String appendParams(String url, Map<String, String> params) {
        if (Util.isNullOrEmpty(url) || params == null || params.isEmpty()) {
            return url;
        } else {
            StringBuilder stringBuilder = new StringBuilder(url);
            // Picks the separator: "?" when there is no query yet, and "&" unless the URL already
            // ends in one. Example: "a?x=1" with {y: "z"} gives "a?x=1&y=z".
            if (!url.contains("?")) {
                stringBuilder.append("?");
            } else {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    stringBuilder.append("&");
                }
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are skipped; keys are appended as they are, and only
                // values are encoded.
                if (entry.getValue() != null) {
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    stringBuilder.append(EncodingUtil.encodeURIComponent(entry.getValue()));
                    stringBuilder.append("&");
                }
            }
            // Drops the '&' after the last pair, and the next check drops a lone "?" left when
            // every value was null, so "a" with only null values returns "a".
            if (stringBuilder.charAt(stringBuilder.length() - 1) == '&') {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            url = stringBuilder.toString();
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    public static String appendURLWithParams(String url, boolean appendUserId, boolean appendLang, boolean authToken) {
        // With no flag set the URL is returned unchanged, skipping the zone, country, version,
        // login_type and rand values that the full overload always adds.
        if (!Util.isNullOrEmpty(url) && (appendUserId || appendLang || authToken)) {

            return appendURLWithParams(url, appendUserId, appendLang, authToken, new HashMap<String, String>());
        } else {
            return url;
        }
    }

    public static boolean isPayOneerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String host = Uri.parse(url).getHost();
            if (!Util.isNullOrEmpty(host)) {
                // Requiring the dot keeps a host like "notpayoneer.com" from matching. getHost is
                // null for strings with no host, which falls through to false.
                return host.equals("payoneer.com") || host.endsWith(".payoneer.com");
            }
        }
        return false;
    }

    public static boolean isUrlRequestProfileUpdate(String url) {
        if (!TextUtils.isEmpty(url)) {

            try {
                // Plain substring checks, so a match anywhere in the URL, query included, counts.
                boolean usePersonal = url.contains("loops-shop/diamonds") ||url.contains("loops-shop/collection") 
                        || url.contains("loops-svip/bcm")
                        || url.contains("loops-svip/svip")   
                        || url.contains("tribal/MyTraibal");
                return usePersonal;
            } catch (Exception e) {
                //ignore
            }
        }
        return false;
    }

    public static boolean isUrlWithoutStandardParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // Only the end of the whole string is tested, so a query or fragment after these paths
            // prevents a match.
            if (url.endsWith("/app/term-of-use") || url.endsWith("/app/privacy-policy")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWhiteListedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // file: URLs are accepted before any host check.
            if (url.startsWith("file:")) {
                return true;
            }
            String host = Uri.parse(url).getHost();
            if (!Util.isNullOrEmpty(host)) {
                // The app's own pages (HtmlUrlRes) come from the general settings' web host.
                SettingGeneralBean settings = FireBaseConfigs.getInstance().getSettingGeneralConfig();
                // The settings web host must match exactly; its subdomains are not accepted here.
                if (settings != null && settings.getWebHost() != null && host.equals(Uri.parse(settings.getWebHost()).getHost())) {
                    return true;
                }
                for (String item : WHITE_NAME_HOST) {
                    if (host.equals(item) || host.endsWith("." + item))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits the raw encoded query on '&' and skips empty segments such as the one between "&&". A
     * later duplicate key replaces an earlier one, and decoding a pair may throw.
     */
    private static void splitQuery(Uri url, HashMap<String, URLQueryNode> query_pairs) throws Exception {
        String query = url.getEncodedQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                if (!Util.isNullOrEmpty(pair)) {
                    URLQueryNode node = new URLQueryNode(pair);
                    query_pairs.put(node.getKey(), node);
                }
            }
        }
    }

    /**
     * Works like splitQuery but stores only the decoded value for each key.
     */
    public static void splitQueryStringHash(Uri url, HashMap<String, String> query_pairs) throws Exception {
        String query = url.getEncodedQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                if (!Util.isNullOrEmpty(pair)) {
                    URLQueryNode node = new URLQueryNode(pair);
                    query_pairs.put(node.getKey(), node.getValue());
                }
            }
        }
    }

    public static String appendURLWithParams(String url, boolean appendUserId, boolean appendLang, boolean authToken, HashMap<String, String> extraParams) {
        if (Util.isNullOrEmpty(url)) {
            return url;
        }
        Uri mUri = Uri.parse(url);
        HashMap<String, URLQueryNode> queryReq = new HashMap<String, URLQueryNode>();
        try {
            // A failed decode is printed; the pairs parsed before the failure remain, and the URL
            // is still rebuilt from them.
            splitQuery(mUri, queryReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Later puts replace earlier ones with the same key, so extra params override the original
        // query, and the standard params below override both.
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, String> param : extraParams.entrySet()) {
                queryReq.put(param.getKey(), new URLQueryNode(param.getKey(), param.getValue()));
            }
        }

        // userId is added only when the stored id is positive.
        if (appendUserId && Configs.GetUserId() > 0) {
            queryReq.put("userId", new URLQueryNode("userId", "" + Configs.GetUserId()));
        }

        if (appendLang) {
            queryReq.put("lang", new URLQueryNode("lang", Configs.getLanguage()));
        }
        // token and sig are added only while the token has not expired; otherwise any token
        // already in the original query is kept.
        if (authToken && !(HttpTokenManager.getIns().hasAuthTokenExpires())) {
            queryReq.put("token", new URLQueryNode("token", HttpTokenManager.getIns().getToken()));
            queryReq.put("sig", new URLQueryNode("sig", HttpTokenManager.sig("")));
        }

        if (!TextUtils.isEmpty(Configs.getZone())) {
            queryReq.put("zone", new URLQueryNode("zone", Configs.getZone()));
        }

        if (!TextUtils.isEmpty(Configs.getCountry())) {
            queryReq.put("country", new URLQueryNode("country", Configs.getCountry()));
        }

        if (!TextUtils.isEmpty(CoreApp.GetVersionName())) {
            queryReq.put("version_name", new URLQueryNode("version_name", CoreApp.GetVersionName()));
        }

        queryReq.put("login_type", new URLQueryNode("login_type", "google"));
        // rand takes the current clock, so each built URL carries a different value.
        queryReq.put("rand", new URLQueryNode("rand", "" + System.currentTimeMillis()));

        Uri.Builder b = Uri.parse(url).buildUpon();
        // The query is cleared and rebuilt from a HashMap, so parameter order is not stable
        // between calls. appendQueryParameter encodes each key and value.
        b.query("");
        for (URLQueryNode node : queryReq.values()) {
            b = b.appendQueryParameter(node.getKey(), node.getValue());
        }
        Uri mUri2 = b.build();
        queryReq.clear();

        return mUri2.toString();
    }
}
