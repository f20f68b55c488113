/*
 * Carries the ids of a room session, the host, an optional target, an action code and the game
 * data, and can be serialized so it can be passed along whole. The four-argument constructor
 * leaves targetId, action and gameId at their int default of 0. The full constructor sets every
 * field. Getters are the only access, so a value never changes after construction.
 */
package fentario.mchatcore.net.retrofit.entities.room;

import java.io.Serializable;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class SocialParam implements Serializable
{

    private int targetId;
    private int hostId;
    private String roomId;
    private String sessionId;
    private int action;

    public int getGameId()
    {
        return gameId;
    }

    /**
     * Set only by the seven-argument constructor; getGameId returns 0 for objects built with the
     * shorter one.
     */
    private int gameId;
    private GameInfosBean gameInfo;

    /**
     * Builds a value without target, action or game id, so getTargetId, getAction and getGameId
     * all return 0.
     */
    public SocialParam(int hostId, String roomId, String sessionId,
                       GameInfosBean gameInfo) {

        this.hostId = hostId;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.gameInfo = gameInfo;
    }

    public SocialParam(int targetId, int hostId, String roomId, String sessionId,
                       int action, int gameId, GameInfosBean gameInfo) {

        this.targetId = targetId;
        this.hostId = hostId;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.action = action;
        this.gameId = gameId;
        this.gameInfo = gameInfo;
    }

    public GameInfosBean getGameInfo() {
        return gameInfo;
    }

    public int getAction() {
        return action;
    }



    public int getHostId() {
        return hostId;
    }


    public String getRoomId() {
        return roomId;
    }


    public String getSessionId() {
        return sessionId;
    }


    public int getTargetId() {
        return targetId;
    }

}
