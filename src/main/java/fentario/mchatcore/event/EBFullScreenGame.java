/*
 * Groups classes that only carry values. Most are empty markers known by type alone, while the
 * rest wrap a RoomMsg, a TextureView, a display string or a flag given to the constructor. None
 * does more than store its arguments in public, non-final fields, so any holder of an object can
 * overwrite them.
 */
package fentario.mchatcore.event;

import android.view.TextureView;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class EBFullScreenGame {


    /**
     * The three classes below share one shape, a single RoomMsg, so only the class type tells an
     * item click from a message click or an avatar click.
     */
    public static class FullScreenOnItemClicked {
        public RoomMsg roomMsg;

        public FullScreenOnItemClicked(RoomMsg roomMsg) {
            this.roomMsg = roomMsg;
        }
    }

    public static class FullScreenOnMessageClicked {
        public RoomMsg roomMsg;

        public FullScreenOnMessageClicked(RoomMsg roomMsg) {
            this.roomMsg = roomMsg;
        }
    }

    public static class FullScreenOnAvatarClicked {
        public RoomMsg roomMsg;

        public FullScreenOnAvatarClicked(RoomMsg roomMsg) {
            this.roomMsg = roomMsg;
        }
    }
    public static class OnStreamUpdate {

    }

    public static class FullScreenRecordTime {
        /**
         * Stored as given; no format is checked.
         */
        public String timeDisplay;

        public FullScreenRecordTime(String timeDisplay) {
            this.timeDisplay = timeDisplay;
        }
    }

    public static class StreamRotationChange {
        /**
         * Keeps a reference to the view itself, so the view stays reachable for as long as this
         * object does.
         */
        public TextureView textureView;

        public StreamRotationChange(TextureView textureView) {
            this.textureView = textureView;
        }
    }

    public static class ShowSupporters {
    }

    public static class ShowWatcherViewersInWatcher {
    }

    public static class ShowWatcherViewersInHost {
    }

    public static class FullScreenGameGuestStateChange {
        public boolean isGuestVideoInQueue;

        public FullScreenGameGuestStateChange(boolean isGuestVideo){
            this.isGuestVideoInQueue = isGuestVideo;
        }
    }

    public static class FullScreenGamePresenterReady {
    }

    public static class FullScreenGameShowGuestVideoDialogForHost{
    }

    public static class FullScreenGameShowGuestVideoDialogForWatcher{
    }

    public static class FullScreenGameShowShare{
    }

    public static class FullScreenGameClose {
    }

    public static class FullScreenGameStart {
    }

    public static class ShowChat {
        public boolean isViewer;

        public ShowChat(boolean isViewer){
            this.isViewer = isViewer;
        }
    }

    public static class SendGift {
    }
}
