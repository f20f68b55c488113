/*
 * Joins and leaves a live broadcast through the Retrofit API services, and turns the enter
 * response into EventBus events for the rest of the room. enterBroadcast builds the request body
 * and returns an Observable whose responses arrive on the main thread. Each response is cached in
 * broadcastBeen, and guest, banner, gift and watch-start events are posted. A silenced first entry
 * also posts a blocked-end event. hasMessagePrivilege and isSilenced read the cached response
 * until reset clears it. onBlockedStateChanged keeps its silenced flag current, but only while the
 * instance is registered between onCreate and onDestroy.
 */
package fentario.mchatcore.model.room;

import android.os.Bundle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBAudioLive;
import fentario.mchatcore.event.EBBroadcast;
import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.event.EBGoLive;
import fentario.mchatcore.event.EBLiveEvent;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyEnterBroadcast;
import fentario.mchatcore.net.retrofit.entities.BodyLeaveBroadcast;
import fentario.mchatcore.net.retrofit.entities.EnterBroadcastBeen;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.websocket.event.DynamicBackgroundEvent;
import fentario.mchatcore.net.websocket.event.DynamicBackgroundMsg;
import fentario.mchatcore.net.websocket.event.ReceiveLiveBannerMsg;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastDataSource implements BroadcastSource {

    /**
     * Last enter response. It is null before the first enter and after reset, and the queries
     * below then answer false.
     */
    EnterBroadcastBeen broadcastBeen;
    @Override
    public void buyMessagePrivilege(String rsaData, String signature) {

    }

    @Override
    public Observable<EnterBroadcastBeen> enterBroadcast(LobahLiveBean liveBean, boolean
            isReconnectEnter) {
        BodyEnterBroadcast body = BodyEnterBroadcast.builder()
                .sessionId(liveBean.getSessionId())
                .uid(Configs.GetUserId())
                .hid(liveBean.getHostId())
                .roomId(liveBean.getRoomId())
                .build();
        // The Observable is returned unsubscribed, so none of the caching or events below happen
        // until the caller subscribes.
        return RetrofitManager.getLobahApiService().enterBroadcast(body)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {

                })
                .doOnNext(broadcastBeen -> {

                    // Caching the response here is what lets hasMessagePrivilege, isSilenced and
                    // onBlockedStateChanged see this room's state.
                    this.broadcastBeen = broadcastBeen;
                    EventBus.getDefault().post(new EBBroadcast.ValidRoomGuestChanged(this.broadcastBeen.getValidRoomGuestBean()));

                    EventBus.getDefault().post(new ReceiveLiveBannerMsg(this.broadcastBeen.getBanners()));

                    // A reconnect into a room where the user is already silenced skips the
                    // blocked-end event, so the view is only ended on the first entry.
                    if (broadcastBeen.isSilenced() && !isReconnectEnter) {
                        String silencedMsg = broadcastBeen.getSilenced_msg();
                        // If the server sends no message, the localized "you are blocked" text is
                        // used instead.
                        if (Util.isNullOrEmpty(silencedMsg)) {
                            silencedMsg = Util.getText(R.string.you_are_blocked);
                        }
                        EventBus.getDefault().post(new EBBroadcast.EndBecauseBlockedByUser(silencedMsg));
                    }


                    EventBus.getDefault().post(new EBGift.SubscribeFetchGifts());
                    EventBus.getDefault().post(new EBLiveEvent.WatchLiveStartedEvent());

                });
    }

    /**
     * Picks the audio background. With showBgPage it uses the room photo; otherwise it uses the
     * background resource from the response.
     */
    private void processAudioBg(EnterBroadcastBeen response, boolean showBgPage){
        if(showBgPage) {
            EventBus.getDefault().post(new EBAudioLive.ChangeLadiesAudioBgEvent(response.getRoomPhoto()));
        }else {
            EventBus.getDefault().post(new EBAudioLive.ChangeAudioBgEvent(response.getBackgroundRes()));
        }
    }

    private void processDynBg(EnterBroadcastBeen response){
        EventBus.getDefault().post(new DynamicBackgroundEvent(new DynamicBackgroundMsg(response.getDynamicRoomThemeUrl())));
    }

    private void processHostMicStatus(EnterBroadcastBeen response){
        // The host mic counts as enabled only when muted is exactly 0; any other value disables
        // it.
        EventBus.getDefault().post(new EBGoLive.EnableAudioMic(response.getMuted() == 0));
    }

    @Override
    public boolean hasMessagePrivilege() {
        return broadcastBeen != null && broadcastBeen.isMessagePrivileged();
    }

    @Override
    public void leaveBroadcast(String mCurSessionId) {
        BodyLeaveBroadcast body = BodyLeaveBroadcast.newBuilder()
                .uid(Configs.GetUserId())
                .sessionId(mCurSessionId)
                .build();
        // WatchLiveTerminatedEvent is posted at subscription time, before the request finishes, so
        // listeners see the end of watching whatever the server replies.
        RetrofitManager.getApiService().leaveBroadcast(body)
                .doOnSubscribe(disposable -> EventBus.getDefault().post(new EBLiveEvent.WatchLiveTerminatedEvent()))
                .subscribe(new BaseHttpObserver());
    }

    @Override
    public boolean isSilenced() {
        return broadcastBeen != null && broadcastBeen.isSilenced();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockedStateChanged(EBBroadcast.BlockedStateChange msg) {
        // The update applies only when the event's host matches the cached room's host; block
        // changes for other hosts are ignored.
        if (broadcastBeen != null && broadcastBeen.getHost() != null && broadcastBeen.getHost().getUserId() == msg.hostId) {
            broadcastBeen.setSilenced(msg.isBlocked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // Registration is required for onBlockedStateChanged to receive events, and it must be
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void reset() {
        // Drops the cached room state so that queries answer false until the next enter response.
        broadcastBeen = null;
    }
}
