/*
 * Wraps a single uid value for an inbox clear request; instances come from
 * newBuilder().uid(...).build(), and the field has no getter or setter.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyInboxClear {
    private int uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    private BodyInboxClear(Builder builder) {
        uid = builder.uid;
    }

    /**
     * Starts a new Builder preloaded with the uid of an existing instance, so the value can be
     * changed and rebuilt.
     */
    public static Builder newBuilder(BodyInboxClear copy) {
        Builder builder = new Builder();
        builder.uid = copy.uid;
        return builder;
    }


    public static final class Builder {
        private int uid;

        private Builder() {
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyInboxClear build() {
            return new BodyInboxClear(this);
        }
    }
}
