/*
 * Sets up the chat kit's app-wide behaviour through a lazily created singleton, and is applied by
 * IMManager.initIM only after IMCenter.init. initConfig chooses managed user info with user info
 * attached to messages, uses a Glide image engine, and swaps in the app's own conversation and
 * friend-search screens. It also installs a link-click listener. That listener parses a link's
 * query string into a map and then opens a room after a network lookup by session id, shows a game
 * dialog for a numeric game id, or opens a web page for http-prefixed values.
 */
package io.rong.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import io.rong.im.conversation.ChatActivity;
import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.ui.activity.lobah.dialog.GameDetailDialog;
import fentario.mchatcore.ui.activity.lobah.setting.FriendSearchActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.rings.R;

public class IMConfig {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile IMConfig instance = null;

    public static IMConfig getInstance(){
        if (instance==null){
            synchronized (IMConfig.class){
                // Re-checked under the lock so two threads that both saw null create only one
                // instance.
                if (instance==null){
                    instance = new IMConfig();
                }
            }
        }
        return instance;
    }

    private static Map<String, String> getLobahLinkParams(String url) {
        Map<String, String> params = new HashMap();
        Uri uri = Uri.parse(url);
        if (uri!=null){
            uri.getQueryParameterNames().forEach(queryName->{
                // For a repeated name, getQueryParameter returns only the first value, so later
                // duplicates are dropped.
                String paramContent = uri.getQueryParameter(queryName);
                if (paramContent!=null){
                    params.put(queryName, paramContent);
                }
            });
        }
        return params;
    }

    /**
     * Needs a non-empty "sid"; "pwd" may be absent, in which case null is passed both to the
     * lookup and to the room screen.
     */
    private void routeToRoom(Context context, Map<String, String> params){
        if (!params.containsKey("sid")){
            return;
        }
        String room_sid = params.get("sid");
        if (room_sid!=null&&!room_sid.isEmpty()){
            String pwd = params.get("pwd");
            // The room is opened only after the server confirms the session, inside the observer's
            // callbacks rather than on this call's return.
            LobahApiManager.getInstance().getRoomInfoBySessionId(room_sid, pwd)
                    .subscribe(new BaseHttpObserver<CheckSessionInfoResp>(){
                        @Override
                        public boolean onBadRequest(ErrorBean errorBean) {
                            if (errorBean!=null){
                                CoreApp.showNote(errorBean.getMsg());
                            }
                            // The server message is shown first, and then the base observer's own
                            // handling still runs and its result is returned.
                            return super.onBadRequest(errorBean);
                        }

                        @Override
                        public void onNext(@NonNull CheckSessionInfoResp roomInfo) {
                            super.onNext(roomInfo);
                            // A result code of 0 opens the room; any other code shows the
                            // ended-room note instead.
                            if (roomInfo.getResultCode()==0){
                                RoomActivity.startRoomActivity(context, roomInfo.getSession(), pwd, 14);
                            }else{
                                CoreApp.showNote(context.getString(R.string.the_room_has_ended));
                            }
                        }
                    });
        }
    }

    /**
     * The id must parse as an int and the context must be an Activity; a non-numeric id such as
     * "abc" or a non-Activity context throws, the catch absorbs it, and no dialog appears.
     */
    private void showGameDetailDialog(Context context, Map<String, String> params){
        if (!params.containsKey("gameId")){
            return;
        }
        String gameId = params.get("gameId");
        if (gameId!=null&&!gameId.isEmpty()){
            try {
                int id = Integer.parseInt(gameId);
                GameDetailDialog.showGameDetailDialog((Activity)context, id);
            }catch (Exception e){

            }
        }
    }

   public void initConfig(){
       //设置 SDK 获取用户信息的方式为：信息托管
       RongUserInfoManager.getInstance().setDataSourceType(RongUserInfoManager.DataSourceType.INFO_MANAGEMENT);

       //消息体内是否有用户信息
       RongIM.getInstance().setMessageAttachedUserInfo(true);

       // 设置全局的图片加载引擎
       RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine());
       //注册自定义ChatActivity
       RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity.class);
       RouteUtils.registerActivity(RouteUtils.RongActivityType.SearchFriendActivity, FriendSearchActivity.class);

       // The boolean returned tells the kit whether this listener took the click; an unrecognised
       // link type leaves it false.
       RongConfigCenter.conversationConfig().setMessageLinkClickListener((context, linkType, linkValue)->{
                String tag = linkType;
                boolean isHandled = false;
                switch (tag){
                    case "openRoom":
                         routeToRoom(context, getLobahLinkParams(linkValue));
                         isHandled = true;
                         break;
                    case "openGame":
                         showGameDetailDialog(context, getLobahLinkParams(linkValue));
                         isHandled = true;
                         break;
                    case "openUrl":
                        String url = linkValue.toLowerCase();
                        if (url.startsWith("http")||url.startsWith("https")) {
                            RouteUtils.routeToWebActivity(context, linkValue);
                            isHandled = true;
                        }
                        break;
                }
                return isHandled;
               });
   }

}
