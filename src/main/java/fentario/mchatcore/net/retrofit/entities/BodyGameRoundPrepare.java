/*
 * Holds the request values for preparing a game round: a setting JSON object, plus game, host and
 * session identifiers stored through setters inherited from BodyBaseRound. Callers fill a Builder
 * with chained calls and finish with build(), which hands every collected value to the private
 * constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.JsonObject;

public class BodyGameRoundPrepare extends BodyBaseRound {
    private JsonObject setting;

    public JsonObject getSetting() {
        return setting;
    }

    public void setSetting(JsonObject setting) {
        this.setting = setting;
    }

    /**
     * Any Builder field left unset arrives here as its default: 0 for the IDs, and null for
     * sessionID and setting.
     */
    private BodyGameRoundPrepare(Builder builder) {
        setSetting(builder.setting);
        setGameID(builder.gameID);
        setHostID(builder.hostID);
        setSessionID(builder.sessionID);
    }

    public static final class Builder {
        private int gameID;
        private int hostID;
        private String sessionID;
        private JsonObject setting;

        public Builder() {
        }


        public Builder gameID(int val) {
            gameID = val;
            return this;
        }

        public Builder hostID(int val) {
            hostID = val;
            return this;
        }

        public Builder sessionID(String val) {
            sessionID = val;
            return this;
        }

        public Builder setting(JsonObject setting){
            this.setting = setting;
            return this;
        }

        public BodyGameRoundPrepare build() {
            return new BodyGameRoundPrepare(this);
        }
    }
}
