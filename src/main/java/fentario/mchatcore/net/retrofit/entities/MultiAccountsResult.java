/*
 * The outer class only nests UnSecureAccountsBean, a Lombok data holder for one account's login
 * fields. Gson maps the snake_case JSON keys onto it through the SerializedName annotations.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

public class MultiAccountsResult {
    /**
     * One account of the phone number, with the same fields as LoginResultBean.
     */
    @Data
    public static class UnSecureAccountsBean {
        @SerializedName("user_id")
        private int userId;
        private String password;
        private String token;
        private String zone;
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("register_time")
        private long registerTime;
        /**
         * No SerializedName here, so Gson reads this one from the key expireTime exactly, unlike
         * its snake_case neighbours.
         */
        private long expireTime;
        /**
         * The JSON key is_new_user fills newUser, which Lombok exposes as isNewUser.
         */
        @SerializedName("is_new_user")
        private boolean newUser;
        private String platform;
    }
}
