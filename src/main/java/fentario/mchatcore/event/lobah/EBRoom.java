/*
 * Declares room and game message types as static nested classes of EBRoom, each filled once
 * through its constructor. Most carry data as public fields: download progress and results keyed
 * by game id, seat and host updates, or beans parsed for a web game. The rest are empty, so their
 * class alone is the signal. Object fields keep the reference passed in, with no copy.
 */
package fentario.mchatcore.event.lobah;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.JsGameInitDataBean;
import fentario.mchatcore.net.retrofit.entities.lobah.JsRoomWsBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicStatus;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomTransferResp;
import fentario.mchatcore.net.websocket.event.RoomHostSwitchMsg;

public class EBRoom {

    /**
     * Pairs gameId with progress so a receiver can tell which of several concurrent downloads
     * moved.
     */
    public static class EBGameDownProgressChange {
        public int gameId;
        public int progress;
        public EBGameDownProgressChange(int gameId, int progress) {
            this.gameId = gameId;
            this.progress = progress;
        }
    }

    public static class RoomHostChange {
        public RoomHostSwitchMsg roomHostSwitchMsg;
        public RoomHostChange(RoomHostSwitchMsg roomHostSwitchMsg) {
            this.roomHostSwitchMsg = roomHostSwitchMsg;
        }
    }

    public static class OnlineCountChange {
        public int count;
        public OnlineCountChange(int count) {
            this.count = count;
        }
    }

    /**
     * Holds the caller's seat list itself, so the sender should not change it after posting.
     */
    public static class MicSeatChange {
        public List<LobahRoomMicStatus> micSeatList;

        public MicSeatChange(List<LobahRoomMicStatus> micSeatList) {
            this.micSeatList = micSeatList;
        }
    }

    public static class ReceiverJsGameInitDataEvent {
        public JsGameInitDataBean initDataBean;

        public ReceiverJsGameInitDataEvent(JsGameInitDataBean initDataBean) {
            this.initDataBean = initDataBean;
        }
    }

    public static class ReceiverJsGameRankingDataEvent {
        public JsRoomWsBean jsRoomRankResp;

        public ReceiverJsGameRankingDataEvent(JsRoomWsBean jsRoomRankResp) {
            this.jsRoomRankResp = jsRoomRankResp;
        }
    }

    public static class GameOverJsEvent {

    }

    public static class GameLoadedJsEvent {

    }

    /**
     * Reports one finished download by game id with a success flag, while GameShellDownloadEvent
     * below has no id because it covers a single shared download.
     */
    public static class GameDownloadEvent{
        public int gameId;
        public boolean success;
        public GameDownloadEvent(int gameId, boolean success){
            this.gameId = gameId;
            this.success = success;
        }
    }
    public static class GameShellDownloadEvent{
        public boolean success;
        public GameShellDownloadEvent(boolean success){
            this.success = success;
        }
    }
    public static class EBHostGameSettingClickGame{
        public GameInfosBean lobahGameInfo;
        public EBHostGameSettingClickGame(GameInfosBean lobahGameInfo){
            this.lobahGameInfo = lobahGameInfo;
        }
    }

    /**
     * Carries no fields; its type alone marks the event.
     */
    public static class RoomHalfDisconnectSelfSuccess {

    }

    public static class EBOnAssignSuccess {
        public RoomTransferResp resp;
        public EBOnAssignSuccess(RoomTransferResp resp){
            this.resp = resp;
        }
    }
}
