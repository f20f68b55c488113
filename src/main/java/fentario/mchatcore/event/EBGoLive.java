/*
 * Defines the classes passed around a live broadcast: camera, flash, beauty and rotation switches,
 * guest and session updates, and status changes whose stage is one TGoLiveStatus constant. Nearly
 * all store constructor arguments in public fields without checking them. TGoLiveStatus pairs each
 * constant with an int that valueOf(int) turns back into a constant. GoLiveStatusEvent adds
 * optional details through setters that return the same object, so they can be chained.
 */
package fentario.mchatcore.event;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GetBroadcastSessionBean;
import fentario.mchatcore.net.retrofit.entities.TopFanBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;

public class EBGoLive {
    public static class OnBroadcastSessionUpdate {
        public GetBroadcastSessionBean broadcastSession;

        public OnBroadcastSessionUpdate(GetBroadcastSessionBean broadcastSession) {
            this.broadcastSession = broadcastSession;
        }
    }

    public static class StartTakePhoto{

        public boolean needStopPreview;

        public StartTakePhoto(boolean needStopPreview){
            this.needStopPreview = needStopPreview;
        }

    }

    public static class SwitchBeautyEvent {
        public boolean on;

        public SwitchBeautyEvent(boolean on) {
            this.on = on;
        }
    }

    public static class EnableAudioMic {

        public boolean enableMic;

        public EnableAudioMic(boolean enable) {
            this.enableMic = enable;
        }
    }

    public static class HostCloseCamera {
        public boolean close;
        public HostCloseCamera(boolean close) {
            this.close = close;
        }
    }

    public static class EnableCamera {
        public boolean beforeGoLive;
        public EnableCamera(boolean beforeGoLive) {
            this.beforeGoLive = beforeGoLive;
        }
    }

    public static class BeautyDialogDismissEvent {
        public BeautyDialogDismissEvent() {
        }
    }

    public static class ShowPropSetting {
    }

    public static class ShowBeautySetting{
    }

    public static class SwitchBeauty{
        public boolean isBeautyOn;

        public SwitchBeauty(boolean isBeautyOn) {
            this.isBeautyOn = isBeautyOn;
        }
    }

    public static class SwitchCamera {
        public boolean fromBottomBtn;
        public boolean isLandscape;

        public SwitchCamera(boolean fromBottomBtn, boolean isLandscape) {
            this.fromBottomBtn = fromBottomBtn;
            this.isLandscape = isLandscape;
        }
    }

    public static class FlashStateChange {
        public boolean isOn;

        public FlashStateChange(boolean isOn) {
            this.isOn = isOn;
        }
    }

    public static class SwitchFlash {
        public boolean fromBottomBtn;

        public SwitchFlash(boolean fromBottomBtn) {
            this.fromBottomBtn = fromBottomBtn;
        }
    }

    public static class SetPureModel {
        public boolean isPureModel;

        public SetPureModel(boolean isPureModel) {
            this.isPureModel = isPureModel;
        }
    }

    public static class ChangeRotation {
        /**
         * Rotation is stored as passed; nothing limits it to particular angles.
         */
        public int rotation;
        public boolean isLandscape;

        public ChangeRotation(int rotation, boolean isLandscape) {
            this.rotation = rotation;
            this.isLandscape = isLandscape;
        }
    }

    public static class OnCurrentPendingGuestUpdate {
        public List<Integer> pendingGuestIds;

        /**
         * Keeps the caller's list itself rather than a copy, so changes the sender makes
         * afterwards are seen by whoever holds this object; null is accepted.
         */
        public OnCurrentPendingGuestUpdate(List<Integer> pendingGuestIds) {
            this.pendingGuestIds = pendingGuestIds;
        }
    }

    public static class OnGuestConnectClick {
        public UserBean userBean;

        public OnGuestConnectClick(UserBean userBean) {
            this.userBean = userBean;
        }
    }

    public static class GoLiveEnd {
        public String duration;

        /**
         * Duration arrives as a String and is stored unchanged, so any formatting happens before
         * construction.
         */
        public GoLiveEnd(String duration) {
            this.duration = duration;
        }
    }

