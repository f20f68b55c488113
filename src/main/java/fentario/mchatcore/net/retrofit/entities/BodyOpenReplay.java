/*
 * Request body with a replay id and a uid, whose snake_case field names Gson uses directly as JSON
 * keys. The chained Builder supplies both values, and build() copies them in through the setters.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyOpenReplay {
    private long replay_id;
    private int uid;

    public long getReplay_id() {
        return this.replay_id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setReplay_id(long replay_id) {
        this.replay_id = replay_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyOpenReplay(Builder builder) {
        setReplay_id(builder.replay_id);
        setUid(builder.uid);
    }

    /**
     * Created with new BodyOpenReplay.Builder(). An unset replay_id or uid is 0.
     */
    public static final class Builder {
        private long replay_id;
        private int uid;

        public BodyOpenReplay build() {
            return new BodyOpenReplay(this);
        }

        public Builder replay_id(long replay_id) {
            this.replay_id = replay_id;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }
    }
}
