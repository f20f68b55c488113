/*
 * Heartbeat request body for a broadcast session, built only through its Builder. The private
 * constructor copies all six Builder values into the fields through the Lombok setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BodyBroadcastSessionHeartbeat {
    /**
     * Ids appear in two spellings each: sessionId with session_id, and uid with userId. These are
     * independent fields, so setting one never fills its partner. An unset string stays null and
     * an unset int stays 0.
     */
    private int gameId;
    private String sessionId;
    private String session_id;
    private int type;
    private int uid;
    private int userId;

    /**
     * The copy order has no effect, because each setter writes a separate field.
     */
    private BodyBroadcastSessionHeartbeat(Builder builder) {
        setSession_id(builder.session_id);
        setUid(builder.uid);
        setGameId(builder.gameId);
        setSessionId(builder.sessionId);
        setUserId(builder.userId);
        setType(builder.type);
    }

    public static final class Builder {
        private int gameId;
        private String sessionId;
        private String session_id;
        private int type;
        private int uid;
        private int userId;

        public Builder gameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public BodyBroadcastSessionHeartbeat build() {
            return new BodyBroadcastSessionHeartbeat(this);
        }
    }
}
