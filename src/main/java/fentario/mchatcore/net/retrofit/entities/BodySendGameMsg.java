/*
 * Builds a game-message request carrying game data, a round id and a user id, plus a game id, host
 * id and session id held by the parent BodyBaseRound. The nested Builder collects all six values,
 * and build() hands it to the private constructor. That constructor writes the three local values
 * through this class's setters and the other three through setters inherited from the parent. Gson
 * serializes superclass fields too, so the parent's values land in the same JSON object.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Description:  BodySendGameMsg</p>
 * <p>
 * game_data:String
 * game_id:int
 * round_id:int
 * host_id:int
 * user_id:int
 * session_id:String
 */
public class BodySendGameMsg extends BodyBaseRound {
    @SerializedName("game_data")
    private String gameData;
    @SerializedName("round_id")
    private int roundID;
    @SerializedName("user_id")
    private int userID;

    public String getGameData() {
        return gameData;
    }

    public int getRoundID() {
        return roundID;
    }

    public int getUserID() {
        return userID;
    }

    public void setGameData(String gameData) {
        this.gameData = gameData;
    }

    public void setRoundID(int roundID) {
        this.roundID = roundID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * The inherited setters run on the object being constructed; a field added to the parent
     * reaches this body only if the Builder and this constructor are also extended to set it.
     */
    private BodySendGameMsg(Builder builder) {
        setGameID(builder.gameID);
        setRoundID(builder.roundID);
        setHostID(builder.hostID);
        setUserID(builder.userID);
        setSessionID(builder.sessionID);
        setGameData(builder.gameData);
    }


    public static final class Builder {
        private String gameData;
        private int gameID;
        private int roundID;
        private int hostID;
        private int userID;
        private String sessionID;

        public Builder() {
        }

        public Builder gameData(String gameData) {
            this.gameData = gameData;
            return this;
        }

        public Builder gameID(int gameID) {
            this.gameID = gameID;
            return this;
        }

        public Builder roundID(int roundID) {
            this.roundID = roundID;
            return this;
        }

        public Builder hostID(int hostID) {
            this.hostID = hostID;
            return this;
        }

        public Builder userID(int userID) {
            this.userID = userID;
            return this;
        }

        public Builder sessionID(String sessionID) {
            this.sessionID = sessionID;
            return this;
        }

        public BodySendGameMsg build() {
            return new BodySendGameMsg(this);
        }
    }
}
