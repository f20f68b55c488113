/*
 * Carries a privilege purchase request made of a privilege id, a session id and a uid. Values go
 * into the nested Builder, and build() hands the builder to the private constructor, which copies
 * them in through the public setters; the snake_case field names serve as the JSON keys under
 * Gson's default naming.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * <p>Description: BodyPrivilegeBuy</p>
 */

public class BodyPrivilegeBuy {
    private String privilege_id;
    private String session_id;
    private int uid;

    public String getPrivilege_id() {
        return privilege_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getUid() {
        return uid;
    }

    public void setPrivilege_id(String privilege_id) {
        this.privilege_id = privilege_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Reachable only through Builder.build(); a builder that never set uid yields 0, unset strings
     * stay null, and nothing here checks either case.
     */
    private BodyPrivilegeBuy(Builder builder) {
        setPrivilege_id(builder.privilege_id);
        setSession_id(builder.session_id);
        setUid(builder.uid);
    }


    public static final class Builder {
        private String privilege_id;
        private String session_id;
        private int uid;

        public Builder() {
        }

        public Builder privilege_id(String privilege_id) {
            this.privilege_id = privilege_id;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyPrivilegeBuy build() {
            return new BodyPrivilegeBuy(this);
        }
    }
}
