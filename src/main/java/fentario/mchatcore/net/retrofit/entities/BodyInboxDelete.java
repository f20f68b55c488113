/*
 * Carries a uid and a list of message IDs for an inbox delete request. A Builder from newBuilder()
 * or newBuilder(copy) collects both values, and build() passes them to the private constructor;
 * getMsgIds and getUid expose them afterward.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

public class BodyInboxDelete {

    private int uid;
    private List<Long> msg_ids;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Long> getMsgIds() {
        return msg_ids;
    }

    public int getUid() {
        return uid;
    }

    public void setMsgIds(List<Long> msg_ids) {
        this.msg_ids = msg_ids;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyInboxDelete(Builder builder) {
        setUid(builder.uid);
        msg_ids = builder.msg_ids;
    }

    /**
     * Only the list reference is copied, so the original object and any instance built from this
     * Builder share one List, and edits to it show in both.
     */
    public static Builder newBuilder(BodyInboxDelete copy) {
        Builder builder = new Builder();
        builder.uid = copy.uid;
        builder.msg_ids = copy.msg_ids;
        return builder;
    }


    public static final class Builder {
        private List<Long> msg_ids;
        private int uid;

        private Builder() {
        }

        public Builder msgIds(List<Long> val) {
            msg_ids = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyInboxDelete build() {
            return new BodyInboxDelete(this);
        }
    }
}
