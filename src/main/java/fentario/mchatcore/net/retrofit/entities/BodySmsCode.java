/*
 * Request body with an area code, a phone number, a user agent, a resend flag and a captcha
 * validation string. Lombok adds the accessors, equals, hashCode and toString, and the private
 * constructor leaves the Builder as the only way to create an instance.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@EqualsAndHashCode
public class BodySmsCode {

    @SerializedName("area_code") private String areaCode;
    private String phone;
    @SerializedName("user_agent") private String userAgent;
    @SerializedName("is_resend") private boolean resend;
    /**
     * The Builder has no field for this value, so it can only be given after construction through
     * the Lombok setter setNECaptchaValidate.
     */
    @SerializedName("NECaptchaValidate") private String NECaptchaValidate;

    private BodySmsCode(Builder builder) {
        setAreaCode(builder.areaCode);
        setPhone(builder.phone);
        setUserAgent(builder.userAgent);
        setResend(builder.resend);
        // Always set to the empty string here, whatever the builder holds, so every newly built
        // body sends an empty value unless the setter is called later.
        setNECaptchaValidate("");
    }

    /**
     * The resend flag defaults to false and the strings default to null when they are not set.
     */
    public static final class Builder {
        private String areaCode;
        private String phone;
        private boolean resend;
        private String userAgent;

        public Builder() {
        }

        public Builder areaCode(String val) {
            areaCode = val;
            return this;
        }

        public Builder phone(String val) {
            phone = val;
            return this;
        }

        public Builder resend(boolean val) {
            resend = val;
            return this;
        }

        public Builder userAgent(String val) {
            userAgent = val;
            return this;
        }

        public BodySmsCode build() {
            return new BodySmsCode(this);
        }
    }
}
