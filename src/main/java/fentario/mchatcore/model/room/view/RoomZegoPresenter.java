/*
 * An abstract room presenter that registers itself with the RTC manager's room and publisher
 * callbacks and with the IM client's incoming messages. It turns those events into a few abstract
 * hooks for subclasses. initZegoCallBack has to be called before anything arrives, and releaseZego
 * removes each registration it made and leaves the room. Publish state changes, changes to the
 * published stream map and qualifying text messages are forwarded; the other callbacks have empty
 * bodies.
 */
package fentario.mchatcore.model.room.view;

import android.app.Activity;

import com.obreren.rtc.core.RTCManager;
import com.obreren.rtc.core.callback.RoomEventCallback;
import com.obreren.rtc.core.callback.RoomPublisherChangedCallback;
import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.obreren.rtc.core.entity.RTCUserInfo;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.rong.im.IMManager;
import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Map;

import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;

public abstract class RoomZegoPresenter implements RoomEventCallback, RoomPublisherChangedCallback {

    private Activity activity;
    private Observable<ActivityEvent> lifecycle;
    protected LobahLiveBean liveBean;
    protected boolean isHost;
    private boolean hasHostPublishFirstTime = false;

    public RoomZegoPresenter(Activity activity, Observable<ActivityEvent> lifecycle, LobahLiveBean liveBean, boolean isHost) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.liveBean = liveBean;
        this.isHost = isHost;
    }

    /**
     * Registers this object and the listener field with singletons, which keep them until
     * releaseZego removes them.
     */
    protected void initZegoCallBack(){
        RTCManager.getInstance().addRoomEventCallback(this);
        RTCManager.getInstance().addRoomPublisherChangedCallback(this);

        IMManager.getInstance().addOnReceiveMessageListener(onReceiveMessageListener);
    }

    @Override
    public void onPlayerStateUpdate(String streamId, int reason, int errorCode) {

    }

    @Override
    public void onPublisherStateUpdate(String streamId, int state, int errorCode) {
        // State 0 is reported as not publishing and every other value as publishing.
        onRoomPublishStateChange(state != 0);
    }

    @Override
    public void onRoomOnlineUserCountUpdate(String roomId, int onlineNum) {

    }

    @Override
    public void onRoomPublisherChange(Map<String, RTCStreamInfo> map) {
        updateRoomMickSeat(map);
    }

    @Override
    public void onRoomStateChanged(String roomId, int reason, int errorCode) {

    }

    @Override
    public void onRoomUserUpdate(String roomId, boolean isIn, List<RTCUserInfo> userMap) {

    }

    /**
     * Stops sound monitoring and any active publishing before logging out of the room, then
     * removes the same callback and listener instances that initZegoCallBack added.
     */
    protected void releaseZego(){
        RTCManager.getInstance().getEngin().stopSoundLevelMonitor();
        if (RTCManager.getInstance().getEngin().isPublishing()) {
            RTCManager.getInstance().getEngin().stopPublishingStream();
        }
        RTCManager.getInstance().getEngin().logoutRoom();
        RTCManager.getInstance().removeRoomEventCallback(this);
        RTCManager.getInstance().removeRoomPublisherChangedCallback(this);
        IMManager.getInstance().removeOnReceiveMessageListener(onReceiveMessageListener);
    }

    /**
     * Held in a final field so the exact instance added in initZegoCallBack can be removed in
     * releaseZego.
     */
    private final RongIMClient.OnReceiveMessageWrapperListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            // The conversation check runs on the thread that delivers the message, before the work
            // moves to the main thread.
            if (!isSameConversationMessage(message)) {
                return false;
            }
            ExecutorHelper.getInstance().mainThread().execute(() -> {
                // Content classes without a MessageTag annotation are dropped; of the rest, only
                // counted or persisted TextMessage content reaches addNewMessage, and always on
                // the main thread.
                MessageTag messageTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if (messageTag == null) return;
                if (messageTag.flag() == MessageTag.ISCOUNTED || messageTag.flag() == MessageTag.ISPERSISTED) {
                    if (message.getContent() instanceof TextMessage){
                        addNewMessage(message);
                    }
                }
            });
            // Returns false whether or not the message matched this room.
            return false;
        }
    };

    protected abstract void onOriginHostFirstPublishSuccess();

    protected abstract void onRoomPublishStateChange(boolean isPublishing);

    protected abstract void updateRoomMickSeat(Map<String, RTCStreamInfo> map);

    protected abstract void addNewMessage(Message message);

    protected abstract boolean isSameConversationMessage(Message message);
}
