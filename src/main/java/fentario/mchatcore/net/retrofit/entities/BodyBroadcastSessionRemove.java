/*
 * Request body naming the broadcast session to remove and the user id. It is built only through
 * its Builder because the constructor is private.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BodyBroadcastSessionRemove {
    private String session_id;
    private int uid;

    /**
     * No check is made here: an unset session_id stays null and an unset uid stays 0.
     */
    private BodyBroadcastSessionRemove(Builder builder) {
        setSession_id(builder.session_id);
        setUid(builder.uid);
    }

    public static final class Builder {
        private String session_id;
        private int uid;

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyBroadcastSessionRemove build() {
            return new BodyBroadcastSessionRemove(this);
        }
    }
}
