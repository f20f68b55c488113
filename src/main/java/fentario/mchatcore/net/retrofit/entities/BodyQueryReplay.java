/*
 * Holds a list of replay ids plus a uid for a replay query, assembled through the nested Builder,
 * whose build() hands its values to the private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

/**
 * <p>Description:  BodyQueryReplay</p>
 */
public class BodyQueryReplay {
    private List<Long> replay_ids;
    private int uid;

    public List<Long> getReplay_ids() {
        return replay_ids;
    }

    public int getUid() {
        return uid;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * in this body and in what gets serialized; a null list stays null.
     */
    public void setReplay_ids(List<Long> replay_ids) {
        this.replay_ids = replay_ids;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyQueryReplay(Builder builder) {
        setUid(builder.uid);
        setReplay_ids(builder.replay_ids);
    }


    public static final class Builder {
        private List<Long> replay_ids;
        private int uid;

        public Builder() {
        }

        public Builder replay_ids(List<Long> replay_ids) {
            this.replay_ids = replay_ids;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyQueryReplay build() {
            return new BodyQueryReplay(this);
        }
    }
}
