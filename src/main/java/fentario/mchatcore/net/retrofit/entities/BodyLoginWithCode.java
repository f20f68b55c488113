/*
 * Request body pairing a phone number and code with an optional nested BodyLogin, which Gson
 * writes as a JSON object under third_party_account. Lombok @Data supplies the getters and setters
 * that the private constructor calls.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class BodyLoginWithCode {
    private String code;
    private String phone;
    @SerializedName("third_party_account")
    private BodyLogin thirdPartyAccount;

    private BodyLoginWithCode(Builder builder) {
        setCode(builder.code);
        setPhone(builder.phone);
        setThirdPartyAccount(builder.thirdPartyAccount);
    }

    /**
     * Has the implicit public constructor, so callers write new BodyLoginWithCode.Builder(). The
     * class's one constructor is private, so other code creates instances through build().
     */
    public static final class Builder {
        private String code;
        private String phone;
        private BodyLogin thirdPartyAccount;

        public BodyLoginWithCode build() {
            return new BodyLoginWithCode(this);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder thirdPartyAccount(BodyLogin thirdPartyAccount) {
            this.thirdPartyAccount = thirdPartyAccount;
            return this;
        }
    }
}
