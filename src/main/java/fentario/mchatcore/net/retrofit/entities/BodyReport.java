/*
 * Describes a report sent within a session: an app location, free-text detail, a title, a numeric
 * reason code, a message id, a target id and a uid. Callers set what they know on the nested
 * Builder, and build() passes it to the private constructor, which copies every value through the
 * setters. The fields keep their snake_case names because those names act as the JSON keys under
 * Gson's default naming.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * <p>Description: BodyReport</p>
 */
public class BodyReport {

    private String app_location;
    private String detail;
    /**
     * msg_id is a long, unlike the int ids beside it, so the builder method takes a long as well;
     * when unset, its value is 0.
     */
    private long msg_id;
    private int reason_code;
    private String session_id;
    private int target_id;
    private String title;
    private int uid;

    public String getApp_location() {
        return app_location;
    }

    public String getDetail() {
        return detail;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public int getReason_code() {
        return reason_code;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public void setApp_location(String app_location) {
        this.app_location = app_location;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setReason_code(int reason_code) {
        this.reason_code = reason_code;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * The copy order differs from the field order, which has no effect because each setter only
     * assigns its own field; a new field must be added both to Builder and to this list, or it
     * stays at its default.
     */
    private BodyReport(Builder builder) {
        setApp_location(builder.app_location);
        setDetail(builder.detail);
        setReason_code(builder.reason_code);
        setSession_id(builder.session_id);
        setTarget_id(builder.target_id);
        setTitle(builder.title);
        setUid(builder.uid);
        setMsg_id(builder.msg_id);
    }


    /**
     * Mirrors every field of the outer class; a reason_code, target_id or msg_id left unset
     * reaches the body as 0 rather than as an absent value.
     */
    public static final class Builder {
        private String app_location;
        private String detail;
        private long msg_id;
        private int reason_code;
        private String session_id;
        private int target_id;
        private String title;
        private int uid;

        public Builder() {
        }

        public Builder app_location(String app_location) {
            this.app_location = app_location;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder reason_code(int reason_code) {
            this.reason_code = reason_code;
            return this;
        }

        public Builder msg_id(long msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder target_id(int target_id) {
            this.target_id = target_id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyReport build() {
            return new BodyReport(this);
        }
    }
}
