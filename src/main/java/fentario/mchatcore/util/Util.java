/*
 * Static helpers for the rest of the app: lenient parsing with default values, big-endian byte
 * conversion, hex MD5, bidirectional-text marks, dp and pixel sizes, status-bar height, permission
 * lists by SDK level, Play Store and share intents, TLV group reading and writing, JSON checks,
 * the soft keyboard and fade animations. Many helpers read resources, colors and the database path
 * through CoreApp.getInst(), so they need the application instance to exist first. Many helpers
 * catch exceptions and return a fallback such as 0, "", an empty array or null, so callers cannot
 * tell a failure from a real value. isFastDoubleClick keeps its last tap time in a static field
 * shared by every caller.
 */
package fentario.mchatcore.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.OneClickPayStatistic;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.galleryphoto.MediaProxyController;
import fentario.mchatcore.util.tlv.BytesReader;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;
import fentario.mchatcore.util.tlv.ITLVParser;
import fentario.mchatcore.util.tlv.ParseException;
import fentario.rings.R;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class Util {
    public static final SpannableString EmptySpanStr = new SpannableString("");
    private static final Bitmap EmptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public static int BLUR_RADIUS = 5;
    /**
     * Lowercase hex digit table used by bytesToString: index 0 to 15 maps to one hex character.
     */
    private static final char[] digital = "0123456789abcdef".toCharArray();
    /**
     * Seeded with the current time in milliseconds when the class is loaded.
     */
    private static long curId = System.currentTimeMillis();
    /**
     * Fixed store page opened by gotoPlayStore; openPlayStore builds its own URL from a package
     * name instead.
     */
    private static String mPlayStoreUrl = "https://play.google.com/store/apps/details?id=fentario.rings.lobah";
    /**
     * Time in milliseconds of the previous isFastDoubleClick call; it starts at 0, so the first
     * call always reports a normal click.
     */
    private static long lastClickTime;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Matches one <b>…</b> pair whose inner text has no '<', so nested tags do not match.
     */
    private static final Pattern BLOD_REGEX = Pattern.compile("<b>[^<]*</b>");
    private static long ftime = 0L;

    /**
     * Encodes as UTF-8 through the private overload, so null or "" gives an empty array rather
     * than null.
     */
    public static byte[]
    toBytes(String aStr) {
        return toBytes(aStr, "UTF-8");
    }

    /**
     * Strips the bidi marks before measuring, so a string made only of U+202A, U+202B or U+202C
     * marks counts as empty.
     */
    public static boolean
    isNullOrEmpty(String aStr) {

        if (aStr == null) {
            return true;
        }
        String str = removeBidiText(aStr);
        if ((str).length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean
    isNullOrEmpty(int[] aIntary) {
        if (aIntary == null || aIntary.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static <E> boolean isNullOrEmpty(List<E> aList) {
        if (aList == null || aList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null str throws on trim() and the catch returns defaultValue. Blank input also gives the
     * default. "true" and "false" match in any case after trimming. Any other text goes to
     * Boolean.parseBoolean, which gives false, so "yes" gives false rather than defaultValue.
     */
    public static boolean parseBoolean(String str, boolean defaultValue) {
        try {
            if (isNullOrEmpty(str.trim())) {
                return defaultValue;
            } else if ("true".equalsIgnoreCase(str.trim())) {
                return true;
            } else if ("false".equalsIgnoreCase(str.trim())) {
                return false;
            }
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Long.parseLong throws NumberFormatException on null, blank, spaced or out-of-range text, and
     * the catch keeps aDefault; e.g. ("42", -1) gives 42 and (" 42", -1) gives -1.
     */
    public static long toLong(String aStr, long aDefault) {
        long res = aDefault;
        try {
            res = Long.parseLong(aStr);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * A null array gives "". Otherwise the whole array is decoded as UTF-8.
     */
    public static String fromUTF8(byte[] aBs) {
        if (aBs == null) {
            return "";
        }
        return fromUTF8(aBs, 0, aBs.length);
    }

    private static String fromUTF8(byte[] aBs, int aOffset, int aLength) {
        if (aBs == null) {
            return "";
        }

        try {
            // Windows line endings are turned into "\n" so decoded text has one line-break form.
            return new String(aBs, aOffset, aLength, "UTF-8").replace("\r\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * All or nothing: "1, 2,3" gives [1,2,3], but one bad element ("1,x"), an empty string (split
     * gives [""]) or null (the NPE is caught) gives an empty array.
     */
    public static int[] asIntArray(String commaSeparatedString) {
        try {
            return Arrays.stream(commaSeparatedString.split(","))
                    .map(String::trim)
                    .mapToInt(Integer::parseInt)
                    .toArray();
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * Wraps text in a Unicode embedding: U+202B (right-to-left) when the UI language is Arabic,
     * U+202A (left-to-right) otherwise, closed by U+202C. This keeps mixed-direction text in the
     * paragraph's direction. removeBidiText undoes it.
     */
    public static String cureBidiText(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (LanguageManager.isArabicLanguage()) {
            return "\u202B" + str + "\u202C";
        }
        return "\u202A" + str + "\u202C";
    }


    public static String removeBidiText(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Removes every occurrence of the three marks cureBidiText adds, not just a wrapping pair.
        return str.replace("\u202A", "").replace("\u202B", "").replace("\u202C", "");
    }

    public static String getText(int aId) {
        return CoreApp.getInst().getResources().getString(aId);
    }

    public static String getText(int aId, Object... aX) {
        return CoreApp.getInst().getResources().getString(aId, aX);
    }

    public static String getDefaulIconUrl() {
        return "https://app.example/images/touch/144.png";
    }

    /**
     * Looks up the current Configs language first. The result can still be null when neither that
     * language nor "en" has an entry.
     */
    public static String getLocalizedString(Map<String, String> localizedMap) {
        if (localizedMap == null) {
            return "";
        }
        String text = localizedMap.get(Configs.getLanguage());
        // fall back to English when the current language has no entry
        return text == null ? localizedMap.get("en") : text;
    }

    /**
     * Prefers the SIM's country code and uses the network's when the SIM gives null or "".
     */
    public static String getMCC() {
        String mcc = CellProxy.i().getSIMMCC();
        if (mcc == null || mcc.length() == 0) {
            return CellProxy.i().getNetworkMCC();
        }
        return mcc;
    }

    public static String getMNC() {
        String mnc = CellProxy.i().getSIMMNC();
        if (mnc == null || mnc.length() == 0) {
            return CellProxy.i().getNetworkMNC();
        }
        return mnc;
    }

    public static int getPxFromDp(int dp) {
        return getPxFromDp(CoreApp.getInst(), dp);
    }

    public static int getPxFromDp(Context context, int dp) {
        // Density always comes from the application's resources; the context argument is not read.
        // The cast truncates, e.g. 3dp at density 1.5 gives 4px.
        return (int) (dp * CoreApp.getInst().getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5px,
        // one more than getPxFromDp.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Starts as landscape, so an undefined orientation or a thrown exception both report
     * landscape. Only an explicit portrait value returns false.
     */
    public static boolean isLandscapeActivity(Context context) {
        boolean isLandScape = true;
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandScape = true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandScape = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLandScape;
    }

    /**
     * Big-endian: the most significant byte comes first, e.g. 0x0102L gives [0,0,0,0,0,0,1,2].
     */
    public static byte[] toBytes(long aLong) {
        byte[] res = new byte[8];
        for (int i = 0; i < 8; i++) {
            res[i] = (byte) ((aLong >> (8 * (7 - i)) & 0xff));
        }
        return res;
    }

    /**
     * Reads the first 8 bytes as big-endian, mirroring toBytes(long). A null array or one shorter
     * than 8 bytes throws. The & 0xff keeps negative bytes from sign-extending across the upper
     * bits.
     */
    public static long toLong(byte[] aBs) {
        long res = 0;
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                res = (long) (aBs[i] & 0xff) << (8 * (7 - i));
            } else {
                res |= (long) (aBs[i] & 0xff) << (8 * (7 - i));
            }
        }
        return res;
    }

    /**
     * Big-endian 4-byte form, the inverse of toInt.
     */
    public static byte[] toBytes(int num) {
        byte[] res = new byte[4];
        res[0] = (byte) ((num >> 24) & 0xff);
        res[1] = (byte) ((num >> 16) & 0xff);
        res[2] = (byte) ((num >> 8) & 0xff);
        res[3] = (byte) (num & 0xff);
        return res;
    }

    /**
     * Returns 0 for null or fewer than 4 bytes, which cannot be told apart from an encoded 0.
     * Extra bytes after index 3 are ignored.
     */
    public static int toInt(byte[] aBs) {
        if (aBs == null || aBs.length < 4) {
            return 0;
        }
        int res = (aBs[0] & 0xff) << 24
                | (aBs[1] & 0xff) << 16
                | (aBs[2] & 0xff) << 8
                | aBs[3] & 0xff;
        return res;
    }

    /**
     * An unknown encoding name is printed and gives an empty array instead of throwing.
     */
    private static byte[] toBytes(String aStr, String aEncoding) {

        if (aStr == null || aStr.length() == 0) {
            return new byte[0];
        }

        byte[] res = null;

        try {
            res = aStr.getBytes(aEncoding);
        } catch (UnsupportedEncodingException aE) {
            aE.printStackTrace();
            res = new byte[0];
        }

        return res;

    }

    /**
     * Returns null if the runtime has no MD5 provider. The digest is always 16 bytes.
     */
    public static byte[] toMD5(byte[] aBs) {
        byte[] res = null;

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            res = algorithm.digest(aBs);
        } catch (NoSuchAlgorithmException aE) {
            aE.printStackTrace();
        }

        return res;
    }

    /**
     * Gives 32 lowercase hex characters, e.g. "" or a bidi-only string gives "" without hashing.
     * The result is null if no MD5 digest could be made.
     */
    public static String toPlainMD5(String aStr) {
        String res = "";
        if (isNullOrEmpty(aStr)) {
            return "";
        }
        try {
            byte[] md5 = toMD5(aStr.getBytes("UTF-8"));
            res = md5 != null ? bytesToString(md5) : null;
        } catch (UnsupportedEncodingException aE) {
            aE.printStackTrace();
        }
        return res;
    }

    /**
     * Each byte becomes two hex characters, high nibble first. Masking with 0xf0 before the shift
     * keeps negative bytes in range, e.g. (byte)0xFF gives "ff" and 0x3F gives "3f".
     */
    public static String bytesToString(byte[] aBs) {

        if (aBs == null) {
            return "";
        }

        StringBuilder out = new StringBuilder("");

        for (byte b : aBs) {
            out.append(digital[(b & 0xf0) >> 4]);
            out.append(digital[(b & 0xf)]);
        }

        return out.toString();
    }

    /**
     * Picks the image-read permissions for the running SDK. Android 14 and up adds partial
     * visual-media selection, Android 13 uses READ_MEDIA_IMAGES, and older versions use legacy
     * external storage read and write. Returns whatever
     * PermissionRequestUtil.filterNeedAuthorizePermission yields for that set.
     */
    public static ArrayList<String> getImagePermissions(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return PermissionRequestUtil.filterNeedAuthorizePermission(context, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionRequestUtil.filterNeedAuthorizePermission(context, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            return PermissionRequestUtil.filterNeedAuthorizePermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same SDK tiers as getImagePermissions. otherPermission is appended only when it is
     * non-empty, so an empty extra does not reach the filter.
     */
    public static ArrayList<String> getImagePermissionsWithOther(Activity context, String otherPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (TextUtils.isEmpty(otherPermission)) {
                return PermissionRequestUtil.filterNeedAuthorizePermission(context, Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            }
            return PermissionRequestUtil.filterNeedAuthorizePermission(context, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, otherPermission);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (TextUtils.isEmpty(otherPermission))
                return PermissionRequestUtil.filterNeedAuthorizePermission(context,
                        Manifest.permission.READ_MEDIA_IMAGES);
            return PermissionRequestUtil.filterNeedAuthorizePermission(context,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    otherPermission);
        } else {
            if (TextUtils.isEmpty(otherPermission))
                return PermissionRequestUtil.filterNeedAuthorizePermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            return PermissionRequestUtil.filterNeedAuthorizePermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    otherPermission);
        }
    }


    public static void diForOnclickPaySuccess(String currency, String pkgName, int price) {
        OneClickPayStatistic.diForOnclickPaySuccess(currency, pkgName, price);
    }

    /**
     * Compares the current process name with the package name, since the app's default process is
     * named after its package. A null context, or a pid not found in the list, gives false.
     */
    public static boolean isMainProcess(Context aCtx) {
        if (aCtx == null) {
            return false;
        }

        String processName = getProcessName(aCtx);
        String mainProcessPackageName = aCtx.getPackageName();

        if (mainProcessPackageName == null) {
            return false;
        }

        return mainProcessPackageName.equals(processName);
    }


    @VisibleForTesting
    static String getProcessName(Context aCtx) {
        // The pid is read before the null check. Only the pid is needed, and the loop matches it
        // against the running process list.
        int pid = android.os.Process.myPid();
        ActivityManager stubActivityManager;
        List<ActivityManager.RunningAppProcessInfo> processes;

        if (aCtx == null) {
            return null;
        }

        stubActivityManager = (ActivityManager) aCtx.getSystemService(Context.ACTIVITY_SERVICE);
        processes = stubActivityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo current : processes) {
            if (current.pid == pid) {
                return current.processName;
            }
        }

        return null;
    }

    /**
     * A null activity counts as finishing, so callers can use one check before touching UI.
     */
    public static boolean isActivityFinishing(Activity activity) {
        if (activity == null) {
            return true;
        } else if (activity.isDestroyed() || activity.isFinishing()) {
            return true;
        }
        return false;
    }


    public static String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The device's default time zone is used, and two spaces separate date and time.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss.SSS", Locale.ENGLISH);
        return formater.format(date);
    }

    /**
     * Colors only the first case-insensitive match of smallStr. E.g. bigStr "Get VIP now" with
     * smallStr "vip" gives start 4 and end 7. An empty smallStr or color, or no match, returns
     * plain text. A color string Color.parseColor rejects throws.
     */
    public static SpannableString convertTextStyle(String bigStr, String smallStr, String color) {
        SpannableString spannableInfo = new SpannableString(bigStr);
        if (smallStr.isEmpty() || color.isEmpty()) {
            return spannableInfo;
        }
        int start = bigStr.toUpperCase().indexOf(smallStr.toUpperCase());
        if (start == -1)
            return spannableInfo;
        int end = start + smallStr.length();
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }


    public static void openPlayStore(Context ctx, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Try Google Play App
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Launch only if some activity can handle the market: link, so startActivity does not
        // throw when no store app is installed.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
            return;
        }

        // Market (Google play) apps seems not installed, let's try to open a webbrowser
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // Same intent reused with the web URL as a browser fallback. If neither resolves, a note
        // is shown instead.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
            return;
        }

        // Could not open Google Play App
        CoreApp.showNote(Util.getText(R.string.unable_to_open_play_store));
    }

    /**
     * Unlike openPlayStore, this does not check that the intent resolves first. A failed launch is
     * caught and shown as a load-failure note.
     */
    public static void gotoPlayStore(Context context) {
        Uri uri = Uri.parse(mPlayStoreUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CoreApp.showNote(Util.getText(R.string.fail_to_load));
        }
    }

    public static Uri saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Stored as PNG through MediaProxyController. The returned URI is passed back even when
        // the deleteOnExit step below fails.
        Uri uri = MediaProxyController.insertNewMedia(bitmap, Bitmap.CompressFormat.PNG);
        try {
            // Converting to File works only for file: URIs. Other schemes, or a null uri, throw,
            // and the empty catch ignores it.
            new File(new URI(uri.toString())).deleteOnExit();
        } catch (Exception e) {
        }
        return uri;
    }

    public static void shareText(Context context, String appInfo) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, appInfo);
        sendIntent.setType("text/plain");
        // Wrapped in a chooser so the user picks the target app each time.
        context.startActivity(Intent.createChooser(sendIntent, "Share to"));
    }

    public static boolean isDatabaseExist(String databaseName) {
        return CoreApp.getInst().getDatabasePath(databaseName).exists();
    }

    @SneakyThrows
    public static void parseTLVShort(BytesReader aR, ITLVParser aP) throws ParseException {
        if (aR == null || aP == null) {
            return;
        }

        int count = aR.read();

        for (int i = 0; i < count; i++) {
            int fkId = aR.readByte();
            byte[] fv = aR.readShortByte();
            if (fv != null) {
                aP.parseTLVField((byte) fkId, fv);
            }
        }
    }

    /**
     * Writes the entry count, then per entry its tag, the value length via writeShort, and the raw
     * value bytes. A null value throws on bs.length.
     */
    public static void writeTLVShortGroup(BytesWriter aBW, List<ITLVEntry> aTLVEntry) throws IOException {

        if (aBW == null || aTLVEntry == null) {
            return;
        }

        aBW.write(aTLVEntry.size());

        for (ITLVEntry tv : aTLVEntry) {
            byte[] bs = tv.getValue();
            aBW.write(tv.getTag());
            aBW.writeShort(bs.length);
            aBW.write(bs);
        }
    }

    /**
     * Array form of the list overload with the same layout, count first from aTLVEntry.length.
     */
    public static void writeTLVShortGroup(BytesWriter aBW, ITLVEntry[] aTLVEntry) throws IOException {

        if (aBW == null || aTLVEntry == null) {
            return;
        }

        aBW.write(aTLVEntry.length);

        for (ITLVEntry tv : aTLVEntry) {
            byte[] bs = tv.getValue();
            aBW.write(tv.getTag());
            aBW.writeShort(bs.length);
            aBW.write(bs);
        }
    }


    public static boolean isInvalidActivity(Activity aCtx) {
        return isActivityFinishing(aCtx);
    }

    /**
     * Empty or bidi-only text is rejected before parsing. A Gson parse failure is logged with the
     * text and gives false.
     */
    public static boolean checkJson(String aText) {

        if (isNullOrEmpty(aText)) {
            return false;
        }

        try {
            JsonParser parser = new JsonParser();
            parser.parse(aText);
        } catch (JsonParseException e) {
            MoLog.e("Util", "bad json: " + aText);
            return false;
        }

        return true;

    }

    /**
     * Returns a JSONObject only when the top-level value is an object. "[1]", a plain number or
     * malformed text gives null. A null argument throws on toString(), the catch handles it, and
     * the result is null.
     */
    public static JSONObject objectToJSONObject(Object aText) {
        JSONObject res = null;
        Object json = null;

        try {
            json = new JSONTokener(aText.toString()).nextValue();
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        if (json instanceof JSONObject) {
            res = (JSONObject) json;
        }
        return res;
    }

    public static String getFunctionName(String aUrl) {

        if (isNullOrEmpty(aUrl)) {
            return "";
        }

        String res = aUrl;
        if (aUrl.indexOf("?") > 0) {
            res = aUrl.substring(aUrl.lastIndexOf("/", aUrl.indexOf("?")) + 1, aUrl.indexOf("?"));
        } else {
            res = aUrl.substring(aUrl.lastIndexOf("/") + 1);
        }

        return res;
    }

    /**
     * Safe to call repeatedly: null or already-disposed subscriptions are left alone.
     */
    public static void disposable(Disposable subscriber) {
        if (subscriber == null || subscriber.isDisposed()) {
            return;
        }
        subscriber.dispose();
    }

    /**
     * First checks that the activity class resolves in this app. Then it is true only if one of up
     * to 10 tasks returned by getRunningTasks has it as its base activity.
     */
    public static boolean isExsitMianActivity(Context aContext, Class<?> mainActivity) {

        Intent intent = new Intent(aContext, mainActivity);
        ComponentName cmpName = intent.resolveActivity(aContext.getPackageManager());
        boolean flag = false;

        if (cmpName != null) { // 说明系统中存在这个activity

            ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {

                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;    //跳出循环
                }
            }
        }

        return flag;
    }

    /**
     * 在Activity的根布局预留的状态栏位置
     *
     * @param context 上下文
     */
    public static int safeStatusBarHeight(Context context) {
        // Reads the platform status_bar_height dimen and compares it with the app's
        // loops_status_bar_height dimen, logging both in dp.
        Resources resources = context.getResources();
        int statusBarHeight = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        int loopsSystemStatusBarHeight = getLoopsStatusBarHeight(resources);

        MoLog.d("Util", "status bar in dp:" + Util.convertPixelsToDp(statusBarHeight, context));
        MoLog.d("Util", "loops status bar in dp:" + Util.convertPixelsToDp(loopsSystemStatusBarHeight, context));

        // && binds tighter than ||, so the app dimen is used when the platform value is 0, or when
        // it is larger and isAndroidP() is false. E.g. platform 0 gives the app value, and
        // platform 32 with app 24 gives 24 unless isAndroidP() is true, then 32.
        if (statusBarHeight == 0 || statusBarHeight > loopsSystemStatusBarHeight && !ApiCompatUtil.isAndroidP()) {
            statusBarHeight = loopsSystemStatusBarHeight;
        }
        return statusBarHeight;
    }

    private static int getLoopsStatusBarHeight(Resources resources) {
        return resources.getDimensionPixelOffset(R.dimen.loops_status_bar_height);
    }

    /**
     * Reads the internal dimen id by reflection and returns 0 on any failure.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getColor(@ColorRes int colorID) {
        return ContextCompat.getColor(CoreApp.getInst(), colorID);
    }

    /**
     * Builds a client that checks certificates with the platform default trust store. The KeyStore
     * is null, so the system CAs are used, and the first X509TrustManager is taken. Security setup
     * errors become RuntimeException.
     */
    @SuppressLint({"TrustAllX509TrustManager", "CustomX509TrustManager"})
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // 创建一个 OkHttpClient.Builder 对象
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // 获取系统默认的 TrustManager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trusted
            // certificates.
            tmf.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTrustManager == null) {
                throw new GeneralSecurityException("No X509TrustManager available");
            }

            // 配置 SSLContext，使用系统默认的 TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{defaultTrustManager}, null);

            // 应用配置到 OkHttpClient.Builder
            builder.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager);
            // Sends HTTP/2 and WebSocket pings every 10 seconds so dead connections are detected.
            builder.pingInterval(Duration.ofSeconds(10));

            // 构建 OkHttpClient 实例
            return builder.build();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Focus is requested first because the input method attaches to the focused view. Any failure
     * is ignored.
     */
    public static void showKeyboard(View v) {
        try {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the keyboard through the focused view's window token. The window's soft-input mode is
     * then set to always hidden so the keyboard does not reappear when the window regains focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            if (activity != null && activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (activity != null)
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
    }

    /**
     * Uses densityDpi relative to 160, e.g. 84px at 480dpi gives 84 / 3 = 28dp. Float division
     * keeps fractions.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        float dpi = resources.getDisplayMetrics().densityDpi;
        return px / (dpi / 160);
    }

    //防止短时间内多次点击
    public static boolean isFastDoubleClick() {
        // True only when the gap since the previous call is strictly between 0 and 1000 ms. The
        // timestamp is updated either way, so steady taps keep reporting fast: calls at t=0, 500
        // and 1400 give false, true, true.
        long currentTime = System.currentTimeMillis();
        if (0 < currentTime - lastClickTime && currentTime - lastClickTime < 1000) {
            lastClickTime = currentTime;
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Compares calendar days in UTC, not local time, so 23:30 and 00:30 the next day in UTC are
     * different days even if they share a local date.
     */
    public static boolean isAtSameDay(long timeA, long timeB) {
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        ca.setTimeInMillis(timeA);

        Calendar cb = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cb.setTimeInMillis(timeB);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH)
                && ca.get(Calendar.DATE) == cb.get(Calendar.DATE);
    }

    /**
     * Null, blank or overflowing text throws NumberFormatException, which is printed, and the
     * result is 0.
     */
    public static int parseInt(String aInt) {
        int res = 0;

        try {
            res = Integer.parseInt(aInt);
        } catch (NumberFormatException aE) {
            aE.printStackTrace();
        }

        return res;
    }

    /**
     * Forces the view visible at full opacity so the fade always starts opaque. The view ends
     * visible with alpha 0; hiding it afterwards is left to the listener. A null view gives null
     * and no animation.
     */
    public static ObjectAnimator disappearWithAlpha(int aDurationMs, View aView, Animator.AnimatorListener aListener) {
        if (aView == null) {
            return null;
        }
        aView.setVisibility(View.VISIBLE);
        aView.setAlpha(1);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(aView, "alpha", 1, 0);
        animatorAlpha.setDuration(aDurationMs);
        if (aListener != null) {
            animatorAlpha.addListener(aListener);
        }
        animatorAlpha.start();
        return animatorAlpha;
    }

    /**
     * Alpha is set to 0 before making the view visible, so it does not flash at full opacity
     * before the animation starts.
     */
    public static ObjectAnimator showWithAlpha(int aDurationMs, View aView, Animator.AnimatorListener aListener) {
        if (aView == null) {
            return null;
        }
        aView.setAlpha(0);
        aView.setVisibility(View.VISIBLE);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(aView, "alpha", 0, 1);
        animatorAlpha.setDuration(aDurationMs);
        animatorAlpha.setStartDelay(0);
        if (aListener != null) {
            animatorAlpha.addListener(aListener);
        }
        animatorAlpha.start();
        return animatorAlpha;

    }

    /**
     * Uses US grouping, e.g. 1234567 gives "1,234,567", whatever the device locale.
     */
    public static String getHighNumberFormat(int aNum) {
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
        format.setGroupingUsed(true);
        format.setMaximumFractionDigits(0);
        return format.format(aNum);
    }

    /**
     * Null elements are appended as "null". A null array gives "".
     */
    public static String appendString(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                builder.append(arg);
            }
        }
        return builder.toString();
    }

    /**
     * An empty or null error text is replaced by the generic failure string.
     */
    public static void showErrorAlert(Context aActivity, String aErrorText) {
        CommonDialogManager.showAlert(aActivity, TextUtils.isEmpty(aErrorText)
                ? Util.getText(R.string.failed_to_perforn) : aErrorText);
    }

    /**
     * Any string Color.parseColor rejects, including null, falls back to the given color resource,
     * e.g. "#FF0000" gives red.
     */
    public static int parseColorSafely(String colorString, @ColorRes int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
            return getColor(defaultColor);
        }
    }

    /**
     * rootView must contain blank_view_image, blank_view_text and blank_view_sub_text, or the
     * casts and calls throw. An imgId of 0 hides the image. The sub text is always cleared.
     */
    public static void resetEmptyView(View rootView, int imgId, String strId) {
        if (imgId == 0) {
            rootView.findViewById(R.id.blank_view_image).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.blank_view_image).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.blank_view_image)).setImageResource(imgId);
        }

        ((TextView) rootView.findViewById(R.id.blank_view_text)).setText(strId);
        ((TextView) rootView.findViewById(R.id.blank_view_sub_text)).setText("");
    }
}
