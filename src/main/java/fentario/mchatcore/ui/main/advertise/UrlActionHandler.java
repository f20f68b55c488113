/*
 * Turns URLs raised by embedded web pages into native actions and sends results back to those
 * pages. handlerUrl sorts each URL by scheme. For the app's JS scheme it takes a function name
 * from the path, decodes the query into a map, and lets runParseFunction dispatch on the
 * TJavaScriptFunction value. URLs whose scheme starts with "http" open a web page through
 * jsOpenUrl, and any other scheme reports failure. Replies reach the page by loading
 * "javascript:<callback>(<json>)" into the WebView attached through setRingsWebViewWidget or
 * setSpinLayout, and the opener hears once, through OnPageJumpListener, whether a page jump
 * happened. Most view work is posted to the UI thread with KTask, and the context given to the
 * constructor drives every navigation, finish and dialog.
 */
package fentario.mchatcore.ui.main.advertise;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import io.rong.im.IMManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBGame;
import fentario.mchatcore.event.EBHome;
import fentario.mchatcore.event.EBProduct;
import fentario.mchatcore.event.EBSocial;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.GameTopUpEvent;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.logic.network.NetworkStateObject;
import fentario.mchatcore.logic.oneclickpay.OneClickPayWidget;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager;
import fentario.mchatcore.ui.activity.lobah.dialog.GameInviteDialog;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity;
import fentario.mchatcore.ui.activity.lobah.setting.FriendAddActivity;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewActivity;
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewLayout;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.privatemessage.db.OrmLiteDBHelper;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.CommonDialogParam;
import fentario.mchatcore.ui.dialog.LoadingDialog;
import fentario.mchatcore.ui.main.v2.MainActivity;
import fentario.mchatcore.ui.webview.EncodingUtil;
import fentario.mchatcore.ui.webview.OnRingsWebViewWidgetListener;
import fentario.mchatcore.ui.webview.RingsWebViewWidget;
import fentario.mchatcore.ui.webview.TJavaScriptFunction;
import fentario.mchatcore.ui.webview.WebGameActivity;
import fentario.mchatcore.ui.webview.WebViewActivity;
import fentario.mchatcore.util.CellProxy;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.SendUtil;
import fentario.mchatcore.util.UrlUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles: it receives URLs as an IExtraHandler (needHandlerUrl, handlerUrl), and as an
 * ITaskHandler it also receives the KTask posts it makes on itself (handlerTask).
 */
public class UrlActionHandler implements ITaskHandler, IExtraHandler {
	private static final String TAG = "UrlActionHandler";

	/**
	 * Page names that jsOpenAppPage compares against its pageName argument using case-sensitive
	 * String.equals, so the page must send the exact getValue string, e.g. "messageList" and not
	 * "messagelist". jsOpenAppPage tests home, topup, messageList, message and inAppPurchasePage.
	 */
	public enum EOpenPageType {
		EHome("home"),
		EMyDiamond("mydiamond"),
		EMyLevel("mylevel"),
		EMyTitle("mytitle"),
		ECashOutRules("cashoutRules"),
		ECashOut("cashout"),
		Eleaderboard("leaderboard"),
		ETopup("topup"),
		EMyProfile("myprofile"),
		EUpcoming("upcoming"),
		EInvitepage("invitepage"),
		EInbox("inbox"),
		EAddPeople("addpeople"),
		EMembership("membership"),
		ECreateClub("createclub"),
		EDiscoverClub("discoverclub"),
		ESpecialId("specialId"),
		EEmailEdit("emailConfirm"),
		ERandomTrendingLive("randomTrendingLive"),
		EEditProfile("editProfile"),
		EAllCountries("allCountries"),
		EZendesk("zendesk"),
		EMessageList("messageList"),
		EHalfGamePanel("halfGamePanel"),
		ESkipAppCoinsPage("inAppPurchasePage"),//跳转到充值余额界面
		EMessage("message"),//跳转到私聊界面
		EConvertDiamondTocoins("diamondConvertToCoins"),//跳转到钻石兑换金币界面
		EInviteNewUser("inviteNewUser"),//跳转到邀请新用户界面
		EPlayGames("playGames"),//跳转到游戏Tab
		ESendGift("sendGift"),//跳转到游戏房间赠送礼物界面
		EAddFriend("addFriend"),//跳转到游戏房间添加好友界面
		ELogin("login");//跳转到登录界面

		/**
		 * The exact string a web page sends as pageName; getValue exposes it for comparison.
		 */
		private final String value;

		EOpenPageType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Copied from the widget in setRingsWebViewWidget; jsCloseWindow notifies it after finishing
	 * the activity, so an embedded widget learns the page asked to close.
	 */
	private OnRingsWebViewWidgetListener mOnRingsWebViewWidgetListener;
	private OnRingsWebViewWidgetListener mOnSpinListener;

	/**
	 * Told whether handling a URL ended in a page jump (true) or not (false); callbackPageJump
	 * delivers the answer at most once per listener.
	 */
	public interface OnPageJumpListener {
		void onPageJump(boolean result);
	}

	/**
	 * Receives every javascript: callback. Whichever of setRingsWebViewWidget or setSpinLayout ran
	 * last decides which WebView this is. Until one of them runs it is null, and the callback
	 * helpers that check it then drop their reply.
	 */
	private WebView mWebView;
	/**
	 * Set by setRingsWebViewWidget. jsOpenUrl reads it to decide whether a page can load in place,
	 * and the page-ready and token-expired handlers show or hide its loading indicator.
	 */
	private RingsWebViewWidget mRingsWebViewWidget;
	/**
	 * Set by setSpinLayout. It receives the same loading-indicator calls as mRingsWebViewWidget,
	 * so both may be updated when both are attached.
	 */
	private SpinWebViewLayout mSpinLayout;
	/**
	 * Cleared by callbackPageJump after the first report. Only the constructors assign it, so each
	 * handler instance reports to its listener at most once.
	 */
	private OnPageJumpListener callbackListener;

	/**
	 * Used for every navigation, toast and dialog. getActivity and several branches cast it to
	 * Activity. When it is the application instance, jsOpenAppPage adds FLAG_ACTIVITY_NEW_TASK
	 * before starting an activity.
	 */
	private Context mContext;
	private int from;

	/**
	 * Holds the last URL passed to handlerUrl; it is reset to null only when that URL is null or
	 * empty.
	 */
	private String sourceUrl;
	/**
	 * Set only by the four-argument constructor and passed on to WebGameActivity when jsOpenGame
	 * starts a game.
	 */
	private boolean isFromSplash = false;

	/**
	 * Creates a handler with no page-jump listener; callbackPageJump then has nothing to notify.
	 */
	public UrlActionHandler(Context context) {
		this(context, null);
	}

	/**
	 * Keeps the context and listener; from and isFromSplash stay at their defaults, 0 and false.
	 */
	public UrlActionHandler(Context context, OnPageJumpListener listener) {
		mContext = context;
		callbackListener = listener;
	}

	private boolean isFromPrivateRoomInvite = false;

	/**
	 * Full constructor. isFromSplash later reaches WebGameActivity through jsOpenGame.
	 */
	public UrlActionHandler(Context context, int from, OnPageJumpListener listener, boolean isFromSplash) {
		mContext = context;
		this.from = from;
		callbackListener = listener;
		this.isFromSplash = isFromSplash;
	}

	/**
	 * Notifies the listener and then drops it, so only the first result counts. For example, in
	 * EOpenRoomHost false is reported before the room request starts, and nothing the request does
	 * afterwards can report again.
	 */
	protected void callbackPageJump(boolean isSuccess) {
		if (callbackListener != null) {
			callbackListener.onPageJump(isSuccess);
			callbackListener = null;
		}
	}

