/*
 * Wraps the chat and push SDKs behind one lazily created singleton that the rest of the app calls.
 * initIM configures push with FCM enabled, installs a push listener whose notification clicks open
 * the splash screen with the payload's jumpUrl, enables single-process mode, initializes IMCenter
 * with an area code, and then applies IMConfig. connectIM stores the session token under
 * "KEY_IM_TOKEN", starts the connection and registers the cached profile as the current user. The
 * connection listener clears that token when the account is kicked or blocked, and logout clears
 * it too. The remaining methods pass listeners, chat-room joins and quits, and message sends
 * straight to the SDK.
 */
package io.rong.im;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.ExtendedUserInfo;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.FriendEventListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.RongPushPlugin;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.ui.activity.privatemessage.db.OrmLiteDBHelper;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.rings.lobah.MainSplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IMManager {
    /**
     * Volatile for the same double-checked locking used in getInstance.
     */
    private static volatile IMManager instance = null;

    public static IMManager getInstance(){
        if (instance==null){
            synchronized (IMManager.class){
                if (instance==null){
                    IMManager.instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the kicked-by-another-client and user-blocked states act: they log out the app, close
     * the local database helper and clear the stored token; every other status is ignored.
     */
    public void setIMStatusListener(){
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

            @Override
            public void onChanged(ConnectionStatus status) {
                switch (status) {

                    case CONNECTED://连接成功。

                        break;
                    case CONNECTING://连接中。

                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。

                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    // Falls through to share the kicked-offline branch.
                    case CONN_USER_BLOCKED:
                        CoreApp.getInst().Logout("");
                        OrmLiteDBHelper.getInstance().close();
                        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_IM_TOKEN", null);
                        break;
                    case TOKEN_INCORRECT:
                    case SIGN_OUT:
                    case SUSPEND:
                    case TIMEOUT:
                        //断开连接
                        break;
                    case UNCONNECTED://连接中断
                        //断开连接
                        break;
                }
            }

        });
    }

    /**
     * The token is saved before connecting, and limit is passed unchanged to RongIM.connect. The
     * outcome arrives through connectCallback, but current-user info is set straight away without
     * waiting for it.
     */
    public void connectIM(String token,int limit, RongIMClient.ConnectCallback connectCallback){
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_IM_TOKEN", token);

        RongIM.connect(token, limit, connectCallback);

        UserBean curUserBean = getCurrentUser();
        if(curUserBean != null)
        {
            // The numeric id becomes a string by concatenation, so 42 becomes "42".
            String currentUserID = curUserBean.getId()+"";
            String currentUserName = curUserBean.getName();
            String avatarUrl = curUserBean.getProfile_url();
            // Nothing is set when there is no cached profile, or when that profile has no avatar
            // URL (see setIMCurrentUserInfo).
            setIMCurrentUserInfo(currentUserID, currentUserName, avatarUrl);
        }
    }

    /**
     * Static, package-level bridge that lets the anonymous push listener reach the private
     * sendPushLog through IMManager.this.
     */
    static void forwardPushLog(IMManager imManager, String logType) {
        imManager.sendPushLog(logType);
    }

    /**
     * Reports a push-click event carrying the user id and the push's textId as type, with number
     * and status both fixed at 2; the true flag is passed straight to addEventReportLog.
     */
    private void sendPushLog(String type) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(144)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", type)
                .putParam("number", 2)
                .putParam("status", 2), true);
    }

    /**
     * Push plugin, push config, push listener and single-process mode are all set before
     * IMCenter.init, and IMConfig is applied only after init has received the app key and options.
     */
    public void initIM(Application app, String appkey){
        RongPushPlugin.init(app);
        RongPushClient.setPushConfig(new PushConfig.Builder().enableFCM(true).build());
        RongPushClient.setPushEventListener(new PushEventListener() {
            @Override
            public boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                MoLog.e("setPushEventListener", "preNotificationMessageArrived "+pushNotificationMessage.getPushData());
                // Returning false leaves the arrived notification to the SDK's normal handling.
                return false;
            }

            @Override
            public void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                MoLog.e("setPushEventListener", "afterNotificationMessageArrived "+pushNotificationMessage.getPushData());
            }

            // 点击通知时打开推送数据中的 jumpUrl
            @Override
            public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
                MoLog.e("setPushEventListener", "onNotificationMessageClicked "+pushNotificationMessage.getPushData());

                // Given pushData such as {"textId":"t1","jumpUrl":"u"}, the event is logged with
                // type "t1" and "u" is forwarded. A missing textId logs an empty string. A missing
                // jumpUrl, or data that is not JSON, throws JSONException; false is then returned
                // so the SDK handles the click, although the log is already sent if parsing got as
                // far as textId.
                String url = null;
                JSONObject pushDataJson;
                try {
                    pushDataJson = new JSONObject(pushNotificationMessage.getPushData());
                    String textId = pushDataJson.optString("textId");
                    forwardPushLog(IMManager.this, textId);
                    url = pushDataJson.getString("jumpUrl");
                } catch (JSONException ignored) {
                    return false;
                }

                Intent intent = new Intent(context, MainSplashActivity.class);
                intent.putExtra("open_url", url);
                // The callback's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // True marks the click as consumed here.
                return true;
            }

            @Override
            public void onTokenReceived(PushType pushType, String token) {
                MoLog.e("setPushEventListener", "onTokenReceived "+pushType+" "+token);
            }

            @Override
            public void onThirdPartyPushState(PushType pushType, String st, long resultCode) {
                MoLog.e("setPushEventListener", "onThirdPartyPushState "+pushType+" "+resultCode);
            }

            @Override
            public void onTokenReportResult(PushType pushType, int code, PushType usedPushType, String usedToken) {
                MoLog.e("setPushEventListener", "onTokenReportResult "+code+" "+usedPushType.getName()+" "+usedToken);
            }
        });
        // Set before IMCenter.init, together with the push setup above.
        RongCoreClient.getInstance().enableSingleProcess(true);


        // Fixes the service area code given to initialization.
        InitOption option = new InitOption.Builder().setAreaCode(InitOption.AreaCode.SA).build();
        IMCenter.init(app, appkey, option);

        IMConfig.getInstance().initConfig();
    }

    /**
     * Returns null when ProfileDataManager has no instance or holds no cached owner profile.
     */
    private UserBean getCurrentUser()
    {
        if(ProfileDataManager.getInstance() == null)
            return null;

        UserBean curUserBean = null;
        OwnerProfileBeen ownerProfileBeen = ProfileDataManager.getInstance().getCachedOwnerProfile();
        if(ownerProfileBeen != null){
            curUserBean = ownerProfileBeen.getUser();
        }
        return curUserBean;
    }

    public void setIMCurrentUserInfo(String strUserID, String strUserName, String strUserPortraitUri)
    {
        // Without an avatar URL nothing is registered, since Uri.parse needs a non-null string.
        if(strUserPortraitUri == null){
            return;
        }
        UserInfo userInfo = new UserInfo(strUserID, strUserName, Uri.parse(strUserPortraitUri));
        RongIM.getInstance().setCurrentUserInfo(ExtendedUserInfo.obtain(userInfo));

        //通过 RongUserInfoManager 获取当前用户的信息
        RongUserInfoManager.getInstance().getCurrentUserInfo();
    }

    /*外部接口*/
    public void addUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer, Conversation.ConversationType... conversationType){
        // Passing no conversation types forwards an empty array to the SDK.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, conversationType);
    }

    public void removeUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver unReadMessageCountChangedObserver){
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageCountChangedObserver);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus()
    {
        RongIMClient.ConnectionStatusListener.ConnectionStatus curStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
        return  curStatus;
    }

    public void addFriendEventListener(FriendEventListener listener) {
        IMCenter.getInstance().addFriendEventListener(listener);
    }

    public void removeFriendEventListener(FriendEventListener listener) {
        IMCenter.getInstance().removeFriendEventListener(listener);
    }

    public void addChatRoomAdvanceActionListener(final RongChatRoomClient.ChatRoomAdvancedActionListener listener) {
        RongChatRoomClient.addChatRoomAdvanceActionListener(listener);
    }

    public void removeChatRoomAdvanceActionListener(final RongChatRoomClient.ChatRoomAdvancedActionListener listener) {
        RongChatRoomClient.removeChatRoomAdvanceActionListener(listener);
    }

    //接收消息的全局监听
    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        IMCenter.getInstance().addAsyncOnReceiveMessageListener(listener);
    }

    //接收消息的全局监听
    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        IMCenter.getInstance().removeAsyncOnReceiveMessageListener(listener);
    }

    public void joinChatRoom(String sessionID, RongIMClient.OperationCallback joinCallback){
        //-1 表示加入时不拉取历史消息
        RongIM.getInstance().joinExistChatRoom(sessionID, -1, joinCallback);
    }

    public void quitChatRoom(String sessionID, RongIMClient.OperationCallback quitCallback){
        RongIM.getInstance().quitChatRoom(sessionID, quitCallback);
    }

    //发送消息
    public void sendTextMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback){
        // Any Message is forwarded, not only text; pushContent and pushData are passed unchanged
        // for the offline push.
        RongIM.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void logout(){
        // The stored token is cleared before the SDK logout, as the kicked-offline branch also
        // does.
        SharePrefsManager.with(CoreApp.getInst()).setString("KEY_IM_TOKEN", null);
        RongIM.getInstance().logout();
    }


}
