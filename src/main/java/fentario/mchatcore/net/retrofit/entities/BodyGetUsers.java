/*
 * A request body with the caller's uid and the ids to look up, built only through its Builder.
 * Gson writes the list under user_ids.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BodyGetUsers {
    private int uid;
    @SerializedName("user_ids")
    private List<Integer> userIds;

    private BodyGetUsers(Builder builder) {
        uid = builder.uid;
        userIds = builder.userIds;
    }

    public static final class Builder {
        private int uid;
        /**
         * The list is stored by reference in both the builder and the body, so changes made to it
         * after build still show up in the body.
         */
        private List<Integer> userIds;

        /**
         * Defaults to 0 if never set, and userIds stays null unless userIds is called.
         */
        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public Builder userIds(List<Integer> val) {
            userIds = val;
            return this;
        }

        public BodyGetUsers build() {
            return new BodyGetUsers(this);
        }
    }
}
