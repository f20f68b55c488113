/*
 * Builds the request values for joining a round: round and user IDs held here, plus game, host and
 * session IDs stored through setters inherited from BodyBaseRound. A public Builder gathers all
 * values through chained calls, and build() hands them to the private constructor, which applies
 * each one through its setter.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyJoin extends BodyBaseRound {
    /**
     * Under Gson these two fields are read and written as round_id and user_id rather than by
     * their Java names.
     */
    @SerializedName("round_id")
    private int roundID;
    @SerializedName("user_id")
    private int userID;

    public int getRoundID() {
        return roundID;
    }

    public int getUserID() {
        return userID;
    }

    public void setRoundID(int roundID) {
        this.roundID = roundID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * Any ID skipped on the Builder ends up 0, and an unset sessionID ends up null.
     */
    private BodyJoin(Builder builder) {
        setGameID(builder.gameID);
        setRoundID(builder.roundID);
        setHostID(builder.hostID);
        setUserID(builder.userID);
        setSessionID(builder.sessionID);
    }

    public static final class Builder {
        private int gameID;
        private int roundID;
        private int hostID;
        private int userID;
        private String sessionID;
        private String gameData;

        public Builder() {
        }

        public Builder gameID(int val) {
            gameID = val;
            return this;
        }

        public Builder roundID(int val) {
            roundID = val;
            return this;
        }

        public Builder hostID(int val) {
            hostID = val;
            return this;
        }

        public Builder userID(int val) {
            userID = val;
            return this;
        }

        public Builder sessionID(String val) {
            sessionID = val;
            return this;
        }

        public Builder gameData(String val) {
            gameData = val;
            return this;
        }

        public BodyJoin build() {
            return new BodyJoin(this);
        }
    }
}
