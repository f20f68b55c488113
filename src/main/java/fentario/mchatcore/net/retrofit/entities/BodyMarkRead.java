/*
 * Request body carrying a message id, a type and a uid. The field names are snake_case themselves,
 * so Gson uses them directly as JSON keys without annotations. Values are set on the chained
 * Builder, whose build() copies them in through the setters.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyMarkRead {
    private long msg_id;
    private int type;
    private int uid;

    public long getMsg_id() {
        return this.msg_id;
    }

    public int getType() {
        return this.type;
    }

    public int getUid() {
        return this.uid;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyMarkRead(Builder builder) {
        setMsg_id(builder.msg_id);
        setType(builder.type);
        setUid(builder.uid);
    }

    /**
     * Created with new BodyMarkRead.Builder(). Any value not set stays 0, including msg_id, which
     * as a long can hold ids beyond int range.
     */
    public static final class Builder {
        private long msg_id;
        private int type;
        private int uid;

        public BodyMarkRead build() {
            return new BodyMarkRead(this);
        }

        public Builder msg_id(long msg_id) {
            this.msg_id = msg_id;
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
    }
}
