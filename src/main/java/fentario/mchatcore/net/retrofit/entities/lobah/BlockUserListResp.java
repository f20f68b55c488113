/*
 * Wraps the list of BlockUserInfo entries; the getter returns the stored list itself, which is
 * null if it was never assigned.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class BlockUserListResp {
    private List<BlockUserInfo> blockedUserList;

    public List<BlockUserInfo> getBlockedUserList() {
        return blockedUserList;
    }
}
