/*
 * Holds one suggested-user entry that Gson fills using the JSON names in the SerializedName
 * annotations, while Lombok generates accessors, a builder, equals, hashCode and toString. Helper
 * methods derive values from the nested user: display and processing names, and a phone fallback
 * for the contact name. They also compare the numeric source and online codes against private
 * constants.
 */
package fentario.mchatcore.net.retrofit.entities.addpeople;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import fentario.mchatcore.net.retrofit.entities.UserBean;

@Getter
@Setter
@ToString
@Builder
@EqualsAndHashCode
public class SuggestUserBean {

    /**
     * isLiving compares onlineStatus with this code, so any other value, including OFFLINE, reads
     * as not living.
     */
    private static final int LIVING = 1;
    private static final int OFFLINE = 0;
    private static final int SOURCE_TYPE_NEARBY = 6;
    private static final int SOURCE_TYPE_OFFICAL_RECOMMEND = 7;
    private static final int SOURCE_TYPE_FOLLOWING_ALGORITHM = 8;

    /**
     * True only for source codes 6, 7 or 8, so a sourcetype of 5 returns false.
     */
    public boolean canBeClosed() {
        return sourcetype == SOURCE_TYPE_NEARBY
                || sourcetype == SOURCE_TYPE_OFFICAL_RECOMMEND
                || sourcetype == SOURCE_TYPE_FOLLOWING_ALGORITHM;
    }

    /**
     * Written by hand, so Lombok generates no getter for contactName. A null or empty contactName
     * yields the user's phone, or an empty string when the user is null or has no phone.
     */
    public String getContactName() {
        if (TextUtils.isEmpty(contactName)) {
            String phone = user != null ? user.getThirdPartyInfo().getPhone() : null;
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
            return "";
        }
        return contactName;
    }

    public String getNameToDisplay() {
        // 客户端展示
        return getUser() != null ? getUser().getNameToDisplay() : "";
    }

    public String getNameToProcess() {
        return getUser() != null ? getUser().getNameToProcess() : "";
    }

    public boolean isLiving() {
        return onlineStatus == LIVING;
    }

    /** 目标用户Id */
    @SerializedName("user_id")
    @Getter
    @Setter
    int userId;
    // 目标用户
    @Getter @Setter UserBean user;
    // 推荐居中会话
    @SerializedName("session_id")
    @Getter
    @Setter
    String sessionId;
    // 推荐居中主播状态
    @SerializedName("online_status")
    @Getter
    @Setter
    int onlineStatus;
    // 推荐来源
    @SerializedName("source_type")
    @Getter
    @Setter
    int sourcetype;
    // 推荐来源描述
    @SerializedName("source_label")
    @Getter
    @Setter
    String sourceLabel;
    // 是否已经关注过该用户
    @Getter @Setter boolean following;
    // 联系人姓名. 通讯居中展示
    @Setter String contactName;
}
