/*
 * Groups classes used while hosting or watching a live stream: keyboard, layout and quality
 * changes, play and publish results, and share or invite clicks. Most store constructor arguments
 * in public fields; ChangeLiveRoomMode exposes its mode through a getter instead, and
 * PublishQuality pairs its field with four named constants.
 */
package fentario.mchatcore.event;

public class EBLiveEvent {
    public static class ReceivedSoftKeyboardChanges {
        public boolean shown;

        public ReceivedSoftKeyboardChanges(boolean shown) {
            this.shown = shown;
        }
    }

    public static class LiveInviteSuccessClickEvent {
        public String content;

        public LiveInviteSuccessClickEvent(String content) {
            this.content = content;
        }
    }

    public static class LiveShareNewClickEvent {
        public String tips;

        public LiveShareNewClickEvent(String tips) {
            this.tips = tips;
        }
    }

    public static class HostStreamOnOffEvent {

        public String sessionId;
        public boolean on;

        /**
         * Carries the session id alongside the on/off flag, both stored unchecked.
         */
        public HostStreamOnOffEvent(String sessionId, boolean on) {
            this.sessionId = sessionId;
            this.on = on;
        }
    }

    public static class CheckFifaNudgeEvent {
        public boolean showFifaNudge;

        public CheckFifaNudgeEvent(boolean showNudge) {
            this.showFifaNudge = showNudge;
        }
    }

    public static class WatcherClosePageEvent {
    }

    public static class WatchLiveToggleLayoutModeEvent {
    }

    public static class WatchLiveTerminatedEvent {
    }

    public static class WatchLiveProductCloseClickEvent {
    }

    public static class WatchLiveEndEvent {
    }

    public static class WatchLiveStartedEvent {
    }

    public static class HostInputChat {
        public boolean inputChatMode;

        public HostInputChat(boolean inputChatMode) {
            this.inputChatMode = inputChatMode;
        }
    }

    public static class UpdateLayoutMode {
        /**
         * The mode number is stored without checks.
         */
        public int mode;

        public UpdateLayoutMode(int mode) {
            this.mode = mode;
        }
    }

    public static class StartPlayNextVideo {
    }

    public static class CloseHostViewerDialog {
    }

    public static class PublishQuality {
        /**
         * The four constants run from 0 for the best quality to 3 for the lowest, but the
         * constructor accepts any int, so values outside 0 to 3 pass through unchecked.
         */
        public static final int PUBLISH_QUALITY_SUPER_GOOD = 0;
        public static final int PUBLISH_QUALITY_GOOD = 1;
        public static final int PUBLISH_QUALITY_NORMAL = 2;
        public static final int PUBLISH_QUALITY_LOW = 3;

        public int quality;
        public PublishQuality(int quality) {
            this.quality = quality;
        }
    }

    public static class ImmersionModeChanged {
    }

    public static class ChangeLiveRoomMode {
        /**
         * Package-private with no setter, so code outside this package can only read the mode
         * through getRoomMode and cannot change it.
         */
        int roomMode;

        public ChangeLiveRoomMode(int roomMode){
            this.roomMode = roomMode; }
        public int getRoomMode(){
            return roomMode; }
    }

    public static class OnLinkCausedLiveEnded {
    }

    public static class OnDisconnected {
    }

    public static class PlayFail {
    }

    public static class PlaySuccess {
    }

    public static class PlaySuccessOnly {
    }

    public static class PublishFail {
        /**
         * The error code is stored as received; nothing here maps it to a meaning.
         */
        public int errorCode;
        public PublishFail(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    public static class PublishSuccess {
    }

}
