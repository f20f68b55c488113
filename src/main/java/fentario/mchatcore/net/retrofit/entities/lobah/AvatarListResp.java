/*
 * Holds one list of AvatarItem entries, exposed through a plain getter and setter pair with no
 * checks or copying.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class AvatarListResp {

    private List<AvatarItem> avatarList;

    public List<AvatarItem> getAvatarList() {
        return avatarList;
    }

    public void setAvatarList(List<AvatarItem> avatarList) {
        this.avatarList = avatarList;
    }

}
