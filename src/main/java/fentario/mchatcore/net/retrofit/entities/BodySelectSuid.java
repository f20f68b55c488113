/*
 * A request body pairing a uid with a suid string, built only through its Builder because the
 * constructor is private.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodySelectSuid {
    private int uid;
    private String suid;

    private BodySelectSuid(Builder builder) {
        uid = builder.uid;
        suid = builder.suid;
    }

    public static final class Builder {
        /**
         * Fields left unset default to 0 for uid and null for suid, and both values are copied
         * into the body at build time.
         */
        private int uid;
        private String suid;

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public Builder suid(String val) {
            suid = val;
            return this;
        }

        public BodySelectSuid build() {
            return new BodySelectSuid(this);
        }
    }
}