	/**
	 * Receives tasks posted with new KTask(this, what). what carries the code chosen by the poster
	 * and data its Object[] payload; codes that are not handled are ignored.
	 */
	@Override
	public void handlerTask(int what, int arg1, int arg2, Object data) {
		switch (what) {
			case 524547: {
				Object[] args = (Object[]) data;
				String url = (String) args[0];
				String apiData = (String) args[1];
				String callback = (String) args[2];
				EncodingUtil.encodeURIComponent(apiData);
				break;
			}
			// Expects data as Object[]{result, callback}. The result string goes out as the "data"
			// field of a status-0 object through the four-argument callbackToWebView.
			case 524548: {
				Object[] args = (Object[]) data;
				String result = (String) args[0];
				callbackToWebView((String) args[1], result, 0, null);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Entry point for every URL the page raises. It records the URL, then reports through
	 * callbackPageJump either directly (http branch, unknown scheme, empty input) or through
	 * whatever runParseFunction does for the parsed function.
	 */
	@Override
	public void handlerUrl(String url) {
		MoLog.w(TAG, "sourceUrl:" + url);

		sourceUrl = url;

		// Null or empty input reports failure at once and clears sourceUrl, so no parsing is
		// attempted.
		if (Util.isNullOrEmpty(url)) {
			callbackPageJump(false);
			sourceUrl = null;
			return;
		}

		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// The scheme must equal Configs.getRingsJSScheme() exactly (compareTo returns 0), so a
		// scheme that differs only in letter case falls through to the http test and then to
		// failure.
		if (!Util.isNullOrEmpty(scheme) && scheme.compareTo(Configs.getRingsJSScheme()) == 0) {
			String struri = uri.toString();
			String host = uri.getHost();
			String function = null;
			// The function name is normally the first path segment: for "<scheme>://host/abc?x=1",
			// Uri reports path segments ["abc"], so function is "abc" and host is "host". The two
			// fallbacks apply only when Uri reports no path segments: they take the text between
			// the last '/' before '?' and the '?', or everything after the last '/'.
			if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
				function = uri.getPathSegments().get(0);
			}
			else if (uri.toString().indexOf("?") > 0) {
				function = struri.substring(uri.toString().lastIndexOf("/", struri.indexOf("?")) + 1,
						struri.indexOf("?"));
			}
			else {
				function = struri.substring(uri.toString().lastIndexOf("/") + 1);
			}
			// This indicate JS call, invoke corresponding function
			HashMap<String, String> params_url = new HashMap<>();
			// A failure while splitting the query is only logged; dispatch still happens with
			// whatever the map holds at that point.
			try {
				UrlUtil.splitQueryStringHash(uri, params_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The original URL string is passed on unchanged, alongside the parsed host, function
			// and parameters.
			runParseFunction(url, host, function, params_url);
		}
		else if (!Util.isNullOrEmpty(scheme) && scheme.indexOf("http") == 0) {
			// This indicate URL call, open a new URL page
			HashMap<String, String> params = new HashMap<>();
			try {
				UrlUtil.splitQueryStringHash(uri, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any scheme beginning with "http" (http or https) opens the URL itself. title,
			// fullScreen, spinPopup, bgColor and showBackImg come from that URL's own query and
			// are URI-decoded; each flag uses false as the default given to Util.parseBoolean.
			String titleEncoded = params.get("title");
			String title = EncodingUtil.decodeURIComponent(titleEncoded);
			String fullScreenEncoded = params.get("fullScreen");
			String spinPopup = EncodingUtil.decodeURIComponent(params.get("spinPopup"));
			boolean fullScreen = Util.parseBoolean(
					(EncodingUtil.decodeURIComponent(fullScreenEncoded)),
					false);
			boolean spinPop = Util.parseBoolean(spinPopup, false);
			String bgColor = EncodingUtil.decodeURIComponent(params.get("bgColor"));
			boolean showBackImg = Util.parseBoolean((EncodingUtil.decodeURIComponent(params.get("showBackImg"))), false);
			jsOpenUrl(url, title, fullScreen, spinPop,bgColor, showBackImg);
			callbackPageJump(true);
		}
		else {
			// Unknown action
			callbackPageJump(false);
		}
	}

	/**
	 * Claims only URLs whose scheme equals the JS scheme exactly. It returns false for http links,
	 * even though handlerUrl can open them.
	 */
	@Override
	public boolean needHandlerUrl(String url) {
		if (!Util.isNullOrEmpty(url)) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (!Util.isNullOrEmpty(scheme) && scheme.compareTo(Configs.getRingsJSScheme()) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the function name to a TJavaScriptFunction and runs one branch per value, reading its
	 * arguments from params_url. Values in the map stay URI-encoded until a branch decodes them.
	 * Callback names taken from "callback" are decoded and later inserted into
	 * "javascript:<callback>(...)". The default branch reports failure for any value without a
	 * case.
	 */
	public void runParseFunction(String url, String host,
								 String jsFunction, HashMap<String, String> params_url) {
		String callback = null;
		TJavaScriptFunction jsFunc = TJavaScriptFunction
				.parseValue(jsFunction);
		String jsSourceUrl = url;
		MoLog.w(TAG, "jsSourceUrl:" + jsSourceUrl);
		MoLog.w(TAG, "jsFunction:" + jsFunc.name());
		MoLog.w(TAG, "房间:" + SpinManager.INSTANCE.getMRoomStatus());
		MoLog.w(TAG, "jsFunction:" + jsFunc.name());
        switch (jsFunc) {
            // Only a decoded count of exactly "0" posts UpdateSpins. For example, count=0 posts
            // the event, while count=00 or count=1 only log.
            case ESpinCount: {
                String count = EncodingUtil.decodeURIComponent(params_url.get("count"));
                if (count != null && count.equals("0")) {
                    EventBus.getDefault().post(new EBHome.UpdateSpins());
                }
                MoLog.w(TAG, "count:" + count);
                break;
            }
            // Finishes the hosting activity first, then opens the text-share flow with
            // HtmlUrlRes.getSharePage(), still using the same context.
            case EInviteNewUser:
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                Util.shareText(mContext, HtmlUrlRes.getSharePage());
                break;
            // When SpinManager reports "inside_room", this only finishes the current page.
            // Otherwise it opens the home page with tab argument 1.
            case EPlayGames:
                if ("inside_room".equals(SpinManager.INSTANCE.getMRoomStatus())) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    break;
                }
                Navigator.openHomePage(mContext, 1);
                break;
            // Inside a room it posts ShowGiftScreen for EventBus subscribers and then finishes the
            // page. Outside a room it falls back to home tab 1, as EPlayGames does.
            case ESendGift:
                if ("inside_room".equals(SpinManager.INSTANCE.getMRoomStatus())) {
                    EventBus.getDefault().post(new EBSocial.ShowGiftScreen());
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    break;
                }
                Navigator.openHomePage(mContext, 1);
                break;
            // Inside a room it posts ShowFriendScreen and finishes the page. Outside a room it
            // opens FriendAddActivity instead of going home.
            case EAddFriend:
                if ("inside_room".equals(SpinManager.INSTANCE.getMRoomStatus())) {
                    EventBus.getDefault().post(new EBSocial.ShowFriendScreen());
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    break;
                }
                FriendAddActivity.startFriendAddActivity(mContext);
                break;
            case ELogin: {
                // 未开启通知时，Android 13 及以上先申请通知权限
                Log.d(TAG, "ELogin: ");
                // checkNotificationPermission goes through getActivity, so this branch needs an
                // Activity context. With notifications enabled, only guests are sent to login, and
                // they carry the decoded "resume" value. Below Android 13 with notifications off,
                // login opens with resume "1" whether or not the user is a guest.
                if (checkNotificationPermission()) {
                    if (Configs.getGuest()) {//游客模式才走如下逻辑
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        String resume = EncodingUtil.decodeURIComponent(params_url.get("resume"));
                        Navigator.openLoginPage(mContext, resume, 1, false);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionRequestUtil.requestNotificationPermission(getActivity());
                    } else {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        Navigator.openLoginPage(mContext, "1", 1, false);
                    }
                }
                break;
            }
            // Reports success as soon as the browser launch is queued. The actual start runs later
            // on the UI thread, and if it fails it shows a "failed" note.
            case EOpenSystemBrowser:
                jsInvokeBrowser(EncodingUtil.decodeURIComponent(params_url.get("url")));
                callbackPageJump(true);
                break;
            case EGameTopUpDialog:
                EventBus.getDefault().post(new GameTopUpEvent.GameShowTopUpDialogEvent(-1));
            case EOpenChannelProfile: {
                String callbackEncoded = EncodingUtil.decodeURIComponent(params_url.get("cid"));
                int cid = !Util.isNullOrEmpty(callbackEncoded) ? Util
                        .parseInt(callbackEncoded) : 0;

                // The jump result depends only on uid. For example, uid=42 reports true, while a
                // missing uid or uid=0 parses to 0 and reports false.
                String u_idEncoded = EncodingUtil.decodeURIComponent(params_url.get("uid"));
                int u_id = !Util.isNullOrEmpty(u_idEncoded) ? Util.parseInt(u_idEncoded) : 0;
                if (u_id > 0) {
                    callbackPageJump(true);
                } else {
                    callbackPageJump(false);
                }
                break;
            }

            // fullScreen is taken from two places and ORed: the flag on this JS call and a
            // fullScreen parameter inside the target URL, so either one forces full screen.
            // bgColor and showBackImg come only from the target URL. The popup flag is read from
            // "bottomPopup" here, whereas handlerUrl reads it from "spinPopup".
            case EOpenUrl: {
                String jsUrl = EncodingUtil.decodeURIComponent(params_url.get("url"));
                String title = EncodingUtil.decodeURIComponent(params_url.get("title"));
                String fullScreenEncoded = EncodingUtil.decodeURIComponent(params_url.get("fullScreen"));
                String spinPopup = EncodingUtil.decodeURIComponent(params_url.get("bottomPopup"));
                boolean fullScreen = Util.parseBoolean(fullScreenEncoded, false);
                boolean bottomPopup = Util.parseBoolean(spinPopup, false);
                try {
                    Uri uri = Uri.parse(jsUrl);
                    HashMap<String, String> params_url1 = new HashMap<>();
                    UrlUtil.splitQueryStringHash(uri, params_url1);
                    boolean urlFullScreen = Util.parseBoolean((EncodingUtil.decodeURIComponent(params_url1.get("fullScreen"))), false);

                    String bgColor = EncodingUtil.decodeURIComponent(params_url1.get("bgColor"));
                    boolean showBackImg = Util.parseBoolean((EncodingUtil.decodeURIComponent(params_url1.get("showBackImg"))), false);
                    jsOpenUrl(jsUrl, title, fullScreen || urlFullScreen, bottomPopup, bgColor, showBackImg);
                    callbackPageJump(true);
                } catch (Exception e) {
                    MoLog.e(e);
                    callbackPageJump(false);
                }
            }
            break;

            // Decodes sid and password and hands them to jsOpenRoom. No page-jump result is
            // reported in this branch, so the listener is not notified here.
            case EOpenRoomWatcher: {
                String sidEncoded = params_url.get("sid");
                String pwdEncoded = params_url.get("password");
                jsOpenRoom(EncodingUtil.decodeURIComponent(sidEncoded),
                        EncodingUtil.decodeURIComponent(pwdEncoded));
            }
            break;

            // Failure is reported before the game-detail request starts. That consumes the
            // listener, so opening the room afterwards does not report true.
            case EOpenRoomHost: {
                String gameIdEncoded = params_url.get("gameId");
                String fromEncoded = params_url.get("from");
                callbackPageJump(false);
                jsGoLiveRoom(
                        EncodingUtil.decodeURIComponent(gameIdEncoded),
                        EncodingUtil.decodeURIComponent(fromEncoded));
            }
            break;

            // jsOpenMsgWithFriend routes to the private conversation whose target id is fromId
            // written as a decimal string; for example, fromId=123 opens target "123". A parse
            // failure skips the route, but success is still reported below.
            case EOpenPrivateMessage: {
                try {
                    String fromIdEncoded = params_url.get("fromId");
                    String nameEncoded = params_url.get("name");
                    String friendAvatarUrlEncoded = params_url
                            .get("friendAvatarUrl");
                    String roleEncoded = params_url.get("role");
                    int fromId = Util
                            .parseInt(EncodingUtil
                                    .decodeURIComponent(fromIdEncoded));
                    String name = EncodingUtil.decodeURIComponent(nameEncoded);
                    String friendAvatarUrl = EncodingUtil
                            .decodeURIComponent(friendAvatarUrlEncoded);
                    int role = Util.parseInt(EncodingUtil
                            .decodeURIComponent(roleEncoded));
                    jsOpenMsgWithFriend(fromId, name, friendAvatarUrl, role);
                } catch (Exception e) {
                }
                callbackPageJump(true);
            }
            break;
            // Handled exactly like EOpenPrivateMessage: the same parameters go to the same
            // private-conversation route.
            case EOpenPrivateMessageForInviteFriend: {
                try {
                    String fromIdEncoded = params_url.get("fromId");
                    String nameEncoded = params_url.get("name");
                    String friendAvatarUrlEncoded = params_url
                            .get("friendAvatarUrl");
                    String roleEncoded = params_url.get("role");
                    int fromId = Util
                            .parseInt(EncodingUtil
                                    .decodeURIComponent(fromIdEncoded));
                    String name = EncodingUtil.decodeURIComponent(nameEncoded);
                    String friendAvatarUrl = EncodingUtil
                            .decodeURIComponent(friendAvatarUrlEncoded);
                    int role = Util.parseInt(EncodingUtil
                            .decodeURIComponent(roleEncoded));
                    jsOpenMsgWithFriend(fromId, name, friendAvatarUrl, role);
                } catch (Exception e) {
                }
                callbackPageJump(true);
            }
            break;

            case EViewProfile: {
                String u_idEncoded = EncodingUtil.decodeURIComponent(params_url.get("uid"));
                String callbackEncoded = params_url.get("callback");
                callback = EncodingUtil.decodeURIComponent(callbackEncoded);
                int u_id = Util.isNullOrEmpty(u_idEncoded) ? 0 : Util
                        .parseInt(u_idEncoded);
            }
            break;

            // Opens InitProfileActivity with argument 1 and reports nothing to the page-jump
            // listener.
            case EUpdateProfile:
                InitProfileActivity.startInitProfileActivity(mContext, 1);
                break;

            // androidId carries the package name passed to Util.openPlayStore; success is reported
            // once the store request has been issued.
            case EOpenAppStore:
                jsInvokeStore(EncodingUtil.decodeURIComponent(params_url
                        .get("androidId")));
                callbackPageJump(true);
                break;

            // The page signals it has finished loading, so the loading indicator of each attached
            // widget is hidden.
            case EOnPageReady:
                jsOnPageReady();
                break;

            // Shows the loading indicator and starts re-authentication; nothing is returned to the
            // page from this branch.
            case EOnTokenExpired:
                jsOnTokenExpired();
                break;

            // Only a value that Util.parseBoolean accepts as true selects landscape; anything
            // else, including a missing value, selects portrait.
            case ESetWebviewOrientation:
                String landscape = params_url.get("landscape");
                landscape = EncodingUtil.decodeURIComponent(landscape);
                boolean isLandscape = Util.parseBoolean(landscape, false);
                jsSetScreenOrientationLandscape(isLandscape);
                break;
            // The tip is shown as an app note on the UI thread, and success is reported right
            // away.
            case EShowShortTip: {
                String tipTextEncoded = params_url.get("tipText");
                String textText = EncodingUtil.decodeURIComponent(tipTextEncoded);
                jsShowNote(textText);
                callbackPageJump(true);
                break;
            }
            case ECopyText: {
                String textTextEncoded = params_url.get("text");
                String textText = EncodingUtil.decodeURIComponent(textTextEncoded);
                String tipTextEncoded = params_url.get("tipText");
                String tipText = EncodingUtil.decodeURIComponent(tipTextEncoded);
                jsCopyTextFromWeb(textText, tipText);
                break;
            }

            // Shows tipText in a plain alert through CommonDialogManager, with no callback to the
            // page.
            case EShowAlertDialog: {
                String tiptextEncoded = params_url.get("tipText");
                String tiptext = EncodingUtil.decodeURIComponent(tiptextEncoded);
                jsFentarioAlert(tiptext);
                break;
            }

            // stopLoading goes through Boolean.valueOf, so only a case-insensitive "true" is true.
            // A missing or other value is false, and jsGetToken then returns the current token
            // instead of re-authenticating.
            case EGetToken: {
                String stopLoadingEncoded = params_url.get("stopLoading");
                String token_callbackEncoded = params_url.get("callback");
                String s = EncodingUtil
                        .decodeURIComponent(stopLoadingEncoded);
                Boolean stopLoading = Boolean.valueOf(s);
                String callbackString = EncodingUtil
                        .decodeURIComponent(token_callbackEncoded);
                jsGetToken(stopLoading, callbackString);
                break;
            }

            // The reply arrives asynchronously after two UI-thread posts; if the callback is
            // empty, nothing is sent.
            case EGetSimCardInfo: {
                String calphoneinfo_callback_id = params_url.get("callback");
                String calphoneinfo_callback = EncodingUtil
                        .decodeURIComponent(calphoneinfo_callback_id);
                jsGetSimCardInfo(calphoneinfo_callback);
                break;
            }

            // Connectivity is read synchronously from NetworkStateManager; only the reply to the
            // page is posted to the UI thread.
            case ECheckNetworkConnected: {
                String checknetwork_callback_id = params_url.get("callback");
                String checknetwork_callback = EncodingUtil
                        .decodeURIComponent(checknetwork_callback_id);
                jsIsNetworkConnected(checknetwork_callback);
                break;
            }

            // appUrl is handed to SendUtil.checkApkExist; an empty appUrl is treated as not
            // installed without asking the system.
            case ECheckAppIsInstalled: {
                String checkappinstall_callback_id = params_url.get("callback");
                String checkappinstall_callback = EncodingUtil
                        .decodeURIComponent(checkappinstall_callback_id);
                String appUrlEncoded = params_url.get("appUrl");
                String appUrl = EncodingUtil.decodeURIComponent(appUrlEncoded);

                jsCheckInstall(appUrl, checkappinstall_callback);
                break;
            }

            case EOpenApp: {
                String openapp_callback_id = params_url.get("callback");
                final String openapp_callback = EncodingUtil
                        .decodeURIComponent(openapp_callback_id);

                String appUrlEncoded = params_url.get("appUrl");
                String appUrl = EncodingUtil.decodeURIComponent(appUrlEncoded);
                String storeUrlEncoded = params_url.get("storeUrl");
                String storeUrl = EncodingUtil.decodeURIComponent(storeUrlEncoded);
                String appAlertTextEncoded = params_url.get("appAlertText");
                String appAlertText = EncodingUtil
                        .decodeURIComponent(appAlertTextEncoded);
                String storeAlertTextEncoded = params_url.get("storeAlertText");
                String storeAlertText = EncodingUtil
                        .decodeURIComponent(storeAlertTextEncoded);
                String reserved = null;

                jsInvokeApp(appUrl, storeUrl, appAlertText, storeAlertText, reserved, openapp_callback);
                break;
            }

            // The whole parameter map is passed on so that jsOpenAppPage can read page-specific
            // keys such as productId, targetId or topupCardId itself.
            case EOpenAppPage: {
                String pageNameEncoded = params_url.get("pageName");
                String pageName = EncodingUtil
                        .decodeURIComponent(pageNameEncoded);
                String unlockType = params_url.get("unlockType");
                unlockType = EncodingUtil
                        .decodeURIComponent(unlockType);

                String openapppage_callback_id = params_url.get("callback");
                String openapppage_callback = EncodingUtil
                        .decodeURIComponent(openapppage_callback_id);

                jsOpenAppPage(pageName, params_url, openapppage_callback);
                break;
            }

            case EShareTextBySms: {
                String sendsms_callback_id = params_url.get("callback");
                String sendsms_callback = EncodingUtil
                        .decodeURIComponent(sendsms_callback_id);
                String sharePhoneEncoded = params_url.get("sharePhone");
                String sharePhone = EncodingUtil
                        .decodeURIComponent(sharePhoneEncoded);
                String shareContentEncoded = params_url.get("shareContent");
                String shareContent = EncodingUtil
                        .decodeURIComponent(shareContentEncoded);
                jsSendTextMsg(sharePhone, shareContent, sendsms_callback);
                break;
            }

            case EShareTextByWhatsApp: {
                String sendmessage_callback_id = params_url.get("callback");
                String sendmessage_callback = EncodingUtil
                        .decodeURIComponent(sendmessage_callback_id);
                String sendmessage_shareContentEncoded = params_url
                        .get("shareContent");
                String sendmessage_shareContent = EncodingUtil
                        .decodeURIComponent(sendmessage_shareContentEncoded);
                jsOpenWhatsApp(sendmessage_shareContent, sendmessage_callback);
                break;
            }

            case EShareTextBySystem: {
                String systemShareSubjectEncoded = params_url.get("shareSubject");
                String systemShareSubject = EncodingUtil
                        .decodeURIComponent(systemShareSubjectEncoded);
                String systemShareTitleEncoded = params_url.get("shareTitle");
                String systemShareTitle = EncodingUtil
                        .decodeURIComponent(systemShareTitleEncoded);
                String systemShareContentEncoded = params_url.get("shareContent");
                String systemShareContent = EncodingUtil
                        .decodeURIComponent(systemShareContentEncoded);
                jsShareTextBySystem(systemShareSubject, systemShareTitle, systemShareContent);
                break;
            }

            case EShareToSNS: {
                String sns_callback_id = params_url.get("callback");
                String sns_callback = EncodingUtil
                        .decodeURIComponent(sns_callback_id);
                String sns_shareTypeEncoded = params_url.get("shareType");
                String sns_shareType = EncodingUtil
                        .decodeURIComponent(sns_shareTypeEncoded);
                String sns_shareTitleEncoded = params_url.get("shareTitle");
                String sns_shareTitle = EncodingUtil
                        .decodeURIComponent(sns_shareTitleEncoded);
                String sns_shareUrlEncoded = params_url.get("shareUrl");
                String sns_shareUrl = EncodingUtil
                        .decodeURIComponent(sns_shareUrlEncoded);
                String sns_shareImgUrlEncoded = params_url.get("shareImgUrl");
                String sns_shareImgUrl = EncodingUtil
                        .decodeURIComponent(sns_shareImgUrlEncoded);
                String sns_shareContentEncoded = params_url.get("shareContent");
                String sns_shareContent = EncodingUtil
                        .decodeURIComponent(sns_shareContentEncoded);

                jsShareToSNS(sns_shareType, sns_shareTitle,
                        sns_shareUrl, sns_shareImgUrl, sns_shareContent,
                        sns_callback);
                break;
            }

            case EGoLive: {
                break;
            }
            // Loads the decoded URL into the current WebView, replacing this page, and then
            // reports success.
            case EUrl: {
                String urlEncoded = params_url.get("url");
                jsOpenLink(EncodingUtil.decodeURIComponent(urlEncoded));
                callbackPageJump(true);
                break;
            }
            case EApiCall: {
                String urlEncoded = params_url.get("url");
                String dataEncoded = params_url.get("data");
                String callbackEncoded = params_url.get("callback");
                dataEncoded = EncodingUtil.decodeURIComponent(dataEncoded);
                callbackEncoded = EncodingUtil
                        .decodeURIComponent(callbackEncoded);
                jsApiCall(EncodingUtil.decodeURIComponent(urlEncoded),
                        dataEncoded, callbackEncoded);
                break;
            }

            case EFollow: {
                String followEncoded = EncodingUtil.decodeURIComponent(params_url.get("uid"));
                String callbackEncoded = params_url.get("callback");
                callback = EncodingUtil.decodeURIComponent(callbackEncoded);

                int u_id = Util.isNullOrEmpty(followEncoded) ? 0 : Util
                        .parseInt(followEncoded);
                jsFollow(u_id, callback);
                break;
            }
            case EUnFollow: {
                String unfollowEncoded = EncodingUtil.decodeURIComponent(params_url.get("uid"));
                String callbackEncoded = params_url.get("callback");
                callback = EncodingUtil.decodeURIComponent(callbackEncoded);
                int u_id = Util.isNullOrEmpty(unfollowEncoded) ? 0 : Util
                        .parseInt(unfollowEncoded);
                jsUnFollow(u_id, callback);
                break;
            }

            // Replies with a numeric network type; jsGetNetworkStatus maps the connection kind to
            // that number.
            case EGetNetworkStatus: {
                String getnetworkstatus_callback_id1 = params_url
                        .get("callback");
                String getnetworkstatus_callback1 = EncodingUtil
                        .decodeURIComponent(getnetworkstatus_callback_id1);
                jsGetNetworkStatus(getnetworkstatus_callback1);
                break;
            }

            // Shows msg as a long toast on the UI thread.
            case EToastAlert: {
                String textToast = params_url.get("msg");
                String mTextToast = EncodingUtil.decodeURIComponent(textToast);
                jsToastAlert(mTextToast);
                break;
            }

            // Looks up one key in the JSON object that jsSetLocalValue maintains; the reply
            // carries status 1 with the value, or status 0 if the key is absent.
            case EGetLocalValue: {
                String storage_databaseEncoded5 = params_url.get("key");
                String callbackEncoded5 = params_url.get("callback");
                callback = EncodingUtil
                        .decodeURIComponent(callbackEncoded5);
                jsGetLocalValue(EncodingUtil.decodeURIComponent(storage_databaseEncoded5), callback);
                break;
            }
            // key, value and callback are all decoded before the store is updated; the reply
            // carries status 1 if the write succeeded.
            case ESetLocalValue: {
                String cachedValueEncoded3 = params_url.get("value");
                String callbackEncoded3 = params_url.get("callback");
                String databaseEncoded3 = params_url.get("key");
                callback = EncodingUtil
                        .decodeURIComponent(callbackEncoded3);
                jsSetLocalValue(EncodingUtil.decodeURIComponent(databaseEncoded3), EncodingUtil.decodeURIComponent(cachedValueEncoded3), callback);
                break;
            }
            case ERegisterAnUpcomingEvent: {
                String eventIdEncoded = params_url.get("eventId");
                String callbackEncoded = params_url.get("callback");
                callback = EncodingUtil.decodeURIComponent(callbackEncoded);
                jsRegisterEvent(EncodingUtil.decodeURIComponent(eventIdEncoded), callback);
                break;
            }
            case EUnRegisterAnUpcomingEvent: {
                String eventIdEncoded = params_url.get("eventId");
                String callbackEncoded = params_url.get("callback");
                callback = EncodingUtil.decodeURIComponent(callbackEncoded);
                jsUnRegisterEvent(EncodingUtil.decodeURIComponent(eventIdEncoded), callback);
                break;
            }
            case EPrepareShareData: {
                String title_encoded = params_url.get("title");
                String content_encoded = params_url.get("content");
                String link_encoded = params_url.get("link");
                String fullText_encoded = params_url.get("fullText");
                String image_encoded = params_url.get("image");

                String title = EncodingUtil.decodeURIComponent(title_encoded);
                String content = EncodingUtil.decodeURIComponent(content_encoded);
                String link = EncodingUtil.decodeURIComponent(link_encoded);
                String fullText = EncodingUtil.decodeURIComponent(fullText_encoded);
                String image = EncodingUtil.decodeURIComponent(image_encoded);

                jsPrepareShareData(title, content, link, fullText, image);
                break;

            }
            case ESwitchHomeTab: {
                String index = EncodingUtil.decodeURIComponent(params_url.get("index"));
                int switchType = !Util.isNullOrEmpty(index) ? Util.parseInt(index) : 0;
                jsSwitchAndOpenHomeTab(switchType);
                break;
            }

            // Finishes the page if the context is an Activity and notifies the widget listener.
            case ECloseWindow:
                jsCloseWindow();
                break;
            // The "point" value must itself be a JSON document; jsStatistics drops anything
            // Util.checkJson rejects.
            case EWebStatistics:
                jsStatistics(EncodingUtil.decodeURIComponent(params_url.get("point")));

                break;
            // gameId must be a decimal integer. Any failure while parsing it or showing the invite
            // dialog is swallowed, so the call simply has no visible effect.
            case EOpenInviteWebPage:
                try {
                    int mGameId = Integer.parseInt(EncodingUtil.decodeURIComponent(params_url.get("gameId")));
                    GameInviteDialog.showGameInviteDialog(getActivity(), mGameId);
                } catch (Exception e) {

                }
                break;

            // The reply arrives only after a fresh auth round-trip; see jsGetBaseInfo for the
            // payload.
            case EGetBaseInfo:
                callback = EncodingUtil.decodeURIComponent(params_url.get("callback"));
                jsGetBaseInfo(callback);
                break;

            // A missing appid becomes 0 and a missing version becomes -1. For example, appid=7
            // with no version starts game 7 with version -1.
            case EOpenGame:
                String appIdSt = EncodingUtil.decodeURIComponent(params_url.get("appid"));
                int appId = !Util.isNullOrEmpty(appIdSt) ? Util.parseInt(appIdSt) : 0;
                String gameVersionSt = EncodingUtil.decodeURIComponent(params_url.get("version"));
                int gameVersion = !Util.isNullOrEmpty(gameVersionSt) ? Util.parseInt(gameVersionSt) : -1;
                jsOpenGame(appId, gameVersion);
                break;

            // Only "1" means full screen. Any other non-empty value, even "true", posts false, and
            // an empty or missing value posts nothing.
            case ENotifyFullScreen:
                String fullscreenSt = EncodingUtil.decodeURIComponent(params_url.get("isFullScreen"));
                if (fullscreenSt != null && !TextUtils.isEmpty(fullscreenSt)) {
                    boolean isFullScreen = true;
                    if (fullscreenSt.equalsIgnoreCase("1")) {
                        isFullScreen = true;
                    } else {
                        isFullScreen = false;
                    }
                    jsNotifyFullScreen(isFullScreen);
                }
                break;

            case EOpenShare:
                EncodingUtil.decodeURIComponent(params_url.get("content"));
                EncodingUtil.decodeURIComponent(params_url.get("imgUrl"));
                EncodingUtil.decodeURIComponent(params_url.get("text"));
                EncodingUtil.decodeURIComponent(params_url.get("link"));
                EncodingUtil.decodeURIComponent(params_url.get("title"));
                try {
                    Integer.parseInt(EncodingUtil.decodeURIComponent(params_url.get("type")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Integer.parseInt(EncodingUtil.decodeURIComponent(params_url.get("channel")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // An empty shareLink is ignored by jsOpenShare, so no share sheet appears.
            case EShare:
                String shareUrl = EncodingUtil.decodeURIComponent(params_url.get("shareLink"));
                jsOpenShare(shareUrl);
                break;
            case EOneClickPay:
                String mFrom = EncodingUtil.decodeURIComponent(params_url.get("from"));
                String mSignature = EncodingUtil.decodeURIComponent(params_url.get("signature"));
                String mHost_id = EncodingUtil.decodeURIComponent(params_url.get("hostId"));
                String mCallBackId = EncodingUtil.decodeURIComponent(params_url.get("callBackId"));
                jsOneClickPay(mFrom, mSignature, mHost_id, mCallBackId);
                break;
            // A gameId that is not numeric leaves the id at 0. The decoded "sid" value is
            // forwarded unchanged as the second argument of EBUpdateProgress.
            case EUpdateBuyProgress:
                String gameId = EncodingUtil.decodeURIComponent(params_url.get("gameId"));
                String paySuccessAnimJson = EncodingUtil.decodeURIComponent(params_url.get("sid"));
                int i = 0;
                try {
                    i = Integer.parseInt(gameId);
                } catch (Exception e) {

                }
                EventBus.getDefault().post(new EBProduct.EBUpdateProgress(i, paySuccessAnimJson));
                break;

            // Deletes the account right away; unlike ELogout, no confirmation dialog is shown.
            case EDeleteAccount:
                jsDeleteAccount();
                break;

            // Shows a confirmation dialog first; logout runs only if the user presses OK.
            case ELogout:
                jsLogoutAccount();
                break;

            case ERateUs:
                jsRateUs();
                break;

            // A missing hostUid is skipped; any other value starts the friend-room join request.
            case EJoinRoom:
                String hostUid = EncodingUtil.decodeURIComponent(params_url.get("hostUid"));
                if (hostUid != null) {
                    joinFriendRoom(hostUid);
                }
                break;
            // Failure is reported first in every case. For source "winnerListH5" the current page
            // is finished, and the spin dialog appears 600 ms later on the current thread's
            // looper, on whatever activity is current by then, with argument 6. Any other source
            // shows it at once with argument 4.
            case EOpenSpinActivityPop:
                callbackPageJump(false);
                String spinPage = EncodingUtil.decodeURIComponent(params_url.get("source"));
                if (TextUtils.equals(spinPage, "winnerListH5")) {
                    finishActivity();
                    new Handler(Looper.myLooper()).postDelayed(() -> {
                        SpinManager.INSTANCE.showSpinBottomDialog(CoreApp.getInst().currentActivity, 6);
                    }, 600);
                } else {
                    SpinManager.INSTANCE.showSpinBottomDialog(CoreApp.getInst().currentActivity, 4);
                }
                break;
            // A targetId that fails to parse leaves uid at 0, and 0 is still passed to
            // UserProfileActivity2. getActivity requires an Activity context here.
            case EOpenUserProfile:
                callbackPageJump(false);
                int uid = 0;
                try {
                    uid = Integer.parseInt(EncodingUtil.decodeURIComponent(params_url.get("targetId")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserProfileActivity2.startActivity(getActivity(), uid);
                break;
            // Opens home tab 3 and starts a balance refresh from the server; the balance result is
            // not used here.
            case EShowMeTab:
                callbackPageJump(false);
                Navigator.openHomePage(mContext, 3);
                ProfileDataManager.getInstance().getBalanceFromServer().subscribe();
                break;
            // Failure is reported before SpinManager opens the honor page with the current
            // context.
            case EOpenHonorBoard:
                callbackPageJump(false);
                SpinManager.INSTANCE.openHonorH5Page(mContext);
                break;
            // Function values with no case of their own land here and report failure.
            default:
                callbackPageJump(false);
                break;

        }
	}

	public void jsOneClickPay(String from, String signature, String hostId, String callBackId) {
	}

	/**
	 * Builds a purchase item with coins fixed at 1.0, and sets both eventItemId and eventID to the
	 * same eventItemId value, then starts a one-click purchase tagged "JS_CALLBACK_TOPUP".
	 */
	private void jsOneClickPay2(String productId, String eventItemId, String amount) {
		OneClickPayWidget.PurchaseStoreItem(MoAvailablePurchaseItem.builder().productId(productId).eventItemId(eventItemId).coins(1.0).eventID(eventItemId).build(),
				"", "", "JS_CALLBACK_TOPUP");
	}

	/**
	 * Posts to a background KTask that reaches handlerTask as code 524547 with the payload {url,
	 * data, callback}, with no delay.
	 */
	public void jsApiCall(String url, String data, String callback) {
		new KTask(this, 524547).PostToBG(
				new Object[]{url, data, callback}, 0L);
	}

	public void jsUnRegisterEvent(String eventId, String callback) {
	}

	public void jsRegisterEvent(String eventId, String callback) {
	}

	public void jsShareTextBySystem(String shareSubject, String shareTitle, String shareContent) {
	}

	/**
	 * Posted to the UI thread because widget views must be changed there. Both attached widgets,
	 * the main one and the spin layout, have their loading hidden.
	 */
	public void jsOnPageReady() {
		new KTask((what, arg1, arg2, data) -> {
			if (this.mRingsWebViewWidget != null) {
				this.mRingsWebViewWidget.dismissLoading();
			}
			if (this.mSpinLayout != null) {
				this.mSpinLayout.dismissLoading();
			}
		}, 0).PostToUI(null);
	}

	/**
	 * Shows loading on both attached widgets and then calls auth on the UI thread. The indicator
	 * stays up until something hides it, such as a later jsOnPageReady. The returned empty string
	 * carries no information.
	 */
	public String jsOnTokenExpired() {
		new KTask((what, arg1, arg2, data) -> {
			// 显示加载弹窗
			if (this.mRingsWebViewWidget != null) {
				this.mRingsWebViewWidget.showLoading();
			}
			if (this.mSpinLayout != null) {
				this.mSpinLayout.showLoading();
			}

			HttpTokenManager.getIns().auth();
		}, 0).PostToUI(null);
		return "";
	}

	public void jsOpenWhatsApp(String content, String callback) {

	}

	public void jsSendTextMsg(String phoneNumber, String content, String callback) {

	}

	public void jsIsNetworkConnected(String callback) {
		boolean isConnected = NetworkStateManager.isConnected();
		callCheckNetWorkConnected(callback, isConnected);
	}

	/**
	 * Builds {"status":1,"isConnected":1 or 0}; offline, for example, loads
	 * "javascript:cb({"status":1,"isConnected":0});". The object is inserted unquoted, so the page
	 * receives an object, not a string. An empty callback sends nothing.
	 */
	private void callCheckNetWorkConnected(String callback, boolean isConnected) {
		if (Util.isNullOrEmpty(callback)) {
			return;
		}
		JSONObject object = new JSONObject();
		String tokenResult = null;
		try {
			object.putOpt("status", 1);
			if (isConnected) {
				object.putOpt("isConnected", 1);
			} else {
				object.putOpt("isConnected", 0);
			}
			tokenResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String resultStr = tokenResult;
		new KTask((what, arg1, arg2, data) -> {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:" + callback + "(" + resultStr + ");");
			}
		}).PostToUI(null);
	}

	/**
	 * Sends {"status":1,"SimCardInfo":{...}}. The IMSI key is left out when CellProxy returns an
	 * empty IMSI, which gives "SimCardInfo":{}.
	 */
	private void callSimCardInfo(String callback) {
		if (Util.isNullOrEmpty(callback)) {
			return;
		}
		JSONObject object = new JSONObject();
		String simResult = null;
		try {
			object.putOpt("status", 1);
			String imsi = CellProxy.i().getIMSI();
			JSONObject simObject = new JSONObject();
			if (!Util.isNullOrEmpty(imsi)) {
				simObject.put("IMSI", imsi);
			}
			object.putOpt("SimCardInfo", simObject);
			simResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String resultStr = simResult;
		new KTask((what, arg1, arg2, data) -> {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:" + callback + "(" + resultStr + ");");
			}
		}).PostToUI(null);
	}

	/**
	 * With an empty appUrl the check is skipped and the reply reports isInstalled 0.
	 */
	public void jsCheckInstall(String appUrl, String callback) {
		boolean checkRst = false;
		if (!Util.isNullOrEmpty(appUrl)) {
			checkRst = SendUtil.checkApkExist(mContext, appUrl);
		}
		callbackCheckInstall(callback, checkRst);
	}

	/**
	 * Posts to the UI thread, and callSimCardInfo then posts its reply again, so the page hears
	 * back two UI-thread turns later.
	 */
	public void jsGetSimCardInfo(String calphoneinfo_callback) {
		new KTask((what, arg1, arg2, data) -> {
			String callback1 = (String) ((Object[]) data)[0];
			if (!Util.isNullOrEmpty(callback1)) {
				callSimCardInfo(callback1);
			}
		}, 0).PostToUI(
				new Object[]{calphoneinfo_callback});
	}

	public void jsCopyTextFromWeb(String mText, String tipText) {
	}

	/**
	 * Shows the tip in an alert; the returned empty string carries no result.
	 */
	public String jsFentarioAlert(String tip) {
		CommonDialogManager.showAlert(mContext, tip);
		return "";
	}

	/**
	 * The token is wrapped in double quotes so the callback receives it as a JS string, e.g.
	 * cb("abc"). When stopLoading is true, nothing is sent back and a re-auth starts instead.
	 */
	public void jsGetToken(boolean stopLoading, String callback) {
		new KTask((what, arg1, arg2, data) -> {
			boolean stopLoading1 = (boolean) ((Object[]) data)[0];
			String callback1 = (String) ((Object[]) data)[1];
			if (!stopLoading1) {
				String js = "javascript:" + callback1 + "(\""
						+ HttpTokenManager.getIns().getToken() + "\");";
				mWebView.loadUrl(js);
			} else {
				HttpTokenManager.getIns().auth();
			}
		}, 0).PostToUI(new Object[]{stopLoading, callback});
	}

	/**
	 * Re-authenticates first. Only on success does it build {"status":1,"data":{token, uid, zone,
	 * user}}, where "user" is added only if a cached owner profile with a user exists. The Gson
	 * output is stored as a string, so the page sees "user" as text to parse. The two-argument
	 * callbackToWebView sends this object unchanged; auth or JSON failures send status 0.
	 */
	public void jsGetBaseInfo(String callback) {
		HttpTokenManager.getIns().auth((token, success) -> {
			if (success) {
				try {
					JSONObject object = new JSONObject();
					object.putOpt("status", 1);
					JSONObject dataObject = new JSONObject();
					dataObject.put("token", token);
					dataObject.put("uid", Configs.GetUserId());
					dataObject.put("zone", Configs.getZone());
					if (ProfileDataManager.getInstance().getCachedOwnerProfile() != null) {
						UserBean user = ProfileDataManager.getInstance().getCachedOwnerProfile().getUser();
						if (user != null) {
							dataObject.put("user", new Gson().toJson(user));
						}
					}
					object.putOpt("data", dataObject);
					callbackToWebView(callback, object.toString());
				} catch (JSONException e) {
					callbackToWebView(callback, null, 0, null);
					e.printStackTrace();
				}
			} else {
				callbackToWebView(callback, null, 0, null);
			}
		});
	}

	/**
	 * All pairs stored by pages live in one JSON object in SharedPreferences, and an empty store
	 * starts as {"version":"1.0"}. Each call reads the whole object, sets one key and writes it
	 * all back. For example, key a with value 1 on an empty store saves {"version":"1.0","a":"1"}.
	 * With org.json, a null value removes the key.
	 */
	public void jsSetLocalValue(String key, String value, String callback) {
		String local_values = SharedPreferencesFactory
				.getKeyWebViewLocalValue(mContext);
		if (Util.isNullOrEmpty(local_values)) {
			JSONObject initObject = new JSONObject();
			try {
				initObject.putOpt("version", "1.0");
				local_values = initObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// Stored text that is not a JSON object makes this throw, so the write is skipped and
			// status 0 is sent.
			JSONObject object = new JSONObject(local_values);
			object.put(key, value);
			SharedPreferencesFactory.setKeyWebViewLocalValue(mContext,
					object.toString());
			callbackToWebView(callback, null, 1, null);
		} catch (JSONException e) {
			callbackToWebView(callback, null, 0, null);
			e.printStackTrace();
		}
	}

	/**
	 * org.json's getString throws for a missing key, so an unknown key replies with status 0 and
	 * no data. A found value is wrapped as {"value":...} and then placed as a string in "data";
	 * for example, a stored "1" gives data "{\"value\":\"1\"}".
	 */
	public void jsGetLocalValue(String cachedValueEncoded, String callback) {
		String local_values = SharedPreferencesFactory
				.getKeyWebViewLocalValue(mContext);
		if (Util.isNullOrEmpty(local_values)) {
			JSONObject initObject = new JSONObject();
			try {
				initObject.putOpt("version", "1.0");
				local_values = initObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject object = new JSONObject(local_values);
			String value = object.getString(cachedValueEncoded);
			if (value == null) {
				value = "";
			}
			JSONObject retObject = new JSONObject();
			retObject.putOpt("value", value);
			callbackToWebView(callback, retObject.toString(), 1, null);
		} catch (JSONException e) {
			callbackToWebView(callback, null, 0, null);
			e.printStackTrace();
		}
	}

	/**
	 * The note text travels as the task data and is shown through CoreApp.showNote on the UI
	 * thread.
	 */
	public void jsShowNote(String noteText) {
		new KTask((what, arg1, arg2, data) -> CoreApp.showNote((String) data), 0).PostToUI(noteText);
	}

	/**
	 * Replaces the current page in the attached WebView with the given URL.
	 */
	public void jsOpenLink(String URL) {
		mWebView.loadUrl(URL);

	}

	/**
	 * gameId must be decimal. A parse failure throws before any request is made and is caught. On
	 * a non-null detail response, the room opens as host from the response's game info, with 13 as
	 * the last argument.
	 */
	private void jsGoLiveRoom(String gameId, String from) {
		try {
			LobahApiManager.getInstance().getGameDetail(Integer.parseInt(gameId)).subscribe(new BaseHttpObserver<GameDetailResp>() {
				@Override
				public void onFailure(int errorCode) {
					super.onFailure(errorCode);
				}

				@Override
				public void onNext(@NonNull GameDetailResp loginResp) {
					super.onNext(loginResp);
					if (loginResp == null) {
						return;
					}
					if (TextUtils.equals(from, "push_in_app")) {

					} else if (TextUtils.equals(from, "push_out_app")) {

					}
					RoomActivity.HostStartRoomActivity(mContext, loginResp.getGameDetailBean().getGameInfosBean(), 13);
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * The room opens only when resultCode is 0 and the session, its game info and the public room
	 * are all present. After starting the room, the hosting activity is finished 100 ms later.
	 */
	private void jsOpenRoom(String sid, String pwd) {
		LobahApiManager.getInstance().getRoomInfoBySessionId(sid, pwd)
				.subscribe(new BaseHttpObserver<CheckSessionInfoResp>() {
					@Override
					public void onFailure(int errorCode) {
						super.onFailure(errorCode);
					}

					@Override
					public void onNext(@NonNull CheckSessionInfoResp checkSessionInfoResp) {
						super.onNext(checkSessionInfoResp);
						if (checkSessionInfoResp.getResultCode() == 0 && checkSessionInfoResp.getSession() != null
								&& checkSessionInfoResp.getSession().getGame_info() != null
								&&checkSessionInfoResp.getSession().getGame_info().getPublicGameRoom() != null){
							RoomActivity.startRoomActivity(mContext, checkSessionInfoResp.getSession().getGame_info(), sid, pwd, 13);
							new Handler().postDelayed(() -> {
								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							}, 100);
						}
					}
				});
	}

	/**
	 * Any resultCode other than 0 is ignored. On 0 the room opens from the returned session with
	 * argument 13, and the current page stays open.
	 */
	public void joinFriendRoom(String hostUid) {
		LobahApiManager.getInstance().joinFriendRoomGame(hostUid)
				.subscribe(new BaseHttpObserver<CheckSessionInfoResp>() {
					@Override
					public void onFailure(int errorCode) {
						super.onFailure(errorCode);
					}

					@Override
					public void onNext(@NonNull CheckSessionInfoResp checkSessionInfoResp) {
						super.onNext(checkSessionInfoResp);
						if (checkSessionInfoResp.getResultCode() == 0) {
							RoomActivity.startRoomActivity(mContext, checkSessionInfoResp.getSession(), 13);
						}
					}
				});
	}

	public void jsInvokeApp(String appUrl, String storeUrl, String appText,
							String storeText, String invalid, String callback) {
	}

	/**
	 * Type 1 is Wi-Fi, 2, 3 and 4 are 2G, 3G and 4G, and 0 means offline or any other network
	 * kind. For example, a 4G connection replies status 1 with data "{\"type\":4}". The callback
	 * comes in as the task data.
	 */
	public void jsGetNetworkStatus(String callback) {
		new KTask((what, arg1, arg2, data) -> {
			String callback1 = (String) data;
			int type = 0;
			if (NetworkStateManager.isConnected()) {
				if (NetworkStateManager.getNetwork() == NetworkStateObject.TNetwork.NETWORK_2G) {
					type = 2;
				} else if (NetworkStateManager.getNetwork() == NetworkStateObject.TNetwork.NETWORK_3G) {
					type = 3;
				} else if (NetworkStateManager.getNetwork() == NetworkStateObject.TNetwork.NETWORK_4G) {
					type = 4;
				} else if (NetworkStateManager.getNetwork() == NetworkStateObject.TNetwork.NETWORK_WIFI) {
					type = 1;
				}
			}
			JSONObject object = new JSONObject();
			try {
				object.putOpt("type", type);
				callbackToWebView(callback1, object.toString(), 1, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, 0).PostToUI(callback);
	}

	public void jsFollow(int uid, String callback) {

	}

	public void jsUnFollow(int uid, String callback) {
	}

	public void jsPrepareShareData(String share_title,
								   String share_content, String share_url,
								   String share_full_url, String share_img_url) {
	}

	/**
	 * Only strings that Util.checkJson accepts become a LogObject for the login statistics queue;
	 * anything else is dropped.
	 */
	public void jsStatistics(String jsonString) {
		if (Util.checkJson(jsonString)) {
			StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(jsonString));
		}


	}

	/**
	 * Chooses between three routes. It loads in place when a widget is attached, the widget does
	 * not force new activities, full screen is off and the activity is not landscape. Otherwise a
	 * bottom popup opens SpinWebViewActivity with app parameters appended to the URL. In every
	 * other case WebViewActivity receives the raw URL with title, full-screen, colour and
	 * back-image options.
	 */
	public void jsOpenUrl(String jsUrl, String title, boolean fullscreen, boolean bottomPopup1, String bgColor, boolean showBackImg) {
		if (mRingsWebViewWidget != null && !mRingsWebViewWidget.isOpenAppJsPageInNewActivity() && !fullscreen && !Util.isLandscapeActivity(mContext)) {
			//校验URL有效性
			//仅支持白名单
			if (!UrlUtil.isWhiteListedUrl(jsUrl)) {
				Util.showErrorAlert(mContext, Util.getText(R.string.invalid_url));
				return;
			}
			// WebView加载
			mRingsWebViewWidget.loadUrl(UrlUtil.appendURLWithParams(jsUrl, true, true, true));
		} else if (bottomPopup1) {
			String appendURLWithParams = UrlUtil.appendURLWithParams(jsUrl, true, true, true);
			SpinWebViewActivity.startActivityInstance(mContext, appendURLWithParams);
		} else {
			WebViewActivity.startActivityInstance(mContext, jsUrl, title, fullscreen, bgColor, showBackImg);
		}
	}

	/**
	 * Moves to the UI thread because startBrowser may show a dialog; the URL and tip travel as a
	 * two-element array.
	 */
	public void jsInvokeBrowser(String URL, String mTipText) {
		new KTask((what, arg1, arg2, data) -> startBrowser((String) ((Object[]) data)[0], (String) ((Object[]) data)[1]), 0).PostToUI(new Object[]{URL, mTipText});
	}

	/**
	 * A non-empty tip turns the launch into a confirmation: the browser opens only when the
	 * alert's positive button is pressed.
	 */
	private void startBrowser(final String URL, String mTipText) {
		if (!Util.isNullOrEmpty(mTipText)) {
			// mTipText不为空
			CommonDialogManager.showAlert(mContext, null, mTipText,
					(dialog, which) -> startInBrowser(URL),
					null);
		} else {
			startInBrowser(URL);
		}
	}

	/**
	 * Opens the browser with no tip, so there is no confirmation step.
	 */
	public void jsInvokeBrowser(String URL) {
		jsInvokeBrowser(URL, null);
	}

	/**
	 * Hands the package name to Util.openPlayStore using the handler's context.
	 */
	public void jsInvokeStore(String package_name) {
		Util.openPlayStore(mContext, package_name);
	}

	/**
	 * Same pattern as callCheckNetWorkConnected: it sends {"status":1,"isInstalled":1 or 0} as an
	 * object, and nothing when the callback is empty.
	 */
	private void callbackCheckInstall(String callback, boolean isInstalled) {
		if (Util.isNullOrEmpty(callback)) {
			return;
		}
		JSONObject object = new JSONObject();
		String tokenResult = null;
		try {
			object.putOpt("status", 1);
			if (isInstalled) {
				object.putOpt("isInstalled", 1);
			} else {
				object.putOpt("isInstalled", 0);
			}
			tokenResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String resultStr = tokenResult;
		new KTask((what, arg1, arg2, data) -> {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:" + callback + "(" + resultStr + ");");
			}
		}).PostToUI(null);
	}

	/**
	 * Inserts result exactly as given into the script, so it must already be a valid JS expression
	 * such as a JSON object; a null result appears as the literal null. mWebView is checked again
	 * inside the task because that task runs later, and a setter may have replaced the view in
	 * between.
	 */
	private void callbackToWebView(String callback, String result) {
		if (!Util.isNullOrEmpty(callback) && mWebView != null) {
			new KTask((what, arg1, arg2, data) -> {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:" + callback + "(" + result + ");");
				}
			}).PostToUI(null);
		}
	}

	/**
	 * Wraps the reply as {"status":status,"data":result,"errorMsg":errorMsg}, leaving out empty
	 * fields. For example, (cb, null, 0, "page not found") loads
	 * "javascript:cb({"status":0,"errorMsg":"page not found"});". result is stored as a JSON
	 * string, not parsed.
	 */
	private void callbackToWebView(String callback, @Nullable String result, int status, @Nullable String errorMsg) {
		if (!Util.isNullOrEmpty(callback) && mWebView != null) {
			JSONObject object = new JSONObject();
			String callbackResult = null;
			try {
				object.putOpt("status", status);
				if (!Util.isNullOrEmpty(result)) {
					object.putOpt("data", result);
				}
				if (!Util.isNullOrEmpty(errorMsg)) {
					object.putOpt("errorMsg", errorMsg);
				}
				callbackResult = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String resultStr = callbackResult;
			new KTask((what, arg1, arg2, data) -> {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:" + callback + "(" + resultStr + ");");
				}
			}).PostToUI(null);
		}
	}

	public void jsShareToSNS(String type, String title, String url,
							 String imgUrl, String content, String callback) {

	}

	/**
	 * A null or empty page, or a missing context, replies "empty parameter" and reports failure.
	 * Branches that build an intent (home, messageList) are started by the shared block at the
	 * end, which also reports success. Every later branch except home reads from data without
	 * checking it for null.
	 */
	public void jsOpenAppPage(String page, HashMap<String, String> data, String callback) {
        if (Util.isNullOrEmpty(page) || mContext == null) {
			callbackToWebView(callback, null, 0, "empty parameter");
			callbackPageJump(false);
            return;
        }
        Intent intent = null;
        boolean topMain = false;
        if (page.equals(EOpenPageType.EHome.getValue())) {
			String tagIdEncode = null;
			String postTrending = null;
			if (data != null) {
				tagIdEncode = data.get("tagID");
				tagIdEncode = EncodingUtil.decodeURIComponent(tagIdEncode);
				postTrending = EncodingUtil
						.decodeURIComponent(data.get("trending"));
			}
			// tagID and trending are decimal strings parsed into int extras. topMain marks that
			// MainActivity is the target itself, so the shared block does not open the main page a
			// second time.
			intent = new Intent(mContext, MainActivity.class);
            if (!TextUtils.isEmpty(tagIdEncode)) {
				intent.putExtra("EXT_DEFAULT_INDEX_KEY",
						Util.parseInt(tagIdEncode));
			}
			if (!TextUtils.isEmpty(postTrending)) {
				intent.putExtra("EXT_DEFAULT_JUMP_TRENDING_KEY",
						Util.parseInt(postTrending));
			}
			topMain = true;
			// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and clears the
			// activities above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if (page.equals(EOpenPageType.ETopup.getValue())) {
			String productId = EncodingUtil.decodeURIComponent(data.get("productId"));
			if (TextUtils.isEmpty(productId)) {
				CoinsActivity.startCoinsActivity(mContext, 5);
			} else {
				jsOneClickPay2(productId, EncodingUtil.decodeURIComponent(data.get("event_item_id")),
						EncodingUtil.decodeURIComponent(data.get("amount")));
			}
		} else if (page.equals(EOpenPageType.EMessageList.getValue())) {
			// Any non-empty subpage selects EXTRA_INDEX 2; for example, subpage=a and subpage=b
			// behave the same.
			intent = new Intent(mContext, MainActivity.class);
			String subpage = EncodingUtil.decodeURIComponent(data.get("subpage"));
			if (!TextUtils.isEmpty(subpage)) {
				intent.putExtra("EXTRA_INDEX", 2);//跳转到首页私信Tab
			}
		} else if (page.equals(EOpenPageType.EMessage.getValue())) {
			// Opens the private conversation for targetId directly through RouteUtils, without
			// building an intent.
			String targetId = EncodingUtil.decodeURIComponent(data.get("targetId"));

			RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, targetId);
        } else if (page.equals(EOpenPageType.ESkipAppCoinsPage.getValue())) {//跳转到充值余额界面
			// Guests are sent to login, and the method returns without any page callback or
			// page-jump report.
			if (Configs.getGuest()) {
				Navigator.openLoginPage(getActivity());
				return;
			}
			//拿到topUpCardId并传递到充值页面
			String topupCardIdEncode = EncodingUtil
					.decodeURIComponent(data.get("topupCardId"));
			String topUpRewardValue = EncodingUtil
					.decodeURIComponent(data.get("topUpRewardValue"));

			Bundle topUpParams = new Bundle();
			topUpParams.putString("KEY_TOPUPCARDID", topupCardIdEncode);
			topUpParams.putString("KEY_TOPUPREWARDVALUE", topUpRewardValue);

			CoinsActivity.startCoinsActivity(getActivity(), 0, 5, topUpParams);
		}
		if (intent != null) {
			if (!Util.isExsitMianActivity(mContext, MainActivity.class) && !topMain) {
				Navigator.openMainPage(mContext);//这种情况需要回到首页
			}
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, or
			// Android refuses to start it. The existing flags, such as home's CLEAR_TOP, are kept.
			if(mContext == CoreApp.getInst()){
				intent.setFlags(intent.getFlags()| Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			callbackPageJump(true);
		} else {
			callbackToWebView(callback, null, 0, "page not found");
			callbackPageJump(false);
		}
	}

	/**
	 * 判断通知权限是否开启
	 * @return
	 */
	private boolean checkNotificationPermission() {
		// Requires mContext to be an Activity because it goes through getActivity; it reads the
		// app-level notifications setting.
		NotificationManager notification = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		return notification.areNotificationsEnabled();
	}

	/**
	 * Finishes the page only when the context is an Activity; for other contexts it does nothing.
	 */
	private void finishActivity() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * true requests landscape and false requests portrait. A context that is not an Activity is
	 * left unchanged.
	 */
	public void jsSetScreenOrientationLandscape(boolean isLandscapeMode) {
		new KTask((what, arg1, arg2, data) -> {
			if (data != null) {
				if ((boolean) data) {
					if (mContext instanceof Activity) {
						((Activity) mContext).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {
					if (mContext instanceof Activity) {
						((Activity) mContext).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		}, 0).PostToUI(isLandscapeMode);
	}

	/**
	 * Posted to the UI thread because a toast must be shown there; msg is captured directly, so
	 * the task data value 0 is not used.
	 */
	public void jsToastAlert(String msg) {
		new KTask((what, arg1, arg2, data) -> {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}).PostToUI(0);
	}

	public void jsSwitchAndOpenHomeTab(int type) {
	}

	/**
	 * Finishes the page when the context is an Activity, and in every case also tells the widget
	 * listener, if one is attached, that the page asked to close.
	 */
	public void jsCloseWindow() {
		if (mContext != null && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
		if (mOnRingsWebViewWidgetListener != null)
			mOnRingsWebViewWidgetListener.onJsCloseWindow();
	}

	/**
	 * Sends ACTION_VIEW for the URL. If no app can take it, or the start fails, the exception is
	 * caught and a "failed" note is shown instead.
	 */
	private void startInBrowser(final String URL) {
		Uri uri = Uri.parse(URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			CoreApp.showNote(Util.getText(R.string.failed));
		}

	}

	/**
	 * Routes to the private conversation whose target id is the friend id as a decimal string.
	 */
	public void jsOpenMsgWithFriend(int mFriendId, String mFriendName,
									String mFriendAvatarUrl, int mFriendRole) {
		RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, "" + mFriendId);
	}

	public void jsOpenGame(int mGameId, int gameVersion) {
		// A page in a dialog (the game popup) has the dialog's wrapper; the game opens over the activity under it.
		Context context = mContext instanceof ContextWrapper && !(mContext instanceof Activity) ? ((ContextWrapper) mContext).getBaseContext() : mContext;
		// isFromSplash from the four-argument constructor is forwarded so the game activity knows
		// how the handler was created.
		WebGameActivity.startActivityInstance(context, mGameId, gameVersion, isFromSplash);
	}

	/**
	 * Broadcasts the full-screen state on EventBus for subscribers; the page receives no reply.
	 */
	public void jsNotifyFullScreen(boolean isFullScreen) {
		EventBus.getDefault().post(
				EBGame.NotifyFullScreen.builder().fullScreen(isFullScreen)
						.build());
	}

	/**
	 * Empty or null URLs are ignored; otherwise the URL is shared as plain text.
	 */
	private void jsOpenShare(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Util.shareText(mContext, url);
	}

	/**
	 * Requires an Activity context; opens the app's store listing through Util.gotoPlayStore.
	 */
	public void jsRateUs() {
		Util.gotoPlayStore(getActivity());
	}

	public void jsDeleteAccount() {
		deleteAccount();
	}

	/**
	 * Builds a confirmation dialog whose OK button runs logout; cancel closes the dialog without
	 * doing anything. The OK text is coloured #FF5151.
	 */
	public void jsLogoutAccount() {
		CommonDialogParam.Builder builder = new CommonDialogParam.Builder();
		builder.context(getActivity())
				.content(Util.getText(R.string.log_out_confirm))
				.onOkListener((dialog, which) -> logout())
				.onCancelListener((dialog, which) -> {
				})
				.buttonCancel(Util.getText(R.string.cancel))
				.buttonOk(Util.getText(R.string.logout))
				.okTextColor("#FF5151")
				.build();

		CommonDialogManager.showAlert(builder);

	}

	/**
	 * Checks connectivity first and shows a note when offline. After the delete request ends,
	 * whether it succeeds or fails, IM logout always runs. If the activity is not finishing, the
	 * DB helper is closed, the preloaded spin WebView is cleared, Logout is posted and the loader
	 * is dismissed, in that order.
	 */
	private void deleteAccount() {
		if (!NetworkStateManager.isConnected()) {
			CoreApp.showNote(Util.getText(R.string.network_unavailable));
			return;
		}
		LoadingDialog loadingDialog = LoadingDialog.show(getActivity());
		LobahApiManager.getInstance().startDeleteAccountLogic2().doAfterTerminate(() -> {
			IMManager.getInstance().logout();
			if (getActivity().isFinishing()) {
				return;
			}
			OrmLiteDBHelper.getInstance().close();
			SpinManager.INSTANCE.clearPreloadedWebView();
			EventBus.getDefault().post(new EBUser.Logout("success"));
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}).subscribe(new BaseHttpObserver<>());

	}

	/**
	 * Follows the same structure as deleteAccount, with two differences: the loader is dismissed
	 * before the WebView is cleared and Logout is posted, and EnergyDialogManager is cleared last.
	 */
	private void logout() {
		if (!NetworkStateManager.isConnected()) {
			CoreApp.showNote(Util.getText(R.string.network_unavailable));
			return;
		}
		LoadingDialog loadingDialog = LoadingDialog.show(getActivity());

		LobahApiManager.getInstance().startLogoutLogic2()
				.doAfterTerminate(() -> {
					IMManager.getInstance().logout();
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    OrmLiteDBHelper.getInstance().close();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					SpinManager.INSTANCE.clearPreloadedWebView();
					EventBus.getDefault().post(new EBUser.Logout("success"));
					EnergyDialogManager.INSTANCE.clear();
				}).subscribe(new BaseHttpObserver<>());

	}

	/**
	 * Casts the stored context, so every caller needs the handler to have been built with an
	 * Activity; any other context makes the cast throw.
	 */
	public Activity getActivity() {
		return ((Activity) mContext);
	}


	/**
	 * Attaching a widget also replaces mWebView, so javascript callbacks go to this widget's
	 * WebView until another setter runs.
	 */
	public void setRingsWebViewWidget(RingsWebViewWidget ringsWebViewWidget) {
		this.mRingsWebViewWidget = ringsWebViewWidget;
		this.mWebView = ringsWebViewWidget.getWebView();
		this.mOnRingsWebViewWidgetListener = ringsWebViewWidget
				.getOnRingsWebViewWidgetListener();
	}
	/**
	 * Like setRingsWebViewWidget, this takes over mWebView, so the most recent setter decides
	 * where callbacks are loaded.
	 */
	public void setSpinLayout(SpinWebViewLayout spinLayout) {
		this.mSpinLayout = spinLayout;
		this.mWebView = spinLayout.getWebView();
		this.mOnSpinListener = spinLayout.getOnRingsWebViewWidgetListener();
	}
}
