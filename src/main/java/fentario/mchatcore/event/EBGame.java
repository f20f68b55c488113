/*
 * Event holders for a host's game: start and success carry the game info, close carries nothing,
 * and a full-screen change carries a flag.
 */
package fentario.mchatcore.event;

import lombok.Builder;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class EBGame {

    public static class HostCreateGameStartEvent {
        public GameInfosBean gameInfo;

        public HostCreateGameStartEvent(GameInfosBean gameInfo) {
            this.gameInfo = gameInfo;
        }
    }

    public static class HostCreateGameSuccessEvent {
        public GameInfosBean gameInfo;

        public HostCreateGameSuccessEvent(GameInfosBean gameInfo) {
            this.gameInfo = gameInfo;
        }
    }

    public static class HostCloseGameEvent {
    }

    /**
     * Built through Lombok, for example NotifyFullScreen.builder().fullScreen(true).build().
     */
    @Builder
    public static class NotifyFullScreen {
        public boolean fullScreen;
    }
}
