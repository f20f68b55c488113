/*
 * Serializable Lombok data bean for a room. It holds ids, names, type flags, a SimpleUserInfo
 * host, a GameInfosBean and a list of UserBean guests. Because a getGameId method is already
 * written by hand, Lombok keeps it and skips generating its own getter.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;
import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;

import lombok.Data;

/**
 * A room: its host, session and game, and what is going on in it.
 */
@Data
public class LobahLiveBean implements Serializable {
    private int hostId;
    private String roomId;
    private String sessionId;
    private String roomName;
    private String subTitle;
    private int roomType;
    private int gameId;
    private int watching_users;
    private boolean chatting;
    private boolean playingGame;
    private boolean voicing;
    private boolean isPrivateRoom;
    private SimpleUserInfo host;
    private GameInfosBean game_info;
    private List<UserBean> guests;

    /**
     * A bean built on the device only carries game_info, so the game id comes from there when set.
     */
    public int getGameId() {
        // Prefers game_info's id over gameId. With a game_info id of 7 and a gameId of 3, this
        // returns 7, so the generated setGameId has no visible effect while game_info is non-null.
        return game_info != null ? game_info.getId() : gameId;
    }
}
