/*
 * Carries a session id, a target id and a uid for a report-check request, built through the nested
 * Builder, whose build() calls the private constructor to copy the three values in through the
 * setters.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * <p>Description: BodyReportCheck</p>
 */

public class BodyReportCheck {
    private String session_id;
    private int target_id;
    private int uid;

    public String getSession_id() {
        return session_id;
    }

    public int getTarget_id() {
        return target_id;
    }

    public int getUid() {
        return uid;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Takes its values only from a Builder, so the class has no public constructor; unset ints
     * come through as 0, an unset session_id comes through as null, and no field is validated.
     */
    private BodyReportCheck(Builder builder) {
        setSession_id(builder.session_id);
        setTarget_id(builder.target_id);
        setUid(builder.uid);
    }


    public static final class Builder {
        private String session_id;
        private int target_id;
        private int uid;

        public Builder() {
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder target_id(int target_id) {
            this.target_id = target_id;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyReportCheck build() {
            return new BodyReportCheck(this);
        }
    }
}
