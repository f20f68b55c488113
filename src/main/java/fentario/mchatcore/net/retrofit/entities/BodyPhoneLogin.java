/*
 * Holds the request body for a phone-number login, built through the nested Builder and serialized
 * by Gson, with Lombok's @Data generating the accessors, equals, hashCode and toString. The
 * builder collects the values, and build() hands the builder to the private constructor, which
 * copies each value in through the generated setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Description: BodyPhoneLogin
 */

@Data
public class BodyPhoneLogin {
    /**
     * The JSON key is area_code rather than the Java field name; code and phone carry no
     * annotation, so Gson's naming policy gives their keys, which by default is the field name
     * itself.
     */
    @SerializedName("area_code")
    private String areaCode;
    private String code;
    private String phone;

    @SerializedName("user_agent")
    private String userAgent;


    private BodyPhoneLogin(Builder builder) {
        setAreaCode(builder.areaCode);
        setCode(builder.code);
        setPhone(builder.phone);
        setUserAgent(builder.userAgent);
    }


    public static final class Builder {
        private String areaCode;
        private String code;
        private String phone;
        private String userAgent;

        public Builder() {
        }

        public Builder areaCode(String areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public BodyPhoneLogin build() {
            return new BodyPhoneLogin(this);
        }
    }
}
