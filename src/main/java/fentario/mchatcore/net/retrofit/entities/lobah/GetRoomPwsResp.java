/*
 * Room access details: a link string, a privateRoomPassword string and an int roomType, each with
 * a getter and setter.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class GetRoomPwsResp {
    private String link;
    private String privateRoomPassword;
    /**
     * roomType is a bare int; this class does not define the values it may take.
     */
    private int roomType;

    public String getLink() {
        return link;
    }

    public String getPrivateRoomPassword() {
        return privateRoomPassword;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrivateRoomPassword(String privateRoomPassword) {
        this.privateRoomPassword = privateRoomPassword;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
