/*
 * Carries the target_id and uid of an unfollow request, built through Builder because the
 * constructor is private. Nothing is annotated, so the snake_case field names are the JSON keys
 * themselves, and renaming a field changes the wire format.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyUnFollow {
    private int target_id;
    private int uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getTarget_id() {
        return target_id;
    }

    public int getUid() {
        return uid;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyUnFollow(Builder builder) {
        setTarget_id(builder.target_id);
        setUid(builder.uid);
    }

    /**
     * Seeds a builder with both ids of an existing body, so a variant can be built without
     * changing the original.
     */
    public static Builder newBuilder(BodyUnFollow copy) {
        Builder builder = new Builder();
        builder.target_id = copy.target_id;
        builder.uid = copy.uid;
        return builder;
    }

    public static final class Builder {
        private int target_id;
        private int uid;

        public Builder() {
        }

        public Builder target_id(int val) {
            target_id = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyUnFollow build() {
            return new BodyUnFollow(this);
        }
    }
}
