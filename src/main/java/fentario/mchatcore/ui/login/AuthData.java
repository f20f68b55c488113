/*
 * Carries the values gathered for a login or sign-up request as one serializable object. Instances
 * are made only through Builder, either fresh from newBuilder() or seeded from an existing object
 * by newBuilder(AuthData). A caller can therefore change a few fields and build a new object
 * without mutating the old one. There are no setters and no validation, and any field that is
 * never set stays null.
 */
package fentario.mchatcore.ui.login;

import java.io.Serializable;

import fentario.mchatcore.model.LoginType;
import fentario.mchatcore.model.contact.TMonetPeerGender;

public class AuthData implements Serializable{

    private String avatar;
    private String birthday;
    private String email;
    private TMonetPeerGender gender;
    private LoginType loginType;
    private String name;
    private String secret;
    private String tpCaptchaValidate;
    private String tpToken;
    private String tpUserId;
    private String verifyCode;


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every Builder field. A new field has to be added here, to Builder and to
     * newBuilder(AuthData), or it is silently dropped on build or on copy.
     */
    private AuthData(Builder builder) {
        this.loginType = builder.loginType;
        this.tpToken = builder.tpToken;
        this.tpUserId = builder.tpUserId;
        this.tpCaptchaValidate = builder.tpCaptchaValidate;
        this.name = builder.name;
        this.avatar = builder.avatar;
        this.gender = builder.gender;
        this.birthday = builder.birthday;
        this.email = builder.email;
        this.secret = builder.secret;
        this.verifyCode = builder.verifyCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public TMonetPeerGender getGender() {
        return gender;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public String getSecret() {
        return secret;
    }

    public String getTpCaptchaValidate() {
        return tpCaptchaValidate;
    }

    public String getTpToken() {
        return tpToken;
    }

    public String getTpUserId() {
        return tpUserId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Seeds a Builder with all eleven fields of copy and leaves the source object unchanged. Field
     * values are assigned, not cloned.
     */
    public static Builder newBuilder(AuthData copy) {
        Builder builder = new Builder();
        builder.loginType = copy.loginType;
        builder.tpToken = copy.tpToken;
        builder.tpUserId = copy.tpUserId;
        builder.tpCaptchaValidate = copy.tpCaptchaValidate;
        builder.name = copy.name;
        builder.avatar = copy.avatar;
        builder.gender = copy.gender;
        builder.birthday = copy.birthday;
        builder.email = copy.email;
        builder.secret = copy.secret;
        builder.verifyCode = copy.verifyCode;
        return builder;
    }

    public static final class Builder {
        private String avatar;
        private String birthday;
        private String email;
        private TMonetPeerGender gender;
        private LoginType loginType;
        private String name;
        private String secret;
        private String tpCaptchaValidate;
        private String tpToken;
        private String tpUserId;
        private String verifyCode;

        /**
         * Private, so the two newBuilder methods are the only way to get a Builder.
         */
        private Builder() {
        }

        /**
         * Every setter stores the value as given, null included, and returns this so calls can be
         * chained.
         */
        public Builder avatar(String val) {
            avatar = val;
            return this;
        }

        public Builder birthday(String val) {
            birthday = val;
            return this;
        }

        /**
         * Each call makes a new AuthData from the builder's current values. One builder can
         * therefore produce several objects, and later setter calls do not affect objects already
         * built.
         */
        public AuthData build() {
            return new AuthData(this);
        }

        public Builder email(String val) {
            email = val;
            return this;
        }

        public Builder gender(TMonetPeerGender val) {
            gender = val;
            return this;
        }

        public Builder loginType(LoginType val) {
            loginType = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder secret(String val) {
            secret = val;
            return this;
        }

        public Builder tpCaptchaValidate(String val) {
            tpCaptchaValidate = val;
            return this;
        }

        public Builder tpToken(String val) {
            tpToken = val;
            return this;
        }

        public Builder tpUserId(String val) {
            tpUserId = val;
            return this;
        }

        public Builder verifyCode(String val) {
            verifyCode = val;
            return this;
        }
    }
}
