/*
 * Holds a list of SimpleUserInfo that Gson reads from the JSON key users into the simpleUserInfos
 * field, as its @SerializedName sets.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftAbleUserResp {
    @SerializedName("users")
    private List<SimpleUserInfo> simpleUserInfos;

    public List<SimpleUserInfo> getSimpleUserInfos() {
        return simpleUserInfos;
    }

    public void setSimpleUserInfos(List<SimpleUserInfo> simpleUserInfos) {
        this.simpleUserInfos = simpleUserInfos;
    }
}
