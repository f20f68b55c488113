/*
 * A request body carrying one uid, built only through its Builder, since the constructor is
 * private.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyClaimTitle {
    private int uid;

    private BodyClaimTitle(Builder builder) {
        uid = builder.uid;
    }

    public static final class Builder {
        /**
         * Defaults to 0 when uid is never called before build.
         */
        private int uid;

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyClaimTitle build() {
            return new BodyClaimTitle(this);
        }
    }
}
