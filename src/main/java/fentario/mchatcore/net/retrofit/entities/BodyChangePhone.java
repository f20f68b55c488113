/*
 * Holds a code, a phone and a uid. Lombok @Data generates the setters that the private constructor
 * calls, together with getters, equals, hashCode and toString. The nested Builder has a public
 * constructor, so a caller writes new BodyChangePhone.Builder().code(c).phone(p).uid(id).build().
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class BodyChangePhone {
    private String code;
    private String phone;
    private int uid;

    /**
     * Any field left unset on the builder arrives as null, or 0 for uid.
     */
    private BodyChangePhone(Builder builder) {
        setCode(builder.code);
        setPhone(builder.phone);
        setUid(builder.uid);
    }

    public static final class Builder {
        private String code;
        private String phone;
        private int uid;

        public Builder() {
        }

        public Builder code(String val) {
            code = val;
            return this;
        }

        public Builder phone(String val) {
            phone = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyChangePhone build() {
            return new BodyChangePhone(this);
        }
    }
}
