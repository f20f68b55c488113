/*
 * Drives the profile dialog shown for a user in a live room. init starts two requests at once. The
 * block-status request reports to the view. The profile request stores the user, shows it, and
 * then fetches the room's mic seats to work out whether that user holds one. onMic, myMicPosition
 * and userBean are shared by the network callbacks and the click handlers, so disconnect, gift and
 * add-friend depend on the profile and mic results having arrived. Click handlers call
 * LobahApiManager endpoints, open other screens or log statistics events, and pass results back to
 * the view.
 */
package fentario.mchatcore.ui.activity.lobah.room.dialog;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.core.Observable;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.lobah.EBRoom;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicSeatResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicStatus;
import fentario.mchatcore.ui.activity.lobah.room.RoomDialogControlManager;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.BottomDialog;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class RoomUserProfileDialogPresenter implements RoomUserProfileDialogContract.Presenter {

    private Activity context;
    /**
     * Fragment lifecycle stream; requests composed with bindUntilEvent(DESTROY) are disposed when
     * the fragment is destroyed, while the block, report and friend requests are not bound to it.
     */
    private Observable<FragmentEvent> lifecycle;
    private LobahLiveBean liveBean;
    private int userId;
    /**
     * Seat index of the viewed user, or -1 when they hold no seat or the mic list has not been
     * checked yet; it is sent as the position in the disconnect request.
     */
    private int myMicPosition = -1;
    private boolean onMic;
    private RoomUserProfileDialogContract.View mview;
    /**
     * Null until getTargetProfile emits; the gift, disconnect and add-friend paths read it.
     */
    private UserBean userBean;


    public RoomUserProfileDialogPresenter(Activity context, Observable<FragmentEvent> lifecycle, LobahLiveBean bean,
                                          int userId,
                                          RoomUserProfileDialogContract.View view){
        this.context = context;
        this.lifecycle = lifecycle;
        this.liveBean = bean;
        this.userId = userId;
        this.mview = view;


    }


    /**
     * Not bound to the lifecycle; on success it passes only the blocked flag to the view, and
     * failures leave the view as it was.
     */
    private void checkBlock(){
        LobahApiManager.getInstance().checkBlock(userId).subscribe(new BaseHttpObserver<CheckBolckStatusRESP>() {
            @Override
            public void onNext(@NonNull CheckBolckStatusRESP checkBolckStatusRESP) {
                super.onNext(checkBolckStatusRESP);
                mview.isBlocked(checkBolckStatusRESP.isBlocked());
            }
        });
    }

    @Override
    public void init() {

        // The two requests run independently, so block status and user info may reach the view in
        // either order.
        requestUserInfo();
        checkBlock();
    }

    private void requestUserInfo() {
        LobahApiManager.getInstance().getTargetProfile(userId).compose(RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY)).subscribe(new BaseHttpObserver<UserBean>() {
            @Override
            public void onNext(@NonNull UserBean userBean) {
                super.onNext(userBean);
                RoomUserProfileDialogPresenter.this.userBean = userBean;

                mview.initUserInfo(userBean);

                // The mic check needs the loaded user's id, so it runs only after the profile
                // succeeds; if the profile fails, initActions is never called from this chain.
                requestCheckOnMic(userBean);
            }
        });
    }

    private void requestCheckOnMic(UserBean userBean) {
        LobahApiManager.getInstance()
                .getRoomMicStatus(liveBean.getSessionId())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<LobahRoomMicSeatResp>() {
                    @Override
                    public void onNext(@NonNull LobahRoomMicSeatResp lobahRoomMicSeatResp) {
                        super.onNext(lobahRoomMicSeatResp);
                        // A null response or an empty seat list means nobody is on mic, so actions
                        // are built with onMic false.
                        if (lobahRoomMicSeatResp == null || lobahRoomMicSeatResp.list.isEmpty()) {
                            onMic = false;
                            myMicPosition = -1;
                            mview.initActions(userBean, onMic);
                            return;
                        }
                        // Reset before scanning so a value from an earlier response cannot survive
                        // when the user is no longer seated.
                        onMic = false;
                        myMicPosition = -1;
                        for (LobahRoomMicStatus temp : lobahRoomMicSeatResp.list){
                            // Seat user ids are strings, so the numeric id is turned into text
                            // first; id 42 matches "42". break keeps the first matching seat.
                            if (temp.user.id.equals("" + userBean.getId())) {
                                onMic = true;
                                myMicPosition = temp.position;
                                break;
                            }
                        }
                        mview.initActions(userBean, onMic);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);

                    }
                });
    }

    @Override
    public void onDisconnectClick() {
        requestDisconnect();
    }

    /**
     * Uses myMicPosition from the last mic check; if that check never found the user, -1 is sent.
     */
    private void requestDisconnect() {
        LobahApiManager.getInstance()
                .roomMicDisconnect(liveBean.getRoomId(), liveBean.getHostId(), liveBean.getSessionId(), myMicPosition, userId)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        if (errorBean != null) {
                            // Shows the server's message only when an error body was parsed.
                            CoreApp.showNote(errorBean.getMsg());
                        }
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // Clears the seat state and rebuilds the actions as off-mic before closing
                        // the dialog.
                        onMic = false;
                        myMicPosition = -1;
                        mview.initActions(userBean, false);
                        // When the disconnected user is the logged-in user, an event is posted on
                        // the default EventBus so its subscribers learn of it.
                        if (userId == Configs.GetUserId()) {
                            EventBus.getDefault().post(new EBRoom.RoomHalfDisconnectSelfSuccess());
                        }
                        mview.dismiss();
                    }
                });
        // These run right after subscribing, without waiting for the response, so the view
        // switches to off-mic actions at once; myMicPosition is only reset in onNext.
        onMic = false;
        mview.initActions(userBean, false);
    }

    @Override
    public void onGiftClick() {
        // Passes userBean, which is still null if the profile request has not succeeded yet.
        RoomDialogControlManager.showGiftPanelDialog(context, liveBean, userBean);
        mview.dismiss();
    }

    @Override
    public void onFullProfileClick() {
        // Same screen and statistics event 35 as onProfileClick, logging the viewer's id and the
        // viewed user's id.
        UserProfileActivity2.startActivity(context, userId);

        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(35)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", userId));
    }

    @Override
    public void onProfileClick() {
        UserProfileActivity2.startActivity(context, userId);
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(35)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", userId));
    }

    @Override
    public void onMessageClick() {
        // Opens a private conversation whose target id is the user id as a string.
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, "" + userId);
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(34)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", userId));
    }

    @Override
    public void onReportClick() {
        // Two resource arrays read in parallel: str[i] is the label and reasonId[i] the id sent
        // for it, so reasonId must have at least as many entries as str.
        String[] str = context.getResources().getStringArray(R.array.report_content);
        int[] reasonId = context.getResources().getIntArray(R.array.report_id);
        BottomDialog.Builder builder = new BottomDialog.Builder(context);
        builder.setTitle(CoreApp.getInst().getString(R.string.view_full_profile_report_title), Color.parseColor("#999999"));
        for (int i = 0; i < str.length; i++) {
            // The lambda captures the reason id for this row, not the loop index.
            int finalI = reasonId[i];
            builder.addOption(str[i], -1, false, () -> {
               report(finalI);
            });
        }
        builder.create().show();
    }

    private void report(int i) {
        // A negative reason id sends nothing.
        if (i < 0)
            return;
        // Sends the reason id, an empty text and the source "Profile"; a success note is shown,
        // and onFailure adds nothing beyond the base observer.
        LobahApiManager.getInstance().report(i, "", "Profile", userId).subscribe(new BaseHttpObserver<ResponseBody>() {
            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                CoreApp.showNote(CoreApp.getInst().getString(R.string.view_full_profile_report_hint));
            }
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
            }
        });
    }

    @Override
    public void onBlockClick(boolean block) {

        // The same flag selects block or unblock on the server, the note text, and the label
        // passed to setBlockText, which the view receives only on success.
        LobahApiManager.getInstance().blockOrUnblock(block, userId).subscribe(new BaseHttpObserver<ResponseBody>() {

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                if (block)
                    CoreApp.showNote(CoreApp.getInst().getString(R.string.view_full_profile_block_hint));
                else
                    CoreApp.showNote(CoreApp.getInst().getString(R.string.view_full_profile_unblock_hint));

                mview.setBlockText(block);
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);

            }
        });
    }

    @Override
    public void onAddFriendClick() {
        requestAddFriend();
    }

    private void requestAddFriend(){

        // Logged before the request is made, so the event is recorded whether or not the request
        // succeeds.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", userId)
                .putParam("type", 5));

        LobahApiManager.getInstance().requestOrRejectFriend(userId, 1)
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);

                        int relation;
                        // Works out the local friend state without refetching: 0 becomes 1, 2
                        // becomes 3, and any other value becomes 0. For example, a state of 2 is
                        // stored as 3 and the actions are rebuilt with the current onMic.
                        if (RoomUserProfileDialogPresenter.this.userBean.getFriendState() == 0) {
                            relation = 1;
                        } else if (RoomUserProfileDialogPresenter.this.userBean.getFriendState() == 2){
                            relation = 3;
                        } else {
                            relation = 0;
                        }

                        RoomUserProfileDialogPresenter.this.userBean.setFriendState(relation);

                        mview.initActions(userBean, onMic);
                    }
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }
                });
    }
}