    public static class GoLiveStatusEvent {
        public boolean isEndMaintain;
        public String msg;
        public TGoLiveStatus goLiveStatus;

        /**
         * Only the status is set; isEndMaintain stays false and msg null unless the chained
         * setters are called, e.g. new
         * GoLiveStatusEvent(EGoLiveEnd).setEndMaintain(true).setMsg(text).
         */
        public GoLiveStatusEvent(TGoLiveStatus liveStatus){
            this.goLiveStatus = liveStatus;
        }

        /**
         * Returns this so it can be chained with setMsg in one expression.
         */
        public GoLiveStatusEvent setEndMaintain(boolean isEndMaintain) {
            this.isEndMaintain = isEndMaintain;
            return this;
        }

        public GoLiveStatusEvent setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        // the flag is not used
        public GoLiveStatusEvent(TGoLiveStatus liveStatus, boolean flag) {
            this.goLiveStatus = liveStatus;
        }
    }

    public static class OnClosePage {
    }

    public enum TGoLiveStatus {
        EPrepare(0),
        EStartStageSuccess(1),
        EStartStageFail(2),
        EConnectWithSDK(3),
        EConnectSDKSuccess(4),
        EConnectSDKFail(5),
        ECheckWithServerSuccess(6),
        ECheckWithServerFail(7),
        EGoLiveEnd(8),
        EGoLiveEndConfirm(9);

        /**
         * Each constant's value equals its position in the declaration, 0 through 9; getValue and
         * valueOf(int) rely on these numbers matching the switch below.
         */
        private final int value;
        private TGoLiveStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the inherited valueOf(String) with an int lookup. Every value from 0 to 9 maps
         * back to its constant, so valueOf(x.getValue()) returns x, while any other number, such
         * as -1 or 12, falls to EPrepare instead of throwing.
         */
        public static TGoLiveStatus valueOf(int value) {
            switch (value) {
                case 0: return EPrepare;
                case 1: return EStartStageSuccess;
                case 2: return EStartStageFail;
                case 3: return EConnectWithSDK;
                case 4: return EConnectSDKSuccess;
                case 5: return EConnectSDKFail;
                case 6: return ECheckWithServerSuccess;
                case 7: return ECheckWithServerFail;
                case 8: return EGoLiveEnd;
                case 9: return EGoLiveEndConfirm;
                default: return EPrepare;
            }
        }
    }

    public static class OnBroadcastBaseInfoUpdate{
        public String title;
        public String tag;
        public String sessionId;
        public String cover;
        public String streamId;
        public int diamond;
        public List<TopFanBean> topfans;
        public int topfansCount;
        public boolean privateRoom;
        public String roomPhoto;

        /**
         * Parameter order puts streamId before cover, unlike the field order, so swapped string
         * arguments compile without error; topfans is stored by reference, not copied.
         */
        public OnBroadcastBaseInfoUpdate(String title, String tag, String sessionId, String streamId, String cover, int diamond, List<TopFanBean> topfans,
                                         int topfansCount, boolean privateRoom, String roomPhoto) {
            this.title = title;
            this.tag = tag;
            this.sessionId = sessionId;
            this.cover = cover;
            this.streamId = streamId;
            this.diamond = diamond;
            this.topfans = topfans;
            this.topfansCount = topfansCount;
            this.privateRoom = privateRoom;
            this.roomPhoto = roomPhoto;
        }

        /**
         * Leaves diamond and topfansCount at 0 and topfans null, so from those fields alone a
         * receiver cannot tell this shorter form from a full update with zero values.
         */
        public OnBroadcastBaseInfoUpdate(String title, String tag, String sessionId, String streamId, String cover, boolean privateRoom, String roomPhoto) {
            this.title = title;
            this.tag = tag;
            this.sessionId = sessionId;
            this.cover = cover;
            this.streamId = streamId;
            this.privateRoom = privateRoom;
            this.roomPhoto = roomPhoto;
        }
    }
}
