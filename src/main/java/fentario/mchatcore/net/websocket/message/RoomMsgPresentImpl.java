/*
 * Subscribes to EventBus room events and forwards them to the view. Share, follow and text
 * messages are batched so the view is refreshed about once per 120 ms, while gift messages go
 * straight to showGifts. The constructor registers with EventBus and clear() unregisters. setView
 * must run before the first event, since every handler uses the view without a null check.
 */
package fentario.mchatcore.net.websocket.message;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.net.websocket.chat.RoomMsg;
import fentario.mchatcore.net.websocket.event.ReceiveFollowHostMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGiftMsg;
import fentario.mchatcore.net.websocket.event.ReceiveShareBroadcastMsg;
import fentario.mchatcore.net.websocket.event.ReceiveTextMsg;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMsgPresentImpl implements RoomMsgContact.Presenter {

    String TAG = "RoomMsgPresentImpl";
    private static final int MESSGE_UI_REFRESH_INTERVAL = 120; // ms
    private RoomMsgContact.View mRoomMsgView;
    private List<RoomMsg> mPendingRoomMessageList = new ArrayList<>();
    private long mLastUIRefreshTimestamp = 0;

    public RoomMsgPresentImpl() {
        EventBus.getDefault().register(this);
    }

    private void onReceiveMsg(final RoomMsg msg) {
        mPendingRoomMessageList.add(msg);
        // Time left in the current window: a refresh 50 ms ago gives 120 - 50 = 70, so a UI task
        // is posted 70 ms out. A refresh 120 ms or more ago gives zero or less, and the refresh
        // runs now.
        long refreshInterval = MESSGE_UI_REFRESH_INTERVAL - (System.currentTimeMillis() - mLastUIRefreshTimestamp);
        if (refreshInterval > 0) {
            new KTask(mAddMessageToUiHandler, 0).PostToUI(null, refreshInterval);
        } else {
            refreshMessageUI();
        }
    }

    private void refreshMessageUI() {
        mLastUIRefreshTimestamp = System.currentTimeMillis();
        // Passes the pending list itself and clears it right after, so the view must copy whatever
        // it keeps.
        mRoomMsgView.addRoomMessage(mPendingRoomMessageList);
        mPendingRoomMessageList.clear();
    }

    ITaskHandler mAddMessageToUiHandler = (task, msg, rsp, extraData) -> refreshMessageUI();

    @Override
    public void clear() {
        EventBus.getDefault().unregister(this);
    }

    // 分享直播 msg

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveShareBroadcastMsg event) {
        onReceiveMsg(event.msg);
    }

    @Override
    public void setView(RoomMsgContact.View view) {
        this.mRoomMsgView = view;
    }

    // 关注房主 msg

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveFollowHostMsg event) {
        onReceiveMsg(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveTextMsg event) {
        onReceiveMsg(event.msg);
    }

    // gifts 消息

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveGiftMsg event) {
        mRoomMsgView.showGifts(event.msg);
    }
}
