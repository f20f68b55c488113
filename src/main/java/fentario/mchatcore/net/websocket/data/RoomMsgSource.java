/*
 * Receives room websocket messages from the default EventBus, picks a handler by each message's
 * numeric type, and reposts a typed event for other subscribers to consume. The constructor
 * registers the instance and clear() unregisters it and empties the per-user state. Two sets of
 * user ids, shared across messages, let only the first follow or share notice from each user
 * through until reset() runs. Every message except type 3 is then logged as JSON after its event
 * has been posted.
 */
package fentario.mchatcore.net.websocket.data;

import java.util.HashSet;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBBroadcast;
import fentario.mchatcore.event.EBGame;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.lobah.EBRoom;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.websocket.audio.VoiceGuestMessage;
import fentario.mchatcore.net.websocket.chat.BackpackMsg;
import fentario.mchatcore.net.websocket.chat.BulletMsg;
import fentario.mchatcore.net.websocket.chat.CloseGuestMsg;
import fentario.mchatcore.net.websocket.chat.EnterRoomMsg;
import fentario.mchatcore.net.websocket.chat.FollowHostMsg;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.net.websocket.chat.GuardianExpireMsg;
import fentario.mchatcore.net.websocket.chat.GuardianMsg;
import fentario.mchatcore.net.websocket.chat.GuestCountMsg;
import fentario.mchatcore.net.websocket.chat.NewUserEnterRoomMsg;
import fentario.mchatcore.net.websocket.chat.OfficialLiveMsg;
import fentario.mchatcore.net.websocket.chat.OnlineCountMsg;
import fentario.mchatcore.net.websocket.chat.ReceivedDiamondsMsg;
import fentario.mchatcore.net.websocket.chat.SelectGuestMsg;
import fentario.mchatcore.net.websocket.chat.SessionOfflineMsg;
import fentario.mchatcore.net.websocket.chat.ShareBroadcastMsg;
import fentario.mchatcore.net.websocket.chat.TextMsg;
import fentario.mchatcore.net.websocket.chat.TextNoticeMsg;
import fentario.mchatcore.net.websocket.chat.TopFanMsg;
import fentario.mchatcore.net.websocket.chat.UnFollowHostMsg;
import fentario.mchatcore.net.websocket.chat.ValidRoomGuestMsg;
import fentario.mchatcore.net.websocket.event.HostCreateGameStartMsg;
import fentario.mchatcore.net.websocket.event.HostCreateGameSuccessMsg;
import fentario.mchatcore.net.websocket.event.ReceiveBackpackMsg;
import fentario.mchatcore.net.websocket.event.ReceiveBulletMsg;
import fentario.mchatcore.net.websocket.event.ReceiveCloseGuestMsg;
import fentario.mchatcore.net.websocket.event.ReceiveEnterRoomMsg;
import fentario.mchatcore.net.websocket.event.ReceiveFollowHostMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGameActionMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGameBroadcastMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGameStatusMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGiftMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGuardExpireMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGuestCountMsg;
import fentario.mchatcore.net.websocket.event.ReceiveLiveBannerMsg;
import fentario.mchatcore.net.websocket.event.ReceiveNewGuardMsg;
import fentario.mchatcore.net.websocket.event.ReceiveNewUserEnterRoomMsg;
import fentario.mchatcore.net.websocket.event.ReceiveOfficialLiveMsg;
import fentario.mchatcore.net.websocket.event.ReceiveOnlineCountMsg;
import fentario.mchatcore.net.websocket.event.ReceiveReceivedDiamondsMsg;
import fentario.mchatcore.net.websocket.event.ReceiveSelectGuestMsg;
import fentario.mchatcore.net.websocket.event.ReceiveSessionOfflineMsg;
import fentario.mchatcore.net.websocket.event.ReceiveShareBroadcastMsg;
import fentario.mchatcore.net.websocket.event.ReceiveTextMsg;
import fentario.mchatcore.net.websocket.event.ReceiveTextNoticeMsg;
import fentario.mchatcore.net.websocket.event.ReceiveTopFanMsg;
import fentario.mchatcore.net.websocket.event.RoomHostSwitchMsg;
import fentario.mchatcore.net.websocket.event.RoomMicSeatChangeMsg;
import fentario.mchatcore.net.websocket.event.RoomMsgNetworkEvent;
import fentario.mchatcore.net.websocket.event.audio.ReceivedVoiceGuestMsg;
import fentario.mchatcore.net.websocket.game.GameActionMsg;
import fentario.mchatcore.net.websocket.game.GameBroadcastMsg;
import fentario.mchatcore.net.websocket.game.GameStatusMsg;
import fentario.mchatcore.net.websocket.opactivity.LiveBannerMsg;
import fentario.mchatcore.util.Json;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMsgSource {
    /**
     * Ids of users whose follow notice has already been reposted; HashSet.add returns false for a
     * repeat, so that notice is dropped while the follower count is still posted.
     */
    private HashSet<Integer> followHostMsgUidSet = new HashSet<>();
    /**
     * Ids of users whose share notice has already been reposted, used the same way for type 103.
     */
    private HashSet<Integer> shareMsgUidSet = new HashSet<>();

    public RoomMsgSource() {
        // Registering here means an instance starts receiving RoomMsgNetworkEvent as soon as it is
        // built; the default bus keeps a reference to it until clear() unregisters it.
        EventBus.getDefault().register(this);
    }

    public void clear() {
        // Unregistering comes before reset() so that new events stop reaching this instance before
        // the deduplication sets are emptied.
        EventBus.getDefault().unregister(this);
        reset();
    }

    /**
     * BACKGROUND delivery runs this off the main thread: on the posting thread if that is already
     * a background thread, otherwise on EventBus's background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RoomMsgNetworkEvent event) {
        // cases are the websocket message type codes
        switch (event.msg.getMsgType()) {
            // Each case casts event.msg to the class tied to its type code; if the message object
            // is of another class the cast throws, and the log step below is skipped.
            case 101:
                processMessage((EnterRoomMsg) event.msg);
                break;
            case 102:
                processMessage((FollowHostMsg) event.msg);
                break;
            case 103:
                processMessage((ShareBroadcastMsg) event.msg);
                break;
            case 10005:
                // Game start, success and close messages go straight to EBGame events; the first
                // two carry only the gameinfo field, the close event carries nothing.
                EventBus.getDefault().post(new EBGame.HostCreateGameStartEvent(((HostCreateGameStartMsg)event.msg).gameinfo));
                break;
            case 10006:
                EventBus.getDefault().post(new EBGame.HostCreateGameSuccessEvent(((HostCreateGameSuccessMsg)event.msg).gameinfo));
                break;
            case 10007:
                EventBus.getDefault().post(new EBGame.HostCloseGameEvent());
                break;
            case 104:
                processMessage((UnFollowHostMsg) event.msg);
                break;
            case 105:
                processMessage((SessionOfflineMsg) event.msg);
                break;
            case 15:
                // Only the guestUsers list from the seat change message is forwarded.
                EventBus.getDefault().post(new EBRoom.MicSeatChange(((RoomMicSeatChangeMsg) event.msg).guestUsers));
                break;
            case 1001:
                EventBus.getDefault().post(new EBRoom.RoomHostChange((RoomHostSwitchMsg) event.msg));
                break;
            case 1:
                processMessage((TextMsg) event.msg);
                break;
            case 201:
                processMessage((GameActionMsg) event.msg);
                break;
            case 202:
                processMessage((GameBroadcastMsg) event.msg);
                break;
            // Types 2 and 17 share one path and are both handled as GiftMsg.
            case 2:
            case 17:
                processMessage((GiftMsg) event.msg);
                break;
            case 11:
                processMessage((BulletMsg) event.msg);
                break;
            case 8:
                processMessage((TopFanMsg) event.msg);
                break;
            case 3:
                // The online count is posted directly as the concurrent user number rather than
                // through a processMessage overload.
                EventBus.getDefault().post(new EBRoom.OnlineCountChange(((OnlineCountMsg) event.msg).getOnlineCount().getConcurrentUsers()));
                break;
            case 9:
                processMessage((SelectGuestMsg) event.msg);
                break;
            case 10:
                processMessage((GuestCountMsg) event.msg);
                break;
            case 1501:
                processMessage((CloseGuestMsg) event.msg);
                break;
            case 107:
                processMessage((OfficialLiveMsg) event.msg);
                break;
            case 106:
                processMessage((TextNoticeMsg) event.msg);
                break;
            case 109:
                processMessage((NewUserEnterRoomMsg) event.msg);
                break;
            case 13:
                processMessage((ValidRoomGuestMsg) event.msg);
                break;
            // Type 29 arrives as a TextMsg but goes through the private filter, which checks
            // sender and target ids instead of the public echo check.
            case 29:
                processPrivateTextMessage((TextMsg) event.msg);
                break;
            case 301:
                processMessage((LiveBannerMsg) event.msg);
                break;
            case 401:
                processMessage((GuardianMsg) event.msg);
                break;
            case 402:
                processMessage((GuardianExpireMsg) event.msg);
                break;
            // Unmatched codes post nothing but are still logged below.
            default:
                break;
        }

        // Logging runs after dispatch and inside try, so a JSON serialization failure is printed
        // and cannot escape the subscriber; type 3 is left out of the log.
        try {
            if (event.msg.getMsgType() != 3)
                MoLog.d("<-- WEBSOCKET", "[onMessage] " + event.msg.getMsgType() + "\n=================\n" + Json.get().toJson(event));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Empties both id sets without touching registration, so each user's next follow or share
     * notice is reposted once more.
     */
    public void reset() {
        followHostMsgUidSet.clear();
        shareMsgUidSet.clear();
    }

    private void processMessage(NewUserEnterRoomMsg msg) {
        EventBus.getDefault().post(new ReceiveNewUserEnterRoomMsg(msg));
    }

    private void processMessage(GuardianMsg msg) {
        // A null message is dropped without posting anything.
        if (msg != null) {
            EventBus.getDefault().post(new ReceiveNewGuardMsg(msg));
        }
    }

    private void processMessage(GuardianExpireMsg msg) {
        if (msg != null) {
            EventBus.getDefault().post(new ReceiveGuardExpireMsg(msg));
        }
    }

    private void processMessage(LiveBannerMsg msg) {
        if (msg != null) {
            // Only the banner list is forwarded, not the message itself.
            EventBus.getDefault().post(new ReceiveLiveBannerMsg(msg.getBanners()));
        }
    }

    private void processMessage(CloseGuestMsg msg) {
        EventBus.getDefault().post(new ReceiveCloseGuestMsg(msg));
    }

    private void processMessage(ValidRoomGuestMsg msg) {
        // Only the valid-guest bean is forwarded, as an EBBroadcast event.
        EventBus.getDefault().post(new EBBroadcast.ValidRoomGuestChanged(msg.getValidRoomGuestBean()));
    }

    private void processMessage(GuestCountMsg msg) {
        EventBus.getDefault().post(new ReceiveGuestCountMsg(msg));
    }

    private void processMessage(SelectGuestMsg msg) {
        EventBus.getDefault().post(new ReceiveSelectGuestMsg(msg));
    }

    private void processMessage(ReceivedDiamondsMsg msg) {
        EventBus.getDefault().post(new ReceiveReceivedDiamondsMsg(msg));
    }

    private void processMessage(OnlineCountMsg msg) {
        EventBus.getDefault().post(new ReceiveOnlineCountMsg(msg));
    }

    private void processMessage(TopFanMsg msg) {
        EventBus.getDefault().post(new ReceiveTopFanMsg(msg));
    }

    private void processMessage(EnterRoomMsg msg) {
        EventBus.getDefault().post(new ReceiveEnterRoomMsg(msg));
    }

    private void processMessage(ShareBroadcastMsg msg) {
        // The notice is posted only the first time a user id is seen; for example, if user 42
        // shares twice, only the first share is reposted until reset().
        if (shareMsgUidSet.add(msg.user.getId())) {
            EventBus.getDefault().post(new ReceiveShareBroadcastMsg(msg));
        }
    }

    private void processMessage(TextMsg msg) {
        // Drops the current user's own public text echoed back by the server; for example, with
        // Configs.GetUserId() at 7 and a message from user 7, nothing is posted.
        if (msg != null && msg.getUser() != null && Configs.GetUserId() == msg.getUser().getId())
            return;
        // Drops the upgrade notice string when the host sends it in their own room; the text must
        // match the resource string exactly for equals to hold.
        if (msg != null && msg.getUser() != null && msg.getMsgText().equals(Util.getText(R.string.ver475_upgrade_notice)) && msg.getHostId() == msg.getUser().getId())
            return;
        // A null message passes both guards and is wrapped as it is.
        EventBus.getDefault().post(new ReceiveTextMsg(msg));
    }


    private void processPrivateTextMessage(TextMsg msg) {
        // A private text is reposted only when the current user is its target or its sender; with
        // the current user at 7, a message from 12 to 9 is discarded, while the user's own sent
        // message is kept.
        if (Configs.GetUserId() == msg.getTargetId()
                || Configs.GetUserId() == msg.getSenderId()) {
            // Applies the same host upgrade-notice filter as public text.
            if (msg.getUser() != null
                    && msg.getMsgText().equals(Util.getText(R.string.ver475_upgrade_notice))
                    && msg.getHostId() == msg.getUser().getId())
                return;
            EventBus.getDefault().post(new ReceiveTextMsg(msg));
        }
    }

    private void processMessage(GiftMsg msg) {
        EventBus.getDefault().post(new ReceiveGiftMsg(msg));
    }

    private void processMessage(BulletMsg msg) {
        // A bullet is posted twice, once as a bullet event and once converted to text, so
        // subscribers to ReceiveTextMsg also see it.
        EventBus.getDefault().post(new ReceiveBulletMsg(msg));
        sendTextMessage(msg);
    }

    private void processMessage(GameActionMsg msg) {
        EventBus.getDefault().post(new ReceiveGameActionMsg(msg));
    }

    private void processMessage(GameBroadcastMsg msg) {
        EventBus.getDefault().post(new ReceiveGameBroadcastMsg(msg));
    }

    private void sendTextMessage(BulletMsg msg) {
        // The converted TextMsg is posted directly and does not pass through the own-echo or
        // upgrade-notice checks in processMessage(TextMsg).
        TextMsg msg1 = new TextMsg(msg);
        EventBus.getDefault().post(new ReceiveTextMsg(msg1));

    }

    private void processMessage(FollowHostMsg msg) {
        // The follow notice is deduplicated per user, but the follower count below is posted for
        // every follow message, repeats included.
        if (followHostMsgUidSet.add(msg.user.getId())) {
            EventBus.getDefault().post(new ReceiveFollowHostMsg(msg));
        }

        EventBus.getDefault().post(new EBUser.FollowerCountChange(msg.follower_count));
    }

    private void processMessage(TextNoticeMsg msg) {
        EventBus.getDefault().post(new ReceiveTextNoticeMsg(msg));
    }

    private void processMessage(OfficialLiveMsg msg) {
        EventBus.getDefault().post(new ReceiveOfficialLiveMsg(msg));
    }

    private void processMessage(UnFollowHostMsg msg) {
        // Unfollow only updates the follower count; it does not remove the user's id from
        // followHostMsgUidSet, so a later re-follow by the same user posts no notice until
        // reset().
        if (msg != null) {
            EventBus.getDefault().post(new EBUser.FollowerCountChange(msg.follower_count));
        }
    }

    private void processMessage(SessionOfflineMsg msg) {
        // The offline event is posted before a login statistics entry is recorded with the host id
        // and session id from the same message.
        EventBus.getDefault().post(new ReceiveSessionOfflineMsg(msg));
        StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14079)
                .putParam("host_id", msg.getHostId())
                .putParam("sid", msg.getSessionId()));
    }
    private void processMessage(GameStatusMsg msg){
        EventBus.getDefault().post(new ReceiveGameStatusMsg(msg));
    }
    private void processMessage(BackpackMsg msg){
        EventBus.getDefault().post(new ReceiveBackpackMsg(msg));
    }
    private void processMessage(VoiceGuestMessage msg){
        EventBus.getDefault().post(new ReceivedVoiceGuestMsg(msg));
    }
}
