/*
 * Read-only record of one blocked user, holding an avatar string, a name and an int user id, with
 * getters only.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class BlockUserInfo {
    private String avatar;
    private String name;
    private int userId;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }
}
