/*
 * Gson-mapped login response holding the user id, password, token, zone, country code, register
 * and expire times, new-user and guest flags, platform and an optional popup. copy builds one from
 * a stored account entry, and getGuest exposes the guest flag.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class LoginResultBean implements Serializable {
    @SerializedName("user_id")
    public int userID;
    @SerializedName("password")
    public String password;
    @SerializedName("token")
    public String token;
    @SerializedName("zone")
    public String zone;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("register_time")
    public long registerTime;
    @SerializedName("expireTime")
    public long expireTime;
    @SerializedName("is_new_user")
    public boolean isNewUser;
    @SerializedName("is_guest")
    public boolean isGuest;
    public String platform;

    /**
     * Filled from loginSuccessPopup; it stays null when the key is absent.
     */
    @SerializedName("loginSuccessPopup")
    private LoginPopupBean successPopup;

    /**
     * Copies nine fields from the account entry, so isGuest stays false and successPopup stays
     * null; a null argument throws NullPointerException.
     */
    public static LoginResultBean copy(MultiAccountsResult.UnSecureAccountsBean unSecureAccountsBean) {
        LoginResultBean loginResultBean = new LoginResultBean();

        loginResultBean.userID = unSecureAccountsBean.getUserId();
        loginResultBean.token = unSecureAccountsBean.getToken();
        loginResultBean.zone = unSecureAccountsBean.getZone();
        loginResultBean.password = unSecureAccountsBean.getPassword();
        loginResultBean.isNewUser = unSecureAccountsBean.isNewUser();
        loginResultBean.registerTime = unSecureAccountsBean.getRegisterTime();
        loginResultBean.expireTime = unSecureAccountsBean.getExpireTime();
        loginResultBean.countryCode = unSecureAccountsBean.getCountryCode();
        loginResultBean.platform = unSecureAccountsBean.getPlatform();

        return loginResultBean;
    }

    /**
     * Returns isGuest under the name getGuest.
     */
    public boolean getGuest() {
        return isGuest;
    }
}
