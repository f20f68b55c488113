/*
 * Public-field user record holding an id string, a name, a profile_url and an integer gender.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class LobahRoomUserInfo {
    public String id;
    public String name;
    public String profile_url;
    public int gender;
}
