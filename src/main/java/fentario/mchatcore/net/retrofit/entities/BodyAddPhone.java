/*
 * Request body for adding a phone number, assembled through the Builder because the constructor is
 * private. build copies each Builder value in through the @Data setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class BodyAddPhone {

    private String code;
    private String phone;
    private String platform;
    private int uid;

    private BodyAddPhone(Builder builder) {
        setCode(builder.code);
        setPhone(builder.phone);
        setPlatform(builder.platform);
        setUid(builder.uid);
    }

    public static final class Builder {
        private String code;
        private String phone;
        private String platform;
        private int uid;

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyAddPhone build() {
            return new BodyAddPhone(this);
        }
    }

}
