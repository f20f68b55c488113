/*
 * Request body holding a single session_id string, created only through its Builder because the
 * constructor is private. An id that is never set stays null.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BodyBroadcastSessionCheck {
    private String session_id;

    private BodyBroadcastSessionCheck(Builder builder) {
        setSession_id(builder.session_id);
    }

    public static final class Builder {
        private String session_id;

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public BodyBroadcastSessionCheck build() {
            return new BodyBroadcastSessionCheck(this);
        }
    }
}
