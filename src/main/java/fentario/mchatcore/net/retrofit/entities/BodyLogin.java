/*
 * Carries the login request for a third-party account; Gson writes each annotated field under the
 * key given in its @SerializedName. Objects are made through the nested Builder: newBuilder()
 * starts empty, newBuilder(BodyLogin) starts from the values of an existing object, and build()
 * passes the builder to the private constructor, which copies every value in through the public
 * setters. Because the setters stay public, a built object can still be changed before it is sent.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyLogin {
    @SerializedName("tp_avatar")
    private String tpAvatar;
    @SerializedName("tp_birthday")
    private String tpBirthday;
    @SerializedName("tp_email")
    private String tpEmail;
    /**
     * A primitive int, so unlike the String fields it is never null: if it is left unset on the
     * builder it is 0, and Gson always writes it into the JSON.
     */
    @SerializedName("tp_gender")
    private int tpGender;
    @SerializedName("tp_platform")
    private String tpPlatform;
    @SerializedName("tp_secret")
    private String tpSecret;
    @SerializedName("tp_token")
    private String tpToken;
    @SerializedName("tp_user_id")
    private String tpUserID;
    @SerializedName("tp_user_name")
    private String tpUserName;
    /**
     * Its JSON key is NECaptchaValidate, the one key here that breaks the lowercase snake_case
     * style of the other keys.
     */
    @SerializedName("NECaptchaValidate")
    private String tpCaptchaValidate;
    @SerializedName("user_agent")
    private String userAgent;
    private String sig;

    /**
     * The Builder constructor is private, so this method and the copying overload below are the
     * only ways to get a builder from outside the class.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSig() {
        return this.sig;
    }

    public String getTpAvatar() {
        return this.tpAvatar;
    }

    public String getTpBirthday() {
        return this.tpBirthday;
    }

    public String getTpCaptchaValidate() {
        return this.tpCaptchaValidate;
    }

    public String getTpEmail() {
        return this.tpEmail;
    }

    public int getTpGender() {
        return this.tpGender;
    }

    public String getTpPlatform() {
        return this.tpPlatform;
    }

    public String getTpSecret() {
        return this.tpSecret;
    }

    public String getTpToken() {
        return this.tpToken;
    }

    public String getTpUserID() {
        return this.tpUserID;
    }

    public String getTpUserName() {
        return this.tpUserName;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setTpAvatar(String tpAvatar) {
        this.tpAvatar = tpAvatar;
    }

    public void setTpBirthday(String tpBirthday) {
        this.tpBirthday = tpBirthday;
    }

    public void setTpCaptchaValidate(String tpCaptchaValidate) {
        this.tpCaptchaValidate = tpCaptchaValidate;
    }

    public void setTpEmail(String tpEmail) {
        this.tpEmail = tpEmail;
    }

    public void setTpGender(int tpGender) {
        this.tpGender = tpGender;
    }

    public void setTpPlatform(String tpPlatform) {
        this.tpPlatform = tpPlatform;
    }

    public void setTpSecret(String tpSecret) {
        this.tpSecret = tpSecret;
    }

    public void setTpToken(String tpToken) {
        this.tpToken = tpToken;
    }

    public void setTpUserID(String tpUserID) {
        this.tpUserID = tpUserID;
    }

    public void setTpUserName(String tpUserName) {
        this.tpUserName = tpUserName;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Reached only through Builder.build(), and copies each of the twelve builder values in. A
     * field added to the class must also be added here and in newBuilder(BodyLogin), or it stays
     * null or 0 on every built object.
     */
    private BodyLogin(Builder builder) {
        setTpAvatar(builder.tpAvatar);
        setTpBirthday(builder.tpBirthday);
        setTpEmail(builder.tpEmail);
        setTpGender(builder.tpGender);
        setTpPlatform(builder.tpPlatform);
        setTpSecret(builder.tpSecret);
        setTpToken(builder.tpToken);
        setTpUserID(builder.tpUserID);
        setTpUserName(builder.tpUserName);
        setTpCaptchaValidate(builder.tpCaptchaValidate);
        setUserAgent(builder.userAgent);
        setSig(builder.sig);
    }

    /**
     * Copies all twelve field values into a fresh builder, so a changed variant can be built
     * without touching bodyLogin. Later builder setters replace only the builder's references, and
     * the shared Strings are immutable. Passing null throws NullPointerException at the first
     * field read.
     */
    public static Builder newBuilder(BodyLogin bodyLogin) {
        Builder builder = new Builder();
        builder.tpAvatar = bodyLogin.tpAvatar;
        builder.tpBirthday = bodyLogin.tpBirthday;
        builder.tpEmail = bodyLogin.tpEmail;
        builder.tpGender = bodyLogin.tpGender;
        builder.tpPlatform = bodyLogin.tpPlatform;
        builder.tpSecret = bodyLogin.tpSecret;
        builder.tpToken = bodyLogin.tpToken;
        builder.tpUserID = bodyLogin.tpUserID;
        builder.tpUserName = bodyLogin.tpUserName;
        builder.tpCaptchaValidate = bodyLogin.tpCaptchaValidate;
        builder.userAgent = bodyLogin.userAgent;
        builder.sig = bodyLogin.sig;
        return builder;
    }

    /**
     * Each setter stores one value and returns this for chaining. The builder keeps its values
     * after build(), so calling build() twice gives two separate objects with equal fields.
     */
    public static final class Builder {
        private String tpAvatar;
        private String tpBirthday;
        private String tpEmail;
        private int tpGender;
        private String tpPlatform;
        private String tpSecret;
        private String tpToken;
        private String tpUserID;
        private String tpUserName;
        private String tpCaptchaValidate;
        private String userAgent;
        private String sig;

        private Builder() {
        }

        /**
         * No field is checked here. Any String never set stays null, which a Gson instance without
         * serializeNulls leaves out of the JSON, and tpGender stays 0.
         */
        public BodyLogin build() {
            return new BodyLogin(this);
        }

        public Builder sig(String sig) {
            this.sig = sig;
            return this;
        }

        public Builder tpAvatar(String tpAvatar) {
            this.tpAvatar = tpAvatar;
            return this;
        }

        public Builder tpBirthday(String tpBirthday) {
            this.tpBirthday = tpBirthday;
            return this;
        }

        public Builder tpCaptchaValidate(String tpCaptchaValidate) {
            this.tpCaptchaValidate = tpCaptchaValidate;
            return this;
        }

        public Builder tpEmail(String tpEmail) {
            this.tpEmail = tpEmail;
            return this;
        }

        public Builder tpGender(int tpGender) {
            this.tpGender = tpGender;
            return this;
        }

        public Builder tpPlatform(String tpPlatform) {
            this.tpPlatform = tpPlatform;
            return this;
        }

        public Builder tpSecret(String tpSecret) {
            this.tpSecret = tpSecret;
            return this;
        }

        public Builder tpToken(String tpToken) {
            this.tpToken = tpToken;
            return this;
        }

        public Builder tpUserID(String tpUserID) {
            this.tpUserID = tpUserID;
            return this;
        }

        public Builder tpUserName(String tpUserName) {
            this.tpUserName = tpUserName;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
