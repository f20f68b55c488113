/*
 * Lombok data bean for one user in a search result, holding the user's profile fields, online
 * state and OnlineInfo, an integer friend state and a blocked flag.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SearchUserInfo {
    private int id;
    private String name;
    private int gender;
    /**
     * Gson reads and writes this field under the JSON key profile_url instead of its Java name.
     */
    @SerializedName("profile_url")
    private String profileUrl;
    private boolean online;
    private OnlineInfo onlineInfo;
    private int friendState;
    private boolean blocked;
}
